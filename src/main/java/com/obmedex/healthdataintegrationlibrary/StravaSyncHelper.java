/*
 * Starts Strava OAuth authorization in a browser Custom Tab. connectWithStrava picks a client id
 * and redirect URI for the given AppName, builds the authorize URL asking for write scope and a
 * code response, and launches it from the Activity held weakly since construction.
 */
package com.obmedex.healthdataintegrationlibrary;

import android.app.Activity;
import android.net.Uri;
import android.util.Log;

import androidx.browser.customtabs.CustomTabsIntent;

import com.obmedex.healthdataintegrationlibrary.util.AppName;
import com.obmedex.healthdataintegrationlibrary.util.CommonMethods;

import java.lang.ref.WeakReference;

public class StravaSyncHelper {

    /**
     * Weak so the helper does not keep the Activity alive; get returns null once it has been
     * collected.
     */
    private WeakReference<Activity> weakReference;

    public StravaSyncHelper(Activity activity) {
        this.weakReference = new WeakReference<>(activity);
    }

    public void connectWithStrava(AppName appName) {

        String client_id = "";
        String redirect_uri = "";

        // An AppName matching none of the three branches leaves both values empty, giving an URL
        // with empty client_id and redirect_uri.
        if (appName == AppName.ZESPORT2) {
            // Uri.encode percent-escapes the colon and slashes, so the whole redirect fits as one
            // query value.
            redirect_uri = Uri.encode("zesport2://redirect.example");
            client_id = "STRAVA_CLIENT_ID_ZESPORT2";
        } else if (appName == AppName.ZETIME) {
            redirect_uri = Uri.encode("zetime://redirect.example");
            client_id = "STRAVA_CLIENT_ID_ZETIME";
        } else if (appName == AppName.OBMEDEX) {
            redirect_uri = Uri.encode("obmedex://redirect.example");
            client_id = "STRAVA_CLIENT_ID_OBMEDEX";
        }
        Activity activity = weakReference.get();
        Uri uri = Uri.parse(CommonMethods.getStravaBaseUrl() + "/oauth/authorize?client_id=" + client_id + "&scope=write&response_type=code&redirect_uri=" + redirect_uri);
        Log.d("Strava uri", uri.toString());

        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder().build();
        customTabsIntent.intent.setData(uri);
        activity.startActivity(customTabsIntent.intent);
    }

    public Activity getActivity() {
        return weakReference.get();
    }

}
