/*
 * Exercises HealthProviderModule through JsHost calls against a resumed Robolectric activity. It
 * covers Strava login and logout through a browser redirect, Google Fit sign-in and sign-out,
 * activity uploads to both providers, and scale readings in the fitness store. setUp builds a
 * fresh strava object, clears the Google sign-in, registers the module, resumes the activity and
 * turns events on; tearDown undoes the process-wide state so each test starts clean. The helpers
 * login, authorize and signInToGoogle replay the outside steps the app's activity would forward,
 * in the order the module needs: start the call, deliver the redirect or result, then resume.
 */
package com.ralledex.wearable.bridge.utilmodule;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;

import com.facebook.react.bridge.ReadableMap;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.internal.zbn;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.SessionReadRequest;
import com.google.android.gms.tasks.Task;
import com.obmedex.app.universal.JsHost;
import com.obmedex.healthdataintegrationlibrary.HealthProviderSync;
import com.obmedex.healthdataintegrationlibrary.ShadowGoogleApiAvailability;
import com.obmedex.healthdataintegrationlibrary.StravaStandIn;
import com.obmedex.healthdataintegrationlibrary.util.RequestCode;

import org.greenrobot.eventbus.EventBus;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

@RunWith(RobolectricTestRunner.class)
@Config(shadows = ShadowGoogleApiAvailability.class)
public class HealthProviderModuleTest {
    private static final String MODULE = "HealthProviderModule";

    /**
     * Holds the tokens, uploads and activities lists that the tests inspect after Strava calls;
     * tearDown closes it.
     */
    private StravaStandIn strava;
    private JsHost js;
    private HealthProviderModule module;
    private Activity activity;

    @Before
    public void setUp() throws Exception {
        strava = new StravaStandIn();
        zbn.zbc(RuntimeEnvironment.getApplication()).zbd(); // no one signed in to Google yet
        js = new JsHost(RuntimeEnvironment.getApplication());
        module = new HealthProviderModule(js);
        js.add(module);
        // The activity passed to onHostResume gives the module a current screen to start the
        // browser and the sign-in screen from, and shadowOf(activity) later captures those
        // intents.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        js.onHostResume(activity);
        // Turns on HealthProviderEvent emission so login and logout show up in js.events, which
        // event() reads by index.
        js.call(MODULE, "enableEvent", true);
    }

    /** The library and the module live as long as the process; each test starts them anew. */
    @After
    public void tearDown() throws Exception {
        EventBus.getDefault().unregister(module);
        // healthProviderInstance is a static field of HealthProviderSync. Reading it by reflection
        // lets it be unregistered from the process-wide default EventBus and then set to null, so
        // the next test's module builds its own.
        Field instance = HealthProviderSync.class.getDeclaredField("healthProviderInstance");
        instance.setAccessible(true);
        EventBus.getDefault().unregister(instance.get(null));
        instance.set(null, null);
        strava.close();
    }

    /** Plays the browser: the authorization page the app opened redirects back with its answer. */
    private Intent authorize() throws Exception {
        // The authorization URL is the data of the activity loginStrava started. Fetching it with
        // redirects turned off keeps the redirect answer, so its Location header can become the
        // VIEW intent the browser would fire.
        Intent opened = shadowOf(activity).getNextStartedActivity();
        OkHttpClient browser = new OkHttpClient.Builder().followRedirects(false).build();
        try (Response page = browser.newCall(new Request.Builder().url(opened.getData().toString()).build()).execute()) {
            return new Intent(Intent.ACTION_VIEW, Uri.parse(page.header("Location")));
        }
    }

    /**
     * Runs one Strava login and waits up to 5000 ms for its promise. The given redirect, or the
     * real answer when null, reaches processNewIntent before the resume; resuming with no redirect
     * settles the login as failed, as aLoginLeftWithoutARedirectIsReportedFailedOnce shows.
     */
    private JsHost.Settled login(Intent redirect) throws Exception {
        JsHost.Settled login = js.call(MODULE, "loginStrava");
        // authorize() runs after the call because the browser intent exists only once loginStrava
        // has started it.
        Intent answer = authorize();
        // MainActivity hands the redirect on, then the activity resumes
        HealthProviderModule.processNewIntent(redirect != null ? redirect : answer);
        js.onHostResume(activity);
        return JsHost.await(login, 5000);
    }

