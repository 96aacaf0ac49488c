/*
 * doInBackground picks the client credentials for the configured app, form-posts them together
 * with the code to the token endpoint and returns the access token, or null on any failure.
 * onPostExecute then posts the StravaLogInEvent on the main thread, with success set to true only
 * when a token came back.
 */
package com.obmedex.healthdataintegrationlibrary;

import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.obmedex.healthdataintegrationlibrary.events.StravaLogInEvent;
import com.obmedex.healthdataintegrationlibrary.util.AppName;
import com.obmedex.healthdataintegrationlibrary.util.CommonMethods;

import java.io.BufferedWriter;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.net.URL;
import java.net.URLEncoder;

import javax.net.ssl.HttpsURLConnection;

import org.greenrobot.eventbus.EventBus;

/**
 * Exchanges the authorization code of the Strava redirect for an access token off the main thread
 * and posts a StravaLogInEvent; a failed exchange posts no token.
 */
class StravaTokenFetchTask extends AsyncTask<String,Void,String> {
    /**
     * Decides which client's credentials go into the request.
     */
    private final AppName appName;

    public StravaTokenFetchTask(AppName appName) {
        this.appName = appName;
    }

    /**
     * codes[0] must hold the authorization code; a call with no argument or with a null code
     * throws inside the try, is caught and gives null.
     */
    @Override
    protected String doInBackground(String... codes) {
        // The client must be the one the authorization page was opened for in StravaSyncHelper.
        String client_id = "";
        String client_secret = "";
        if (appName == AppName.ZESPORT2) {
            client_id = "STRAVA_CLIENT_ID_ZESPORT2";
            client_secret = "STRAVA_CLIENT_SECRET_ZESPORT2";
        } else if (appName == AppName.ZETIME) {
            client_id = "STRAVA_CLIENT_ID_ZETIME";
            client_secret = "STRAVA_CLIENT_SECRET_ZETIME";
        } else if (appName == AppName.OBMEDEX) {
            client_id = "STRAVA_CLIENT_ID_OBMEDEX";
            client_secret = "STRAVA_CLIENT_SECRET_OBMEDEX";
        }
        try {
            URL url = new URL(CommonMethods.getStravaBaseUrl() + "/oauth/token");
            HttpsURLConnection conn = (HttpsURLConnection) url.openConnection();
            // Allows 15 seconds for connecting and 15 for each read; a timeout throws, and the
            // catch turns it into null.
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            OutputStream os = conn.getOutputStream();
            BufferedWriter writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
            // Every value goes through URLEncoder, so characters such as & or = in the code cannot
            // split the name=value pairs; grant_type is a fixed literal.
            writer.write("client_id=" + URLEncoder.encode(client_id, "UTF-8")
                    + "&client_secret=" + URLEncoder.encode(client_secret, "UTF-8")
                    + "&code=" + URLEncoder.encode(codes[0], "UTF-8")
                    + "&grant_type=authorization_code");
            writer.flush();
            // The body is complete and closed before getResponseCode sends the request and waits
            // for the reply.
            writer.close();
            os.close();

            int responseCode = conn.getResponseCode();
            // Only status 200 counts; any other status gives null without reading the body.
            if (responseCode != 200) {
                Log.d("StravaTokenFetchTask", "token request failed: " + responseCode);
                return null;
            }
            try (Reader reader = new InputStreamReader(conn.getInputStream(), "UTF-8")) {
                JsonObject json = JsonParser.parseReader(reader).getAsJsonObject();
                // A 200 reply without access_token also yields null; a body that is not a JSON
                // object makes getAsJsonObject throw, which the catch below turns into null.
                return json.has("access_token") ? json.get("access_token").getAsString() : null;
            }
        } catch (Exception e) {
            Log.d("StravaTokenFetchTask", "token request failed: " + e.getMessage());
            return null;
        }
    }

    @Override
    protected void onPostExecute(String token) {
        // success follows from the token alone, so subscribers receive (null, false) on every kind
        // of failure.
        EventBus.getDefault().post(new StravaLogInEvent(token, token != null));
    }
}
