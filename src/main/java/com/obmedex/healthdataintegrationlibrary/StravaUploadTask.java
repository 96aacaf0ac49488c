/*
 * Uploads one exercise to Strava's activities API off the main thread. doInBackground reads only
 * the first StravaExercise passed to execute, form-encodes its six fields through encodeParams,
 * and POSTs them with the token in the query string. On HTTP 201 it stores the exercise in shared
 * preferences if the Context is still reachable. Each outcome becomes a message string, and
 * onPostExecute posts a StravaUploadEvent whose flag is true only for the exact success text.
 */
package com.obmedex.healthdataintegrationlibrary;

import android.content.Context;
import android.os.AsyncTask;
import android.util.Log;

import com.obmedex.healthdataintegrationlibrary.events.StravaUploadEvent;
import com.obmedex.healthdataintegrationlibrary.zetime.StravaExercise;
import com.obmedex.healthdataintegrationlibrary.util.CommonMethods;

import java.io.BufferedWriter;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;
import java.net.URL;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.HttpsURLConnection;

import org.greenrobot.eventbus.EventBus;

class StravaUploadTask extends AsyncTask<StravaExercise,Void,String> {

    private String accessToken;
    /**
     * Held weakly so a pending upload does not keep the Context alive; the save after a 201 is
     * skipped once it is collected.
     */
    private WeakReference<Context> contextRef;

    public StravaUploadTask(String accessToken, Context context)
    {
        this.accessToken = accessToken;
        this.contextRef = new WeakReference<>(context);
    }

    @Override
    protected String doInBackground(StravaExercise... stravaExercises) {

        HttpsURLConnection conn = null;
        BufferedWriter writer = null;
        try {
            URL url = new URL(CommonMethods.getStravaBaseUrl() + "/api/v3/activities?access_token="+accessToken);
            conn = (HttpsURLConnection) url.openConnection();
            conn.setReadTimeout(15000);
            conn.setConnectTimeout(15000);
            conn.setRequestMethod("POST");
            conn.setDoInput(true);
            conn.setDoOutput(true);

            OutputStream os = conn.getOutputStream();
            writer = new BufferedWriter(
                    new OutputStreamWriter(os, "UTF-8"));

            // HashMap iteration order is unspecified, so the order of fields in the body is not
            // fixed.
            HashMap<String, Object> params = new HashMap<>();

            // Only index 0 is read; calling execute with no exercises throws
            // ArrayIndexOutOfBoundsException, which the catch below turns into an "Exception: "
            // message.
            params.put("name", stravaExercises[0].getName());
            params.put("type", stravaExercises[0].getType());
            params.put("start_date_local", stravaExercises[0].getStart_date_local());
            params.put("elapsed_time", stravaExercises[0].getElapsed_time());
            params.put("description", stravaExercises[0].getDescription());
            params.put("distance", stravaExercises[0].getDistance());

            // For example, name "Morning Run" becomes name=Morning+Run, a Float distance of 5000.0
            // is appended as distance=5000.0, and a null value appears as the text null.
            String encodedParams = encodeParams(params);

            writer.write(encodedParams);
            writer.flush();
            // The body must be complete before getResponseCode sends the request; the second close
            // in finally has no effect on an already closed BufferedWriter.
            writer.close();
            os.close();

            int responseCode = conn.getResponseCode();

            Log.d("responseCode= ",""+responseCode);

            // Only 201 counts as success; any other status, 200 included, is reported by number,
            // e.g. "Strava sync data - 401".
            if (responseCode == 201) {
                // Stores the uploaded exercise under preference name healthdata and key
                // serializedLastEx, and only after a 201.
                if(this.contextRef.get() != null)
                    StravaExercise.saveObjectToSharedPreference(this.contextRef.get(),"healthdata","serializedLastEx",stravaExercises[0]);
                return "Strava sync data - success";
            } else {
                return "Strava sync data - "+responseCode;
            }

        } catch (Exception e) {
            // This prefix differs from the "Strava sync data" messages, so listeners see
            // "Exception: " plus the message, or "Exception: null" when there is none.
            return "Exception: " + e.getMessage();
        } finally {
            if (writer != null) {
                try {
                    writer.close();
                } catch (IOException ignored) {
                }
            }
            if (conn != null)
                conn.disconnect();
        }
    }

    // Builds a URL-encoded form body; String values are encoded, other values appended as-is
    private String encodeParams(HashMap<String, Object> params) throws UnsupportedEncodingException {
        StringBuilder sbParams = new StringBuilder();
        // comma starts true and is cleared on the first pass, so & goes between pairs but never
        // before the first.
        boolean comma = true;
        for (Map.Entry<String,Object> e : params.entrySet())
        {
            if (comma)
                comma=false;
            else
                sbParams.append("&");
            sbParams.append(URLEncoder.encode(e.getKey(), "UTF-8"));
            sbParams.append("=");
            if (e.getValue() instanceof String)
                sbParams.append(URLEncoder.encode((String)e.getValue(), "UTF-8"));
            else
                sbParams.append(e.getValue());
        }
        return sbParams.toString();
    }

    @Override
    protected void onPostExecute(String response) {
        // Success is detected by exact string comparison, so this text must match the one returned
        // in doInBackground character for character.
        if (response.equals("Strava sync data - success")) {
            EventBus.getDefault().post(new StravaUploadEvent(response,true));
        } else {
            EventBus.getDefault().post(new StravaUploadEvent(response,false));
        }
    }
}
