/*
 * Shows resellers either as a list or on a map, depending on how the screen was started. With a
 * LocationCity extra under the "CAZA" key it reads the last GPS fix and runs a city task, staying
 * in list mode; without one it switches to map mode and runs a nearest-resellers task. Both tasks
 * write the shared resellers field and then call showList or showMap, which replace the fragment
 * in R.id.content. The two menu items toggle between the modes, and onDestroy cancels any task
 * still held.
 */
package com.selnenia.cyberia.ui;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.Toast;

import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentTransaction;

import butterknife.ButterKnife;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.data.model.LocationCity;
import com.selnenia.cyberia.data.model.ResellerWrapper;
import com.selnenia.cyberia.ui.fragments.LocationListFragment;
import com.selnenia.cyberia.ui.fragments.LocationMapFragment;

public class LocationCityActivity extends BaseActivity {

    /**
     * List Activity has two modes: List Mode and Map Mode.
     */
    //Set default mode to List.
    private boolean listMode = true;
    //Menu items for map/list icons.
    private MenuItem mapMenuItem, listMenuItem;

    /**
     * Tasks
     */
    private AsyncTask<Void, Void, ResellerWrapper> coordinatesTask;
    /**
     * Kept so onDestroy can cancel it; each load call replaces the reference with a new task.
     */
    private AsyncTask<Void, Void, ResellerWrapper> cityTask;

    /**
     * DataSet
     */
    ResellerWrapper resellers;

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A result for request code 102 reruns the coordinate lookup, whatever the result code is.
        if (requestCode == 102) {
            useLastKnownLocation();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location_city);
        ButterKnife.bind(this);

        if (getCity() != null){
            getSupportActionBar().setTitle(getCity().getCityName());
        } else {
            getSupportActionBar().setTitle(getString(R.string.title_locate_us));
        }


        // A city extra selects the city query; otherwise the screen falls back to the device
        // position and map mode, so onCreateOptionsMenu shows the list icon.
        if (getCity() != null) {
            fetchCityLocation();
        } else {
            listMode = false;
            useLastKnownLocation();
        }

        setBackButtonEnabled(true);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.list_map_menu, menu);
        listMenuItem = menu.findItem(R.id.action_list);
        mapMenuItem = menu.findItem(R.id.action_map);
        if (listMode) {
            listMenuItem.setVisible(false);
            mapMenuItem.setVisible(true);
        } else {
            listMenuItem.setVisible(true);
            mapMenuItem.setVisible(false);
        }
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // cancel(true) may interrupt a running request, and a cancelled AsyncTask gets onCancelled
        // instead of onPostExecute, so it skips its activity updates; a load that never ran leaves
        // its field null and is skipped.
        if (cityTask != null) {
            cityTask.cancel(true);
        }
        if (coordinatesTask != null) {
            coordinatesTask.cancel(true);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Handle item selection
        switch (item.getItemId()) {
            case R.id.action_list:
                listMode = true;
                listMenuItem.setVisible(true);
                mapMenuItem.setVisible(false);
                showList();
                // invalidateOptionsMenu rebuilds the menu, so onCreateOptionsMenu recomputes icon
                // visibility from listMode and the visibility set just above is replaced.
                invalidateOptionsMenu();
                break;
            case R.id.action_map:
                listMode = false;
                listMenuItem.setVisible(false);
                mapMenuItem.setVisible(true);
                showMap();
                invalidateOptionsMenu();
                break;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        switch (requestCode) {
            case 1: {
                // if request is cancelled, the result arrays are empty.
                if (grantResults.length <= 0
                        || grantResults[0] != PackageManager.PERMISSION_GRANTED) {
                    Toast.makeText(this, "Permission Denied, You cannot access location data.", Toast.LENGTH_LONG).show();
                }
            }
            break;
        }
    }

    final void loadResellersNearby(double lat, double lng) {
        // A new task is created on each call because an AsyncTask instance can be executed only
        // once; the thread pool executor lets it run alongside a city task.
        coordinatesTask = new CoordinatesResellersTask(this, lat, lng);
        coordinatesTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    void loadResellersForCity(double lat, double lng) {
        cityTask = new CityResellersTask(this, lat, lng);
        cityTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    final void showList() {
        // Built from the current resellers field, which the tasks set only on a non-empty success.
        LocationListFragment list = LocationListFragment.newInstance(getCity(), resellers);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content, list);
        fragmentTransaction.commit();
    }

    final void showMap() {
       LocationMapFragment mapFragment = LocationMapFragment.newInstance(getCity(),resellers);
        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
        fragmentTransaction.replace(R.id.content, mapFragment);
        fragmentTransaction.commit();
    }

    private void fetchCityLocation() {
        LocationManager lm = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        double longitude = 0.0;
        double latitude = 0.0;
        // Without an enabled GPS provider, the permission, or a cached fix, latitude and longitude
        // stay 0.0 and the city request still goes out with those values.
        if (lm.isProviderEnabled(LocationManager.GPS_PROVIDER) &&
                ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Location location = lm.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
        }
        loadResellersForCity(latitude, longitude);
    }

    private void useLastKnownLocation() {

        double longitude = 0.0;
        double latitude = 0.0;
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Unlike fetchCityLocation, this does not check whether the GPS provider is enabled, and
        // without the permission no request is made at all.
        if (ContextCompat.checkSelfPermission(this,Manifest.permission.ACCESS_FINE_LOCATION) == PackageManager.PERMISSION_GRANTED) {
            Location location = locationManager.getLastKnownLocation(LocationManager.GPS_PROVIDER);
            if (location != null) {
                latitude = location.getLatitude();
                longitude = location.getLongitude();
            }
            loadResellersNearby(latitude, longitude);
        }
    }


    final LocationCity getCity() {
        // Returns null when the launching intent has no "CAZA" extra, which is what switches
        // onCreate to the nearby mode.
        return getIntent().getParcelableExtra("CAZA");
    }
}