    /**
     * Plays Google's sign-in screen: the user grants the fitness write scopes and the account is
     * kept where play-services-auth keeps the signed-in account (its class zbn, version 20.7.0).
     */
    private void signInToGoogle() {
        // Builds the granted set as the fitness activity, location and body write scopes, joining
        // each group into the scope URL.
        HashSet<Scope> granted = new HashSet<>();
        for (String group : new String[]{"activity", "location", "body"}) {
            granted.add(new Scope("https://www.googleapis.com/auth/fitness." + group + ".write"));
        }
        // The expiry argument is the current time in seconds plus 3600, so the account stays valid
        // for an hour.
        GoogleSignInAccount account = GoogleSignInAccount.zaa("1", null, "user@example.com", "User", null, null, null,
                System.currentTimeMillis() / 1000 + 3600, "1", granted);
        zbn.zbc(RuntimeEnvironment.getApplication()).zbe(GoogleSignInOptions.DEFAULT_SIGN_IN, account);
    }

    /**
     * Polls the task in 10 ms steps, letting JsHost.idle run pending work, until it completes or
     * about 2000 ms pass. Task.getResult then throws if the task never finished or failed, which
     * fails the test.
     */
    private static <T> T result(Task<T> task) throws Exception {
        for (int waited = 0; !task.isComplete() && waited < 2000; waited += 10) {
            JsHost.idle(10);
        }
        return task.getResult();
    }

    /**
     * Each js.events entry holds the name and then the payload. This checks that the entry at
     * index is a HealthProviderEvent and returns its payload as a plain map.
     */
    private static Map<String, Object> event(JsHost js, int index) {
        Object[] event = js.events.get(index);
        assertEquals("HealthProviderEvent", event[0]);
        return ((ReadableMap) event[1]).toHashMap();
    }

    @Test
    public void loginStravaEndsInAStoredTokenAndAnEvent() throws Exception {
        assertEquals(true, login(null).value);
        assertEquals(true, js.call(MODULE, "isLoginStrava").value);
        assertEquals(1, strava.tokens.size());
        // Index 0 is the event the login emits, carrying strava true.
        assertEquals(true, event(js, 0).get("strava"));
    }

    @Test
    public void aRedirectWithAnErrorOrAnUnknownCodeStoresNoToken() throws Exception {
        // Both redirects carry an empty state; the first reports an error and the second an
        // unknown code, and each must settle the login false.
        assertEquals(false, login(new Intent(Intent.ACTION_VIEW, Uri.parse("obmedex://redirect.example?state=&error=access_denied"))).value);
        assertEquals(false, login(new Intent(Intent.ACTION_VIEW, Uri.parse("obmedex://redirect.example?state=&code=forged"))).value);
        assertEquals(false, js.call(MODULE, "isLoginStrava").value);
        assertTrue(strava.tokens.isEmpty());
    }

    @Test
    public void aLoginLeftWithoutARedirectIsReportedFailedOnce() throws Exception {
        JsHost.Settled login = js.call(MODULE, "loginStrava");
        js.onHostResume(activity); // back from the browser with no redirect
        assertEquals(false, JsHost.await(login, 2000).value);
        // A second resume after the promise has settled must add no event, so js.events keeps its
        // single entry.
        js.onHostResume(activity);
        assertEquals(1, js.events.size());
    }

    @Test
    public void logoutStravaDeauthorizesAndClearsTheToken() throws Exception {
        login(null);
        assertEquals(true, JsHost.await(js.call(MODULE, "logoutStrava"), 5000).value);
        assertTrue(strava.tokens.isEmpty());
        assertEquals(false, js.call(MODULE, "isLoginStrava").value);
        // Index 1, because index 0 holds the event from the login at the start of the test.
        assertEquals(false, event(js, 1).get("strava"));
    }

    @Test
    public void loginGoogleFitAsksForThePermissionsAndReportsTheResult() throws Exception {
        assertEquals(false, js.call(MODULE, "isLoginGoogleFit").value);
        JsHost.Settled login = js.call(MODULE, "loginGoogleFit");
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // loginGoogleFit starts the sign-in screen for a result, and its request code must be
        // FROM_GOOGLE.
        assertEquals(RequestCode.FROM_GOOGLE.getValue(), asked.requestCode);
        // The account is stored before the result is delivered, so it already exists when
        // onActivityResult runs.
        signInToGoogle();
        // MainActivity hands the sign-in screen's result on
        assertTrue(HealthProviderModule.onActivityResult(asked.requestCode, Activity.RESULT_OK, null));
        assertEquals(true, JsHost.await(login, 2000).value);
        assertEquals(true, js.call(MODULE, "isLoginGoogleFit").value);
    }

