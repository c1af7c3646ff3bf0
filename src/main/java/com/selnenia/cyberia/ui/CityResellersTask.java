/*
 * Loads resellers for the city passed to LocationCityActivity on a background thread and hands the
 * outcome back to that activity. onPreExecute shows the loading view, doInBackground queries
 * ApiClient with the city id and the given coordinates, and onPostExecute branches on the
 * wrapper's state code. The fields stay package-visible so CityRetryListener can repeat the same
 * request.
 */
package com.selnenia.cyberia.ui;

import android.os.AsyncTask;
import android.widget.Toast;

import com.selnenia.cyberia.api.ApiClient;
import com.selnenia.cyberia.data.model.ResellerWrapper;

class CityResellersTask extends AsyncTask<Void,Void,ResellerWrapper> {
    final LocationCityActivity activity;
    final double latitude;
    final double longitude;

    CityResellersTask(LocationCityActivity activity, double latitude, double longitude) {
        super();
        this.activity = activity;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
         activity.showLoading();
         activity.loadingView.setLoading(true);
    }

    @Override
    protected void onPostExecute(ResellerWrapper result) {
        super.onPostExecute(result);
        switch (result.getTypeOfState()) {
            // parsing error
            case -2:
                Toast.makeText(activity,"parsing error",Toast.LENGTH_LONG).show();
                activity.showContent();
                break;
            // connection success
            case 1:
                if(result.getSuccess()){
                    if (result.getResellers() != null){
                        // Stored before showList because showList builds its fragment from
                        // activity.resellers.
                        activity.resellers = result;
                        activity.showList();
                    } else {
                        Toast.makeText(activity,"No Resellers Found",Toast.LENGTH_LONG).show();
                    }
                } else {
                    Toast.makeText(activity, result.getMessage(), Toast.LENGTH_LONG).show();
                }
                // Runs after every success-state branch, so the loading view closes even when a
                // toast was shown instead of the list.
                activity.showContent();
                break;
            // no connection
            case -1:
                // With no connection the loading view stays up with an empty message, and its
                // button retries with the same coordinates.
                activity.loadingView.setLoading(false);
                activity.loadingView.setMessage("");
                activity.loadingView.setButtonOnClickListener(new CityRetryListener(this));
                break;
        }
    }

    @Override
    protected ResellerWrapper doInBackground(Void... params) {
        ApiClient apiClient = new ApiClient(activity);
        return apiClient.getResellersByCityId(activity.getCity().getCityId(),latitude,longitude);
    }
}
