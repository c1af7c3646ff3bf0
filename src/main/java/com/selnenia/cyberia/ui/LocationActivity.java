/*
 * Lists locations in an expandable, grouped list and leads the user to a nearest-location screen.
 * loadLocations fetches a LocationWrapper in the background; on success it keeps the result in
 * locations and shows it through LocationExpandableAdapter. Child clicks read that same locations
 * object to build the detail intent. The nearest button first checks fine-location permission,
 * then whether GPS is on. If GPS is off, a dialog opens the location settings with request code
 * 102, and onActivityResult moves on to LocationCityActivity once GPS is on.
 */
package com.selnenia.cyberia.ui;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.ButterKnife;

import com.selnenia.cyberia.R;
import com.selnenia.cyberia.adapter.LocationExpandableAdapter;
import com.selnenia.cyberia.api.ApiClient;
import com.selnenia.cyberia.data.model.LocationWrapper;

public class LocationActivity extends ToolbarActivity implements View.OnClickListener {
    private AsyncTask<Void, Void, LocationWrapper> locationTask;
    ExpandableListView locationList;
    Button btn_nearest;
    /**
     * Stays null until the first successful load. The list has no rows to click until the adapter
     * is set in that same step.
     */
    private LocationWrapper locations;

    private void loadLocations() {
        locationTask = new AsyncTask<Void, Void, LocationWrapper>() {
            @Override
            protected LocationWrapper doInBackground(Void... voids) {
                return new ApiClient(LocationActivity.this).getLocations();
            }

            @Override
            protected void onPreExecute() {
                super.onPreExecute();
                showLoading();
                loadingView.setLoading(true);
            }

            @Override
            protected void onPostExecute(LocationWrapper locationWrapper) {
                super.onPostExecute(locationWrapper);
                // -2 toasts a parsing error, 1 shows either the data or the server's message, and
                // -1 turns the loading view into a retry button that calls loadLocations again.
                // Both branches of 1 end in showContent.
                switch (locationWrapper.getTypeOfState()) {
                    case -2:
                        Toast.makeText(LocationActivity.this, "parsing error", Toast.LENGTH_LONG).show();
                        showContent();
                        break;
                    case 1:
                        if (locationWrapper.getSuccess()) {
                            locations = locationWrapper;
                            LocationExpandableAdapter locationExpandableAdapter = new LocationExpandableAdapter(LocationActivity.this, locations);
                            locationList.setAdapter(locationExpandableAdapter);

                        } else {
                            Toast.makeText(LocationActivity.this, locationWrapper.getMessage(), Toast.LENGTH_LONG).show();
                        }
                        showContent();
                        break;
                    case -1:
                        loadingView.setLoading(false);
                        loadingView.setMessage("");
                        loadingView.setButtonOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                loadLocations();
                            }
                        });
                        break;

                }
            }

        };
        locationTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    private void showGpsDisabledDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(getResources().getString(R.string.GPSDisabled));
        // Not cancelable, so the user must pick one of the two buttons to close it.
        builder.setCancelable(false);
        builder.setPositiveButton(getResources().getString(R.string.TurnOnGPS),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent = new Intent(
                                Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // onActivityResult checks for request code 102 and reads the GPS state
                        // again when the user returns.
                        startActivityForResult(intent, 102);
                    }
                });
        builder.setNegativeButton(getResources().getString(R.string.Cancel),
                new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.btn_nearest:
                // Checks permission first, then the GPS provider state; LocationCityActivity opens
                // only when both pass.
                if (hasLocationPermission(Manifest.permission.ACCESS_FINE_LOCATION, this)) {
                    LocationManager service = (LocationManager) getSystemService(LOCATION_SERVICE);
                    boolean enabled = service.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    if (enabled) {
                        startActivity(new Intent(this, LocationCityActivity.class));
                    } else {
                        showGpsDisabledDialog();
                    }
                } else {
                    // The tap ends here with request code 1, so the user must tap again once
                    // permission is granted.
                    requestLocationPermission(Manifest.permission.ACCESS_FINE_LOCATION, 1, asBase());
                }
                break;
            default:
                break;
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_location);
        getActionBarHelper().setTitle(getString(R.string.title_locate_us));
        setBackButtonEnabled(true);
        ButterKnife.bind(this);
        btn_nearest.setOnClickListener(this);
        // Loading starts before this listener is set. A child click needs rows, and rows exist
        // only after a successful load has set locations.
        loadLocations();
        locationList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
            @Override
            public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {
                Intent intent = new Intent(LocationActivity.this, LocationDetailActivity.class);
                // The cast selects the Parcelable overload of putExtra and fails at runtime if the
                // caza is not Parcelable. The same caza, picked by group and child position, is
                // also read for its name below.
                intent.putExtra("listCAZA", (Parcelable) locations.getListOfMohafazat().get(groupPosition).getListOfCazas().get(childPosition));
                intent.putExtra("position", childPosition);
                intent.putExtra("CAZA", locations.getListOfMohafazat().get(groupPosition).getListOfCazas().get(childPosition).getCazaName());
                startActivity(intent);
                // Returns false, so the click is reported as not handled.
                return false;
            }
        });
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Back from the GPS settings: the nearest-location screen opens once GPS is on.
        if (requestCode == 102 && ((LocationManager) getSystemService(LOCATION_SERVICE)).isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            startActivity(new Intent(this, LocationCityActivity.class));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cancels the load so its onPostExecute does not update a destroyed activity.
        if (locationTask != null) {
            locationTask.cancel(true);
        }
    }

    /**
     * Returns true only when the permission is granted for the given context.
     */
    public static boolean hasLocationPermission(String permission, Context context) {
        int res = ContextCompat.checkSelfPermission(context, permission);
        return res == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * When the system says a rationale should be shown, only a toast appears and no request is
     * made. Otherwise the permission dialog opens with requestcode.
     */
    public void requestLocationPermission(final String permission, final int requestcode, final Activity activity) {
        if (ActivityCompat.shouldShowRequestPermissionRationale(activity, permission)) {
            Toast.makeText(this, "GPS permission allows us to access location data. Please allow in App Settings for additional functionality.", Toast.LENGTH_LONG).show();
        } else {
            ActivityCompat.requestPermissions(activity, new String[]{permission}, requestcode);
        }
    }
}