    @Test
    public void authorizingTheScaleSyncReportsARefusal() throws Exception {
        JsHost.Settled authorize = js.call(MODULE, "authorizeMyScaleSyncWithGoogleFit");
        ShadowActivity.IntentForResult asked = shadowOf(activity).getNextStartedActivityForResult();
        // A cancelled result, even with the right request code, settles the authorization false.
        assertTrue(HealthProviderModule.onActivityResult(asked.requestCode, Activity.RESULT_CANCELED, null));
        assertEquals(false, JsHost.await(authorize, 2000).value);
    }

    @Test
    public void logoutGoogleFitSignsOut() throws Exception {
        signInToGoogle();
        assertEquals(true, js.call(MODULE, "logoutGoogleFit").value);
        // logoutGoogleFit answers true at once; idling 100 ms lets the sign-out finish before the
        // status is read.
        JsHost.idle(100);
        assertEquals(false, js.call(MODULE, "isLoginGoogleFit").value);
    }

    @Test
    public void uploadActivityWithoutALoginReportsFailure() throws Exception {
        List<Object> activities = Arrays.asList(sport("Walking", 600, null));
        // Neither provider is logged in, and the value is read without awaiting.
        assertEquals(false, js.call(MODULE, "uploadActivity", activities, "ZeSport²").value);
    }

    /**
     * Builds one activity map with the keys uploadActivity reads: startTime as a UTC ISO-8601
     * string, time in seconds, distance 1500 m. trackPoints may be null for an activity without a
     * route.
     */
    private static Map<String, Object> sport(String type, int seconds, List<Object> trackPoints) {
        Map<String, Object> sport = new java.util.HashMap<>();
        sport.put("sportType", type);
        sport.put("startTime", "2026-12-01T08:00:00Z");
        sport.put("totalTimeInSeconds", seconds);
        sport.put("step", 900);
        sport.put("distanceInMeters", 1500);
        sport.put("calories", 80);
        sport.put("trackPoints", trackPoints);
        return sport;
    }

    /**
     * timestamp is an Object so tests can pass an ISO string or a number such as 0L, which the TCX
     * output skips as untimed.
     */
    private static Map<String, Object> point(Object time, double latitude, double longitude) {
        Map<String, Object> point = new java.util.HashMap<>();
        point.put("timestamp", time);
        point.put("latitude", latitude);
        point.put("longitude", longitude);
        point.put("distanceInMeters", 100);
        return point;
    }

    @Test
    public void uploadActivitySendsEachActivityToBothProviders() throws Exception {
        login(null);
        signInToGoogle();
        // The Running activity has a route and the Walking one does not. The asserts below show
        // the routed one reaching Strava as a TCX file upload and the other as an activity record
        // of type walk.
        List<Object> activities = Arrays.asList(
                sport("Running", 600, Arrays.asList(point("2026-12-01T08:01:00Z", 48.1, 11.5), point("2026-12-01T08:09:00Z", 48.2, 11.6))),
                sport("Walking", 1200, null));
        assertEquals(true, JsHost.await(js.call(MODULE, "uploadActivity", activities, "ZeSport²"), 5000).value);

        // Strava sending goes on after the promise settles, so this waits in 10 ms steps, up to
        // 5000 ms, for both lists to fill.
        for (int waited = 0; (strava.uploads.isEmpty() || strava.activities.isEmpty()) && waited < 5000; waited += 10) {
            JsHost.idle(10);
        }
        assertTrue(strava.uploads.get(0).contains("<LatitudeDegrees>48.1</LatitudeDegrees>"));
        assertEquals("walk", strava.activities.get(0).get("type"));
        assertEquals(1, strava.uploads.size());
        assertEquals(1, strava.activities.size());
        long start = 1796112000000L; // 2026-12-01T08:00:00Z
        // Reading one hour from the shared start covers the 600 s run and the 1200 s walk, so both
        // appear as Google Fit sessions.
        assertEquals(2, result(Fitness.getSessionsClient(js, GoogleSignIn.getLastSignedInAccount(js)).readSession(
                new SessionReadRequest.Builder().setTimeInterval(start, start + 3_600_000, TimeUnit.MILLISECONDS)
                        .read(DataType.TYPE_LOCATION_SAMPLE).build())).getSessions().size());
    }

