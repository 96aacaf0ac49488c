/*
 * Revokes a Strava access token off the main thread. doInBackground POSTs to the deauthorize
 * endpoint with the token in the query string and maps the outcome to a fixed message string.
 * onPostExecute then posts a StravaLogOutEvent on the default EventBus, flagged true only for the
 * exact success text. The connection is disconnected on every path through the finally block.
 */
package com.obmedex.healthdataintegrationlibrary;

import android.os.AsyncTask;
import android.util.Log;

import com.obmedex.healthdataintegrationlibrary.events.StravaLogOutEvent;
import com.obmedex.healthdataintegrationlibrary.util.CommonMethods;

import java.net.URL;

import javax.net.ssl.HttpsURLConnection;

import org.greenrobot.eventbus.EventBus;

class StravaDeauthTask extends AsyncTask<Void,Void,String> {
    private String accessToken;
    private final String logTag;

    public StravaDeauthTask( String accessToken) {
        logTag = "c";
        this.accessToken = accessToken;
    }

    @Override
    protected String doInBackground(Void... voids) {
        HttpsURLConnection conn = null;
        try {
            // The token is joined by string concatenation, so a null token puts the literal text
            // null in the URL.
            URL url = new URL(CommonMethods.getStravaBaseUrl() + "/oauth/deauthorize?access_token="+accessToken);
            conn = (HttpsURLConnection) url.openConnection();
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            // No body is written; getResponseCode sends the request and blocks until a status
            // arrives or a 15-second timeout trips.
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            int responseCode = conn.getResponseCode();
            // 401 is reported as an invalid token; only 2xx statuses are reported as success.
            if (responseCode == 401) {
                Log.d(logTag, "Invalidated tokens");
                return "Strava - Invalid token";
            } else if (responseCode >= 200 && responseCode < 300) {
                return "Strava - Deauthorization success";
            } else {
                return "Strava - Deauthorization failed: " + responseCode;
            }
        } catch (Exception e) {
            // Every failure becomes a message string, even "Strava - null" when the exception has
            // no message, so onPostExecute always gets a non-null value.
            return "Strava - " + e.getMessage();
        } finally {
            if (conn != null) {
                conn.disconnect();
            }
        }
    }

    @Override
    protected void onPostExecute(String response) {
        super.onPostExecute(response);

        // Success is detected by exact string comparison, so this text must stay identical to the
        // one returned in doInBackground.
        if (response.equals("Strava - Deauthorization success")) {
            EventBus.getDefault().post(new StravaLogOutEvent(response,true));
        } else {
            EventBus.getDefault().post(new StravaLogOutEvent(response,false));
        }
    }
}
