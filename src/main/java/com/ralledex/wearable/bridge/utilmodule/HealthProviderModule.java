/*
 * React Native bridge that lets JavaScript sign in to and out of Strava and Google Fit, sync scale
 * measurements and upload sport activities. Each asynchronous request keeps its promise in a
 * field. An EventBus subscriber running on the main thread later resolves that promise and clears
 * the field, so a repeat call while one is pending is answered at once instead. The static
 * processNewIntent and onActivityResult turn incoming intents and activity results into EventBus
 * posts that reach the subscribers here. Strava login state changes are also pushed to JavaScript
 * as "HealthProviderEvent" events once enableEvent(true) has been called.
 */
package com.ralledex.wearable.bridge.utilmodule;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.util.Log;

import com.facebook.react.bridge.LifecycleEventListener;
import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.google.common.collect.ImmutableMap;
import com.google.gson.reflect.TypeToken;
import com.obmedex.app.smarthome.shared_bridge_library.util.ReactConvert;
import com.obmedex.app.smarthome.shared_bridge_library.util.ReactEvent;
import com.obmedex.healthdataintegrationlibrary.HealthProviderSync;
import com.obmedex.healthdataintegrationlibrary.events.GoogleUploadEvent;
import com.obmedex.healthdataintegrationlibrary.events.StravaLogInEvent;
import com.obmedex.healthdataintegrationlibrary.events.StravaLogOutEvent;
import com.obmedex.healthdataintegrationlibrary.events.StravaUploadEvent;
import com.obmedex.healthdataintegrationlibrary.myscale.MyScaleMeasurement;
import com.obmedex.healthdataintegrationlibrary.util.AppName;
import com.obmedex.healthdataintegrationlibrary.util.HealthProvider;
import com.obmedex.healthdataintegrationlibrary.util.RequestCode;
import com.obmedex.healthdataintegrationlibrary.zesport2.TrackPoint;
import com.obmedex.healthdataintegrationlibrary.zesport2.ZeSport2Data;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HealthProviderModule extends ReactContextBaseJavaModule implements LifecycleEventListener {

    /**
     * The simple class name doubles as the module name JavaScript uses, so renaming the class
     * renames the module.
     */
    private static final String TAG = HealthProviderModule.class.getSimpleName();
    private static final String EVENT = "HealthProviderEvent";

    /**
     * Non-null means a Strava login is in flight; doLoginResult resolves and clears it, whether
     * the result comes from the token exchange, a cancel or a bare resume.
     */
    private Promise loginPromise = null;
    private Promise logoutPromise = null;

    /**
     * Shared by loginGoogleFit and authorizeMyScaleSyncWithGoogleFit, so only one of the two can
     * be pending at a time; onGoogleFitLoginResult answers whichever stored it.
     */
    private Promise googleFitLoginPromise = null;
    /**
     * Resolved by whichever Strava or Google Fit upload event arrives first; a later event finds
     * it null and is ignored.
     */
    private Promise uploadPromise = null;
    /**
     * Static because the static processNewIntent must clear it. While it is true, the next host
     * resume reports the Strava login as failed and sets it back to false, as processNewIntent does.
     */
    private static boolean enableResume  = false;

    /**
     * Off by default, so no JavaScript events are sent until enableEvent(true).
     */
    private boolean isEnableEvent = false;

    /**
     * Registers on EventBus before any request can be made; the matching unregister is in
     * onCatalystInstanceDestroy, and without it the subscriber methods would never run.
     */
    public HealthProviderModule(ReactApplicationContext reactContext) {
        super(reactContext);
        EventBus.getDefault().register(this);
        HealthProviderSync.getInstance().init(getReactApplicationContext());
        reactContext.addLifecycleEventListener(this);
    }

    @Override
    public String getName() {
        return TAG;
    }

    @ReactMethod
    public void isLoginStrava(Promise promise) {
        boolean res = HealthProviderSync.getInstance().isLoggedInStrava(getReactApplicationContext());
        promise.resolve(res);
    }

    @ReactMethod
    public void loginStrava(Promise promise) {
        // A repeat call resolves false and leaves the first caller's promise pending.
        if (loginPromise != null) {
            promise.resolve(false);
            return;
        }

        if (getCurrentActivity() == null) {
            promise.reject("-1", "current activity is null");
            return;
        }
        loginPromise = promise;
        enableResume = true;
        HealthProviderSync.getInstance().authorizeWith(HealthProvider.STRAVA, getCurrentActivity(), AppName.OBMEDEX);
    }

    @ReactMethod
    public void logoutStrava(Promise promise) {
        if (logoutPromise != null) {
            promise.resolve(false);
            return;
        }
        // Already signed out: resolves true without asking the library, so no logout event or
        // JavaScript event follows.
        if (!HealthProviderSync.getInstance().isLoggedInStrava(getReactApplicationContext())) {
            promise.resolve(true);
            return;
        }

        logoutPromise = promise;
        HealthProviderSync.getInstance().deauthorizationWithStrava(getReactApplicationContext());
    }

    @ReactMethod
    public void isSupportGoogleFit(Promise promise) {
        promise.resolve(HealthProviderSync.getInstance().isGoogleFitSupported(getReactApplicationContext()));
    }

    @ReactMethod
    public void isLoginGoogleFit(Promise promise) {
        boolean res = HealthProviderSync.getInstance().isLoggedInGoogleFit(getReactApplicationContext());
        promise.resolve(res);
    }

    @ReactMethod
    public void loginGoogleFit(Promise promise) {
        if (googleFitLoginPromise != null) {
            promise.resolve(false);
            return;
        }
        if (getCurrentActivity() == null) {
            promise.reject("-1", "current activity is null");
            return;
        }
        googleFitLoginPromise = promise;
        HealthProviderSync.getInstance().authorizeWith(HealthProvider.GOOGLEFIT, getCurrentActivity(), AppName.OBMEDEX);
    }

    @ReactMethod
    public void logoutGoogleFit(Promise promise) {
        // Resolves true right after the disconnect call, without waiting for any outcome.
        HealthProviderSync.getInstance().disconnectWithGoogleFit(getReactApplicationContext());
        promise.resolve(true);
    }

    @ReactMethod
    public void authorizeMyScaleSyncWithGoogleFit(Promise promise) {
        // An existing authorization short-circuits even when a Google Fit login is pending.
        if (HealthProviderSync.getInstance().isMyScaleAuthorized(getReactApplicationContext())) {
            promise.resolve(true);
            return;
        }
        if (googleFitLoginPromise != null) {
            promise.resolve(false);
            return;
        }
        if (getCurrentActivity() == null) {
            promise.reject("-1", "current activity is null");
            return;
        }
        googleFitLoginPromise = promise;
        HealthProviderSync.getInstance().authorizeMyScaleSync(getCurrentActivity());
    }

    @ReactMethod
    public void submitMeasurement(ReadableMap map, Promise promise) {
        // The promise resolves true once submitMeasurement returns, not on confirmation from the
        // provider; deleteMeasurement works the same way.
        MyScaleMeasurement measurement = ReactConvert.toObject(map, MyScaleMeasurement.class);
        HealthProviderSync.getInstance().submitMeasurement(getReactApplicationContext(), measurement);
        promise.resolve(true);
    }

    @ReactMethod
    public void deleteMeasurement(ReadableMap map, Promise promise) {
        MyScaleMeasurement measurement = ReactConvert.toObject(map, MyScaleMeasurement.class);
        HealthProviderSync.getInstance().deleteMeasurement(getReactApplicationContext(), measurement);
        promise.resolve(true);
    }

    @Override
    public void onHostResume() {
        // Runs on every host resume, but acts only while a Strava login is armed and no redirect
        // intent has arrived, which is how a user returning without finishing the login is
        // reported as a failure.
        if(enableResume){
            enableResume = false;
            doLoginResult(false);
        }
    }

    @Override
    public void onHostPause() {

    }

    @Override
    public void onHostDestroy() {

    }

    @Override
    public void onCatalystInstanceDestroy() {
        super.onCatalystInstanceDestroy();
        EventBus.getDefault().unregister(this);
    }

    /**
     * Shape that uploadActivity parses each JavaScript activity's track points into before they
     * are mapped to TrackPoint.
     */
    private static class StravaTrackPoint {
        public Date timestamp;
        public double latitude;
        public double longitude;
        public double altitudeInMeters;
        public double distanceInMeters;
        public double speed;
        public int runCadence;
    }

    private static class StravaSport {
        public StravaSportType sportType;
        public Date startTime;
        public float totalTimeInSeconds;
        public int step;
        public float distanceInMeters;
        public int calories;
        public float maximumSpeed;
        public int averageHeartRateBpm;
        public int maximumHeartRateBpm;
        public List<StravaTrackPoint> trackPoints;
    }

    /**
     * The constant's name() is sent as the sport type string, so renaming a constant changes what
     * the library receives.
     */
    private enum StravaSportType {
        Biking, Running, Hiking, Walking, Swimming
    }


    /**
     * Maps parsed activities to library objects and skips entries with a null sport type. The end
     * time is the start time plus the duration in milliseconds: 90.5 s gives start + 90500 ms.
     */
    private static List<ZeSport2Data> toZeSport2Data(List<StravaSport> stravaSportList, String devName) {
        final List<ZeSport2Data> zeSportList = new ArrayList<>();
        for (StravaSport stravaSport : stravaSportList) {
            if (stravaSport.sportType == null) {
                continue;
            }
            final ZeSport2Data sport = new ZeSport2Data();
            sport.setSportType(stravaSport.sportType.name());
            sport.setStartTimeStamp(stravaSport.startTime.getTime());
            sport.setEndTimeStamp(stravaSport.startTime.getTime() + (long) (stravaSport.totalTimeInSeconds * 1000));
            sport.setStep(stravaSport.step);
            sport.setDistance(stravaSport.distanceInMeters);
            // The cast binds before the division, so minutes truncate: 90.5 s becomes 90 / 60 = 1,
            // and 119 s is also 1.
            sport.setSportTime((int) stravaSport.totalTimeInSeconds / 60);
            sport.setCalories(stravaSport.calories);
            sport.setMaxSpeed(stravaSport.maximumSpeed);
            sport.setAvgHeartRate(stravaSport.averageHeartRateBpm);
            sport.setMaxHeartRate(stravaSport.maximumHeartRateBpm);
            sport.setDeviceName(devName);

            // Without track points the sport's track list is left unset rather than set to an
            // empty list.
            if (stravaSport.trackPoints != null) {
                List<TrackPoint> zeTrackPointList = new ArrayList<>();
                for (StravaTrackPoint stravaTrackPoint : stravaSport.trackPoints) {
                    final TrackPoint point = new TrackPoint();
                    point.setTimestamp(stravaTrackPoint.timestamp.getTime());
                    point.setLatitude(stravaTrackPoint.latitude);
                    point.setLongitude(stravaTrackPoint.longitude);
                    point.setAltitude(stravaTrackPoint.altitudeInMeters);
                    point.setDistance(stravaTrackPoint.distanceInMeters);
                    point.setSpeed(stravaTrackPoint.speed);
                    point.setRunCadence(stravaTrackPoint.runCadence);
                    zeTrackPointList.add(point);
                }
                sport.setTrackPointList(zeTrackPointList);
            }

            zeSportList.add(sport);

        }
        return zeSportList;
    }

    /**
     * Removes zero-duration entries from the given list in place and returns that same list.
     * Walking backwards keeps each removal from shifting entries not yet visited: going forward
     * over durations [60, 0, 0], the second zero would slide into the checked slot and be missed.
     */
    private List<StravaSport> filterInvalidData(List<StravaSport> data) {
        //filter the sport data with 0 length
        for (int i = data.size() - 1; i >= 0; i--){
            if(data.get(i).totalTimeInSeconds == 0){
                data.remove(i);
            }
        }
        return data;
    }

    @ReactMethod
    public void uploadActivity(ReadableArray activities, String devName, Promise promise) {
        // Fails the pending upload as well, so the earlier caller is answered and the next call can
        // start.
        if (uploadPromise != null) {
            Log.w(TAG, "uploadActivity failed because last action not finish");
            promise.resolve(false);
            uploadPromise.resolve(false);
            uploadPromise = null;
            return;
        }

        // The anonymous TypeToken subclass keeps the generic type List<StravaSport> at runtime for
        // the conversion.
        List<StravaSport> stravaSportList = ReactConvert.toObject(activities, new TypeToken<List<StravaSport>>() {
        }.getType());

        stravaSportList = filterInvalidData(stravaSportList);

        // Covers both an empty input and one where every duration was zero.
        if(stravaSportList.size() == 0){
            Log.w(TAG, "uploadActivity failed. empty list after filter");
            promise.resolve(false);
            return;
        }

        // Needs at least one provider signed in; postZeSport2 is left to decide where the data
        // goes.
        if (!HealthProviderSync.getInstance().isLoggedInStrava(getReactApplicationContext()) &&
                !HealthProviderSync.getInstance().isLoggedInGoogleFit(getReactApplicationContext())) {
            Log.w(TAG, "uploadActivity failed. not login strava or googlefit");
            promise.resolve(false);
            return;
        }
        // Stored before posting, so an upload event that arrives right after the post finds the
        // promise.
        uploadPromise = promise;
        HealthProviderSync.getInstance().postZeSport2(toZeSport2Data(stravaSportList, devName), getReactApplicationContext(), AppName.OBMEDEX);
    }

    @ReactMethod
    public void enableEvent(boolean enable) {
        isEnableEvent = enable;
    }

    /**
     * Handles the Strava login redirect: only a VIEW intent carrying a data URI is considered. A
     * "code" query parameter starts the token exchange, whose StravaLogInEvent ends the login.
     * Without one, a cancel event resolves it as failed.
     */
    public static void processNewIntent(Intent intent) {
        String intentAction = intent.getAction();
        if (intentAction == null) {
            return;
        }
        Uri uri = intent.getData();

        if (uri == null) {
            return;
        }

        if (!Intent.ACTION_VIEW.equals(intentAction)) {
            return;
        }
        // Cleared before the code is checked, so the next resume does not report a second result
        // for this login.
        enableResume = false;

        String code = uri.getQueryParameter("code");
        uri.getQueryParameter("error");

        if (code == null) {
            StravaLoginCancelEvent loginCancelEvent = new StravaLoginCancelEvent();
            EventBus.getDefault().post(loginCancelEvent);
        } else {
            HealthProviderSync.getInstance().getStravaToken(code, AppName.OBMEDEX);
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStravaUploadMessage(StravaUploadEvent event) {
        if (uploadPromise != null) {
            uploadPromise.resolve(event.isSuccess());
            uploadPromise = null;
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoogleFitUploadMessage(GoogleUploadEvent event) {
        if (uploadPromise != null) {
            uploadPromise.resolve(event.isSuccess());
            uploadPromise = null;
        }
    }

    /**
     * Empty marker event; static, so the static processNewIntent can post it and
     * onStravaLoginCancel can receive it.
     */
    static class StravaLoginCancelEvent {

    }

    /**
     * Resolves and clears any pending Strava login promise, then, if events are on, sends
     * {"strava": success} even when no promise was pending.
     */
    private void doLoginResult(boolean success) {
        if (loginPromise != null) {
            loginPromise.resolve(success);
            loginPromise = null;
        }
        if (isEnableEvent) {
            ReactEvent.sendEvent(getReactApplicationContext(), EVENT, ImmutableMap.of("strava", success));
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStravaLogin(StravaLogInEvent event) {
        doLoginResult(event.isSuccess());
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStravaLoginCancel(StravaLoginCancelEvent event) {
        doLoginResult(false);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onStravaLogout(StravaLogOutEvent event) {
        if (logoutPromise != null) {
            logoutPromise.resolve(event.isSuccess());
            logoutPromise = null;
        }
        // Only a successful logout tells JavaScript that Strava is now off.
        if (event.isSuccess() && isEnableEvent) {
            ReactEvent.sendEvent(getReactApplicationContext(), EVENT, ImmutableMap.of("strava", false));
        }
    }

    /**
     * Returns true only for the Google request code, after posting a login event. RESULT_OK means
     * success and any other result code, cancel included, means failure.
     */
    public static boolean onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RequestCode.FROM_GOOGLE.getValue()) {
            GoogleFitLoginEvent googleFitLoginEvent = new GoogleFitLoginEvent(resultCode == Activity.RESULT_OK);
            EventBus.getDefault().post(googleFitLoginEvent);
            return true;
        }
        return false;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onGoogleFitLoginResult(GoogleFitLoginEvent event) {
        if (googleFitLoginPromise != null) {
            googleFitLoginPromise.resolve(event.isSuccess);
            googleFitLoginPromise = null;
        }
    }

    static class GoogleFitLoginEvent {
        public boolean isSuccess;

        public GoogleFitLoginEvent(boolean success) {
            isSuccess = success;
        }
    }

}