    @Test
    public void aWatchsGrowingDayTotalsReachGoogleFitOnlyOnce() throws Exception {
        signInToGoogle();
        long start = 1796198400000L; // 2026-12-02T08:00:00Z
        SessionReadRequest read = new SessionReadRequest.Builder().setTimeInterval(start, start + 7_200_000, TimeUnit.MILLISECONDS)
                .read(DataType.TYPE_ACTIVITY_SEGMENT).build();
        // Each pass uploads the same walk start with a growing day total of 30, 60 and then 90
        // minutes.
        for (int minutes : new int[]{30, 60, 90}) {
            Map<String, Object> walk = sport("Walking", minutes * 60, null);
            walk.put("startTime", "2026-12-02T08:00:00Z");
            JsHost.await(js.call(MODULE, "uploadActivity", Arrays.asList(walk), "ZeTime"), 5000);
            // Idles between uploads so each Fit write can finish before the next call.
            JsHost.idle(100);
        }
        List<Session> sessions = result(Fitness.getSessionsClient(js, GoogleSignIn.getLastSignedInAccount(js)).readSession(read)).getSessions();
        assertEquals(3, sessions.size());
        // Three sessions, with the third starting 3,600,000 ms after the walk's start, show that
        // each upload adds only the time beyond the previous total: 0-30, 30-60 and 60-90 minutes.
        assertEquals(start + 3_600_000, sessions.get(2).getStartTime(TimeUnit.MILLISECONDS));
    }

    @Test
    public void theTcxFileSkipsUntimedPointsAndGivesPositionsOnlyForAFix() throws Exception {
        login(null);
        // Of the four points, the one timed 0L is dropped, leaving three trackpoints. Only the
        // third gives a Position, since 0,0 and a latitude of 95 (beyond ±90) count as no fix.
        Map<String, Object> biking = sport("Biking", 600, Arrays.asList(
                point("2026-12-01T08:00:30Z", 0, 0), point(0L, 48.1, 11.5),
                point("2026-12-01T08:05:00Z", 48.1, 11.5), point("2026-12-01T08:09:00Z", 95, 11.5)));
        biking.put("maximumSpeed", 11.5);
        biking.put("averageHeartRateBpm", 151);
        biking.put("maximumHeartRateBpm", 176);
        List<Object> activities = Arrays.asList(biking);
        JsHost.await(js.call(MODULE, "uploadActivity", activities, "ZeSport²"), 5000);
        String tcx = strava.uploads.get(0);
        assertTrue(tcx.contains("<Activity Sport=\"biking\"><Id>"));
        // Distance is written as a double, so the integer 1500 appears as 1500.0.
        assertTrue(tcx.contains("<TotalTimeSeconds>600</TotalTimeSeconds><DistanceMeters>1500.0</DistanceMeters><MaximumSpeed>11.5</MaximumSpeed>"));
        assertTrue(tcx.contains("<AverageHeartRateBpm>151</AverageHeartRateBpm><MaximumHeartRateBpm>176</MaximumHeartRateBpm>"));
        // split yields one more piece than there are matches, hence the minus one.
        assertEquals(3, tcx.split("<Trackpoint>").length - 1);
        assertEquals(1, tcx.split("<Position>").length - 1);
        // the first point without a fix starts the track at 0 m, the last ends it at the activity's distance
        assertTrue(tcx.matches(".*<Trackpoint><Time>[^<]*</Time><DistanceMeters>0.0</DistanceMeters>.*"));
        assertTrue(tcx.matches(".*<DistanceMeters>1500.0</DistanceMeters><Extensions><TPX[^>]*><Speed>0.0</Speed></TPX></Extensions></Trackpoint></Track>.*"));
    }

    @Test
    public void scaleReadingsAreSubmittedToAndDeletedFromTheFitnessStore() throws Exception {
        signInToGoogle();
        Map<String, Object> reading = new java.util.HashMap<>();
        // The timestamp lies 1,000,000 ms after the start of the read window below and the same
        // before its end.
        reading.put("recordTimestamp", 1764576000000L);
        reading.put("weight", 72.5);
        reading.put("heartRate", 64);
        DataReadRequest read = new DataReadRequest.Builder().read(DataType.TYPE_WEIGHT).read(DataType.TYPE_HEART_RATE_BPM)
                .setTimeRange(1764575000000L, 1764577000000L, TimeUnit.MILLISECONDS).build();

        assertEquals(true, js.call(MODULE, "submitMeasurement", reading).value);
        JsHost.idle(100);
        // One data set for weight and one for heart rate are expected after the submit.
        assertEquals(2, result(Fitness.getHistoryClient(js, GoogleSignIn.getLastSignedInAccount(js)).readData(read)).getDataSets().size());
        assertEquals(true, js.call(MODULE, "deleteMeasurement", reading).value);
        JsHost.idle(100);
        // After deleteMeasurement the same read over the same window must return no data sets.
        assertEquals(0, result(Fitness.getHistoryClient(js, GoogleSignIn.getLastSignedInAccount(js)).readData(read)).getDataSets().size());
    }
}
