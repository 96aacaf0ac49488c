/*
 * Bridges watch and tracker data to Google Fit and Strava through one lazily created instance that
 * registers on the default EventBus when it is built. ZeTime summaries passed to postActivities
 * are totalled by processList, reduced to a same-day increment, written to Google Fit, and sent to
 * Strava as a single exercise through StravaUploadTask. postZeSport2 splits ZeSport2 records into
 * GPS tracks and plain records. GPS tracks are serialized to a private TCX file and posted as a
 * multipart upload on a worker thread, while plain records are uploaded as exercises. The Strava
 * token is kept in the "healthdata" preferences under "stravaToken", where "0" means logged out,
 * and the login and logout events change it only after init has stored a context.
 */
package com.obmedex.healthdataintegrationlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;
import android.util.Xml;

import com.facebook.stetho.okhttp3.StethoInterceptor;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.obmedex.healthdataintegrationlibrary.events.StravaLogInEvent;
import com.obmedex.healthdataintegrationlibrary.events.StravaLogOutEvent;
import com.obmedex.healthdataintegrationlibrary.events.StravaUploadEvent;
import com.obmedex.healthdataintegrationlibrary.myscale.MyScaleMeasurement;
import com.obmedex.healthdataintegrationlibrary.util.AppName;
import com.obmedex.healthdataintegrationlibrary.util.CommonMethods;
import com.obmedex.healthdataintegrationlibrary.util.HealthProvider;
import com.obmedex.healthdataintegrationlibrary.zesport2.TrackPoint;
import com.obmedex.healthdataintegrationlibrary.zesport2.ZeSport2Data;
import com.obmedex.healthdataintegrationlibrary.zetime.ActivityItem;
import com.obmedex.healthdataintegrationlibrary.zetime.AvgHeartRate;
import com.obmedex.healthdataintegrationlibrary.zetime.SportMode;
import com.obmedex.healthdataintegrationlibrary.zetime.StravaExercise;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.xmlpull.v1.XmlSerializer;

/**
 * Obtain it only through getInstance, because the constructor is private and registers the object
 * with EventBus.
 */
public class HealthProviderSync implements IHealthProviderSync {

    private static final String TAG = "HealthProviderSync";
    /**
     * Marked volatile so the double-checked locking in getInstance never hands another thread a
     * reference to a partly constructed object.
     */
    private static volatile HealthProviderSync healthProviderInstance;
    /**
     * Shared Google Fit helper. authorizeWith(GOOGLEFIT) and authorizeMyScaleSync replace it with
     * one bound to an Activity; the other Google Fit methods build a context-only helper when it
     * is still null.
     */
    private GoogleFitSyncHelper googleFitSyncHelper;
    /**
     * Set only by init. The two EventBus subscribers skip their work while it is null, and
     * uploadZesportActivity reads this field instead of the context given to postZeSport2, so init
     * must run first.
     */
    private Context context;
    /**
     * Replaced by a new helper on every Strava authorization.
     */
    private StravaSyncHelper stravaSyncHelper;

    /**
     * Registering here ties the single instance to the default EventBus for the life of the
     * process, so token events posted from anywhere reach onStravaLogout and
     * onStravaTokenReceived.
     */
    private HealthProviderSync() {
        EventBus.getDefault().register(this);
    }

    /**
     * Builds the TCX document in memory, with one Activity holding one Lap for each record. Record
     * sport time is in minutes and is written as seconds, so 25 minutes becomes 1500. Track points
     * whose timestamp is zero are skipped entirely.
     */
    private String constructTCX(List<ZeSport2Data> sportModes) throws IOException {
        XmlSerializer serializer = Xml.newSerializer();
        StringWriter writer = new StringWriter();


        serializer.setOutput(writer);
        serializer.startDocument("UTF-8", true);
        serializer.startTag("", "TrainingCenterDatabase");
        // Namespace declarations are written as ordinary attributes with an empty namespace
        // argument, so the serializer emits these names exactly as given.
        serializer.attribute("", "xmlns:ns3", "http://www.garmin.com/xmlschemas/ActivityExtension/v2");
        serializer.startTag("", "Activities");
        for (ZeSport2Data item : sportModes) {
            serializer.startTag("", "Activity");
            // Uses the lowercase TCX names from convertStravaType; any type it does not map
            // becomes "running".
            serializer.attribute("", "Sport", convertStravaType(item.getSportType()));
            serializer.startTag("", "Id");
            // The start time serves as both the activity Id and the lap StartTime, so records with
            // equal start timestamps get equal Ids.
            serializer.text(convertTimeToString(item.getStartTimeStamp()));
            serializer.endTag("", "Id");
            serializer.startTag("", "Lap");
            serializer.attribute("", "StartTime", convertTimeToString(item.getStartTimeStamp()));
            serializer.startTag("", "TotalTimeSeconds");
            serializer.text("" + (item.getSportTime() * 60));
            serializer.endTag("", "TotalTimeSeconds");
            serializer.startTag("", "DistanceMeters");
            serializer.text("" + item.getDistance());
            serializer.endTag("", "DistanceMeters");
            // Only biking records get MaximumSpeed. The check is on the raw device type, before
            // any conversion.
            if (item.getSportType().equals("Biking")) {
                serializer.startTag("", "MaximumSpeed");
                serializer.text("" + item.getMaxSpeed());
                serializer.endTag("", "MaximumSpeed");
            }
            serializer.startTag("", "Calories");
            // Cast to int, so the fraction is dropped: 123.9 calories is written as 123.
            serializer.text("" + (int) item.getCalories());
            serializer.endTag("", "Calories");
            serializer.startTag("", "AverageHeartRateBpm");
            serializer.text("" + item.getAvgHeartRate());
            serializer.endTag("", "AverageHeartRateBpm");
            serializer.startTag("", "MaximumHeartRateBpm");
            serializer.text("" + item.getMaxHeartRate());
            serializer.endTag("", "MaximumHeartRateBpm");
            serializer.startTag("", "Track");
            // An empty point list leaves an empty Track element. postZeSport2 only sends records
            // that have points.
            if (item.getTrackPointList().size() != 0) {
                int i = 0;
                while (i < item.getTrackPointList().size()) {
                    TrackPoint trackPoint = item.getTrackPointList().get(i);

                    // A zero timestamp drops the point, but i still advances. The first and last
                    // checks below therefore refer to list positions, not to the points actually
                    // written.
                    if (trackPoint.getTimestamp() != 0) {

                        serializer.startTag("", "Trackpoint");
                        serializer.startTag("", "Time");
                        serializer.text(convertTimeToString(trackPoint.getTimestamp()));
                        serializer.endTag("", "Time");

                        // A fix is accepted only when latitude is within ±90, longitude is within
                        // ±180, and the pair is not exactly (0, 0), which is treated as no fix.
                        // Accepted points carry position, altitude, cumulative distance, speed and
                        // cadence.
                        if ((trackPoint.getLatitude() >= -90 && trackPoint.getLatitude() <= 90) && (trackPoint.getLongitude() >= -180 && trackPoint.getLongitude() <= 180) && !(trackPoint.getLatitude() == 0 && trackPoint.getLongitude() == 0)) {
                            serializer.startTag("", "Position");
                            serializer.startTag("", "LatitudeDegrees");
                            serializer.text("" + trackPoint.getLatitude());
                            serializer.endTag("", "LatitudeDegrees");
                            serializer.startTag("", "LongitudeDegrees");
                            serializer.text("" + trackPoint.getLongitude());
                            serializer.endTag("", "LongitudeDegrees");
                            serializer.endTag("", "Position");
                            serializer.startTag("", "AltitudeMeters");
                            serializer.text("" + trackPoint.getAltitude());
                            serializer.endTag("", "AltitudeMeters");
                            serializer.startTag("", "DistanceMeters");
                            serializer.text("" + trackPoint.getDistance());
                            serializer.endTag("", "DistanceMeters");
                            serializer.startTag("", "Extensions");
                            serializer.startTag("", "TPX");
                            serializer.attribute("", "xmlns", "http://www.garmin.com/xmlschemas/ActivityExtension/v2");
                            serializer.startTag("", "Speed");
                            serializer.text("" + trackPoint.getSpeed());
                            serializer.endTag("", "Speed");
                            serializer.startTag("", "RunCadence");
                            serializer.text("" + trackPoint.getRunCadence());
                            serializer.endTag("", "RunCadence");
                            serializer.endTag("", "TPX");
                            serializer.endTag("", "Extensions");
                            // A heart rate of 0 means no reading, so the element is left out.
                            if (trackPoint.getHeartRate() != 0) {
                                serializer.startTag("", "HeartRateBpm");
                                serializer.startTag("", "Value");
                                serializer.text("" + trackPoint.getHeartRate());
                                serializer.endTag("", "Value");
                                serializer.endTag("", "HeartRateBpm");
                            }
                        } else {
                            // Points without a usable fix still keep their time and heart rate.
                            // Only the first and last list positions get distance and speed
                            // values, which pin the start and end of the track.
                            if (trackPoint.getHeartRate() != 0) {
                                serializer.startTag("", "HeartRateBpm");
                                serializer.startTag("", "Value");
                                serializer.text("" + trackPoint.getHeartRate());
                                serializer.endTag("", "Value");
                                serializer.endTag("", "HeartRateBpm");
                            }
                            // The first list position is pinned at 0.0 m and 0.0 speed. For
                            // example, with three points lacking a fix, index 0 gets 0.0, index 1
                            // gets only time, and index 2 gets the record total.
                            if (i == 0) {
                                serializer.startTag("", "DistanceMeters");
                                serializer.text("0.0");
                                serializer.endTag("", "DistanceMeters");
                                serializer.startTag("", "Extensions");
                                serializer.startTag("", "TPX");
                                serializer.attribute("", "xmlns", "http://www.garmin.com/xmlschemas/ActivityExtension/v2");
                                serializer.startTag("", "Speed");
                                serializer.text("0.0");
                                serializer.endTag("", "Speed");
                                serializer.endTag("", "TPX");
                                serializer.endTag("", "Extensions");
                            }

                            // The last list position carries the whole record distance and that
                            // point's average speed, so the track ends at the lap's
                            // DistanceMeters.
                            if (i == item.getTrackPointList().size() - 1) {
                                serializer.startTag("", "DistanceMeters");
                                serializer.text("" + item.getDistance());
                                serializer.endTag("", "DistanceMeters");
                                serializer.startTag("", "Extensions");
                                serializer.startTag("", "TPX");
                                serializer.attribute("", "xmlns", "http://www.garmin.com/xmlschemas/ActivityExtension/v2");
                                serializer.startTag("", "Speed");
                                serializer.text("" + trackPoint.getAvgSpeed());
                                serializer.endTag("", "Speed");
                                serializer.endTag("", "TPX");
                                serializer.endTag("", "Extensions");
                            }

                        }

                        serializer.endTag("", "Trackpoint");
                    }
                    i++;
                }
            }
            serializer.endTag("", "Track");
            serializer.endTag("", "Lap");
            serializer.endTag("", "Activity");
        }
        serializer.endTag("", "Activities");
        serializer.endTag("", "TrainingCenterDatabase");
        serializer.endDocument();
        // Flushing pushes any buffered output into the StringWriter before its contents are read.
        serializer.flush();
        return writer.toString();
    }


    /**
     * Requires a non-null type, because a string switch throws on null. Any type not listed,
     * including running types, falls back to "running".
     */
    private String convertStravaType(String sportType) {
        String sportName = "running";
        switch (sportType) {
            case "Hiking" :
                sportName = "hiking";
                break;
            case "Walking" :
                sportName = "walking";
                break;
            case "Swimming" :
                sportName = "swimming";
                break;
            case "Biking" :
                sportName = "biking";
                break;
            default:
                break;
        }
        return sportName;
    }

    /**
     * Formats epoch milliseconds in the device's default time zone with the zone offset appended,
     * building a new formatter on each call.
     */
    private String convertTimeToString(long timestamp) {
        Date date = new Date(timestamp);
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZZZZZ");
        return dateFormat.format(date);
    }

    /**
     * Maps device sport names to Strava activity types, and anything not listed becomes "run".
     * Like convertStravaType, it needs a non-null type.
     */
    private String convertType(String sportType) {
        String sportName = "run";

        switch (sportType) {
            case "Hiking" :
                sportName = "hike";
                break;
            case "Walking" :
                sportName = "walk";
                break;
            case "Swimming" :
                sportName = "swim";
                break;

            case "Biking" :
                sportName = "ride";
                break;
            default:
                break;
        }


        return sportName;
    }


    /**
     * Builds the ZeTime exercise from the current clock time rather than from the activity's own
     * timestamps. Duration arrives in minutes and is stored as seconds, so 30 becomes 1800; the
     * distance is stored as given.
     */
    private StravaExercise createNewStravaExercise(int duration, int currentDistance, Context context) {

        StravaExercise stravaExercise = new StravaExercise();

        stravaExercise.setName(context.getString(R.string.strava_name));
        stravaExercise.setType("ZeTime Walk");

        Date date = Calendar.getInstance().getTime();
        // The 'T' separator in this pattern is what populateLastExerciseData splits on to compare
        // days. The trailing Z is a literal character appended to the local clock time.
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
        String startDate = dateFormat.format(date);
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss", Locale.US);
        String startTime = timeFormat.format(date);

        int seconds = duration * 60;
        stravaExercise.setStart_date_local(startDate);
        stravaExercise.setElapsed_time(seconds);
        stravaExercise.setDescription(context.getResources().getString(R.string.strava_description) + " " + startTime);
        stravaExercise.setDistance(currentDistance);
        // The privacy, trainer and commute flags are all zero, and no photos are attached.
        stravaExercise.setPrivacy(0);
        stravaExercise.setTrainer(0);
        stravaExercise.setPhoto_ids("");
        stravaExercise.setCommute(0);
        return stravaExercise;
    }

    /**
     * The name and description depend on appName. For OBMEDEX the device name fills the resource
     * format strings, and any other app keeps the placeholder text. The description gets the local
     * start time appended as HH:mm:ss.
     */
    private StravaExercise createZeSportStravaExercise(ZeSport2Data zeSport2Data, Context context, AppName appName) {
        StravaExercise stravaExercise = new StravaExercise();
        String exerciseName = "Example Tracker";
        String exerciseDescription = "Example Tracker";
        if (appName.equals(AppName.ZESPORT2)) {
            exerciseName = context.getString(R.string.strava_zesport2_name);
            exerciseDescription = context.getString(R.string.strava_zesport2_description);
        } else if (appName.equals(AppName.OBMEDEX)) {
            exerciseName = String.format(context.getString(R.string.strava_obmedex_name), zeSport2Data.getDeviceName());
            exerciseDescription = String.format(context.getString(R.string.strava_obmedex_description), zeSport2Data.getDeviceName());
        }
        stravaExercise.setName(exerciseName);

        stravaExercise.setType(convertType(zeSport2Data.getSportType()));
        // Unlike createNewStravaExercise, the start comes from the record's own timestamp and
        // carries a numeric zone offset.
        stravaExercise.setStart_date_local(convertTimeToString(zeSport2Data.getStartTimeStamp()));
        stravaExercise.setElapsed_time(zeSport2Data.getSportTime() * 60);
        Date date = new Date(zeSport2Data.getStartTimeStamp());
        SimpleDateFormat timeFormat = new SimpleDateFormat("HH:mm:ss");
        String startTime = timeFormat.format(date);
        stravaExercise.setDescription(exerciseDescription + " " + startTime);
        stravaExercise.setDistance(zeSport2Data.getDistance());
        stravaExercise.setPrivacy(0);
        stravaExercise.setTrainer(0);
        stravaExercise.setPhoto_ids("");
        stravaExercise.setCommute(0);
        return stravaExercise;
    }

    /**
     * Double-checked locking: the unsynchronized first check avoids the lock once the instance
     * exists, and the second check inside the lock stops two racing threads from each constructing
     * one.
     */
    public static HealthProviderSync getInstance() {
        if (healthProviderInstance == null) {
            synchronized (HealthProviderSync.class) {
                if (healthProviderInstance == null) {
                    healthProviderInstance = new HealthProviderSync();
                }
            }
        }
        return healthProviderInstance;
    }

    /**
     * Returns "0", the class-wide logged-out marker, when no token has been stored.
     */
    private String getStoredStravaToken(Context context) {
        SharedPreferences sh = context.getSharedPreferences("healthdata", Context.MODE_PRIVATE);
        return sh.getString("stravaToken", "0");
    }


    /**
     * Only SUCCESS counts. Any other status, such as services missing or needing an update, yields
     * false.
     */
    private boolean isGooglePlayServicesAvailable(Context context) {
        GoogleApiAvailability googleApiAvailability = GoogleApiAvailability.getInstance();
        int status = googleApiAvailability.isGooglePlayServicesAvailable(context);

        return status == ConnectionResult.SUCCESS;
    }


    /**
     * Turns cumulative daily totals into the increment since the snapshot saved under
     * "serializedLastActivityItem". For example, last 4000 steps and now 6500 gives 2500. If no
     * snapshot exists or it is from a different calendar day, the item is returned unchanged.
     */
    private ActivityItem populateLastActivityData(ActivityItem activityItem, Context context) {
        ActivityItem lastActivityItem = CommonMethods.getSavedObjectFromPreference(context, "healthdata", "serializedLastActivityItem", ActivityItem.class);

        if (lastActivityItem != null) {
            //Check if from same day
            long lastTimeStamp = lastActivityItem.getBeginTime();
            Date lastDate = new Date(lastTimeStamp);
            // Days are compared as yyyy/MM/dd strings in the default time zone, and Locale.US
            // keeps the digits ASCII.
            SimpleDateFormat df = new SimpleDateFormat("yyyy/MM/dd", Locale.US);
            String formattedLastDate = df.format(lastDate);

            long currentTimeStamp = activityItem.getBeginTime();
            Date currentDate = new Date(currentTimeStamp);
            String formattedCurrentDate = df.format(currentDate);

            if (formattedCurrentDate.equals(formattedLastDate)) {
                int differenceSteps = activityItem.getSteps() - lastActivityItem.getSteps();
                int differenceDistance = activityItem.getDistance() - lastActivityItem.getDistance();
                int differenceCalories = activityItem.getCalories() - lastActivityItem.getCalories();
                int differenceDuration = activityItem.getDuration() - lastActivityItem.getDuration();

                activityItem.setSteps(differenceSteps);
                activityItem.setDistance(differenceDistance);
                activityItem.setCalories(differenceCalories);
                activityItem.setDuration(differenceDuration);
                // The begin time is moved back from the end time by the duration increment. An
                // increment of 15 minutes puts begin 900000 ms before end.
                activityItem.setBeginTime(activityItem.getEndTime() - (differenceDuration * 60 * 1000));

                int heartRate = activityItem.getAvgRate();
                if (lastActivityItem.getAvgRate() != 0) {
                    // A simple mean of the two averages using integer division, so 80 and 91 give
                    // 85. A last value of 0 keeps the current rate.
                    heartRate = (lastActivityItem.getAvgRate() + activityItem.getAvgRate()) / 2;
                }
                activityItem.setAvgRate(heartRate);
            }
        }

        return activityItem;
    }

    /**
     * Returns null and posts a failed StravaUploadEvent when the saved exercise is from the same
     * day and either its elapsed time is unchanged or under 100 m has been added. Otherwise it
     * returns the exercise with its full distance, not a difference. Both start dates must contain
     * 'T', or substring throws.
     */
    private StravaExercise populateLastExerciseData(StravaExercise stravaExercise, Context context) {
        StravaExercise lastExercise = StravaExercise.getSavedObjectFromPreference(context, "healthdata", "serializedLastEx", StravaExercise.class);
        if (lastExercise != null) {
            //Check if from same day
            String dateTime = lastExercise.getStart_date_local();
            String formattedLastDate = dateTime.substring(0, dateTime.indexOf('T'));
            String currentDateTime = stravaExercise.getStart_date_local();
            String formattedCurrentDate = currentDateTime.substring(0, currentDateTime.indexOf('T'));

            if (formattedCurrentDate.equals(formattedLastDate)) {
                if (lastExercise.getElapsed_time() == stravaExercise.getElapsed_time()) {
                    EventBus.getDefault().post(new StravaUploadEvent("Elapsed time unchanged", false));
                    return null;
                }

                // For example, saved 2300 m and current 2350 m gives 50, which rejects the upload.
                float distance = stravaExercise.getDistance() - lastExercise.getDistance();
                if (distance < 100) { //if less than 100 meters traveled fail exercise upload
                    EventBus.getDefault().post(new StravaUploadEvent("Distance covered is less than 100m", false));
                    return null;
                }
            }
        }
        return stravaExercise;
    }

    /**
     * Returns null for an empty list; otherwise it sums steps, distance, calories and minutes
     * across all items. The end time is the last item's timestamp converted from seconds to
     * milliseconds, minus 28800000 ms, plus the local offset. At UTC+1 the net shift is −25200000
     * ms. The begin time is end minus the total minutes, so 45 minutes gives 2700000 ms.
     */
    private ActivityItem processList(List<SportMode> sportModes, List<AvgHeartRate> avgHeartRates) {
        if (sportModes.size() == 0) {
            return null;
        }
        Calendar calendar = Calendar.getInstance();

        //Device timestamps are shifted by 8 hours; convert them to the local time zone
        int offset = calendar.getTimeZone().getOffset(calendar.getTimeInMillis());
        int i = 0;
        int step = 0;
        int distance = 0;
        int calories = 0;
        int duration = 0;
        long endTime = 0;
        long beginTime = 0;
        int heartRate = 0;

        for (SportMode item : sportModes) {
            i++;
            step = step + item.getStep();
            distance = distance + item.getDistance();
            calories = calories + item.getCalories();
            duration = duration + item.getSportTime();
            // Only the final item's timestamp is used, so the list must end with the latest entry.
            if (i == sportModes.size()) {
                endTime = ((long) item.getTimestamp()) * 1000;
                endTime = endTime - (8 * 60 * 60 * 1000);
                endTime = endTime + offset;
            }
        }

        beginTime = endTime - (duration * 60 * 1000);

        if (avgHeartRates.size() > 0) {
            int j = 0;
            int totalHeartRate = 0;
            for (AvgHeartRate item : avgHeartRates) {
                j++;
                totalHeartRate = totalHeartRate + item.getAvgHeartRate();
            }
            // Integer mean of the heart-rate entries: 70, 75 and 81 sum to 226, which gives 75.
            heartRate = totalHeartRate / j;
        }

        return new ActivityItem(beginTime, endTime, offset, step, distance, calories, duration, 0, 0, heartRate);
    }

    /**
     * Only logs each line of the stored TCX file at error level, and returns nothing. A missing
     * file is printed and ignored.
     */
    private void readTCXFile(Context context) {

        FileInputStream inputStream;
        InputStreamReader inputStreamReader = null;
        BufferedReader bufferedReader = null;

        try {
            inputStream = context.openFileInput("zesport2data.tcx");
            inputStreamReader = new InputStreamReader(inputStream);
            bufferedReader = new BufferedReader(inputStreamReader);
            String line;
            while ((line = bufferedReader.readLine()) != null) {
                Log.e("Read local tcx stored", line);
            }
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Posts the file as a multipart form with a bearer token, and reports the outcome only through
     * StravaUploadEvent. A new client is built on every call, with a 30 s connect timeout and 180
     * s read and write timeouts.
     */
    private void uploadFile(File file, final String format, String token) {
        try {
            OkHttpClient client = new OkHttpClient.Builder()
                    .connectTimeout(30, TimeUnit.SECONDS)
                    .writeTimeout(180, TimeUnit.SECONDS)
                    .readTimeout(180, TimeUnit.SECONDS)
                    .addNetworkInterceptor(new StethoInterceptor())
                    .build();

            // The data_type field added below declares the format; postZeSport2 passes "tcx".
            RequestBody fileBody = RequestBody.create(MediaType.parse("text/tcx"), file);

            RequestBody requestBody = new MultipartBody.Builder()
                    .setType(MultipartBody.FORM)
                    .addFormDataPart("file", file.getName(), fileBody)
                    .addFormDataPart("data_type", format)
                    .build();


            Request request = new Request.Builder()
                    .url(CommonMethods.getStravaBaseUrl() + "/api/v3/uploads")
                    .header("Authorization", "Bearer " + token)
                    .post(requestBody)
                    .build();

            // Writing the body into a Buffer reads the file once before the call is queued, so an
            // unreadable file fails here and is reported by the catch block below rather than by
            // the callback.
            Buffer buffer = new Buffer();
            request.body().writeTo(buffer);


            client.newCall(request).enqueue(new Callback() {
                @Override
                public void onFailure(Call call, IOException e) {
                    Log.i(TAG, "onFailure error ");
                    EventBus.getDefault().post(new StravaUploadEvent("onFailure error.", false));
                }

                @Override
                public void onResponse(Call call, Response response) {
                    // Any non-2xx status is reported as "error" plus the code, so a 401 response
                    // posts "error 401".
                    if (!response.isSuccessful()) {
                        Log.i(TAG, "error" + response.code() + ", " + response.toString());
                        EventBus.getDefault().post(new StravaUploadEvent("error " + response.code(), false));
                    } else {
                        Log.i(TAG, "success");
                        Log.i(TAG, response.toString());
                        EventBus.getDefault().post(new StravaUploadEvent("Strava - Success", true));
                    }
                    // Closing the response releases its connection whether the upload succeeded or
                    // failed.
                    response.close();
                }
            });
        } catch (Exception e) {
            // Covers failures while building or buffering the request. The event text is the
            // exception message, which may be null.
            Log.i(TAG, "Exception, error.");
            EventBus.getDefault().post(new StravaUploadEvent(e.getMessage(), false));
        }
    }

    /**
     * Handles records without a GPS track one at a time. Each record is rejected with a failure
     * event when its minutes or truncated distance is zero; otherwise it is uploaded with
     * StravaUploadTask if a token is stored. The token is read again for each record. No same-day
     * check is applied here.
     */
    private void uploadZesportActivity(List<ZeSport2Data> zeSport2List, AppName appName) {
        for (final ZeSport2Data zeSport2 : zeSport2List) {
            int duration = zeSport2.getSportTime();
            // Truncation means a distance of 0.7 m counts as zero and is rejected.
            int distance = (int) zeSport2.getDistance();
            if (duration == 0 || distance == 0 ) {
                EventBus.getDefault().post(new StravaUploadEvent("No duration or distance", false));
                continue;
            }
            StravaExercise stravaExercise = createZeSportStravaExercise(zeSport2, context, appName);
            String currentToken = getStoredStravaToken(context);
            if (!currentToken.equals("0") && stravaExercise != null) {
                StravaUploadTask stravaUploadTask = new StravaUploadTask(currentToken, context);
                stravaUploadTask.execute(stravaExercise);
            }
        }
    }

    /**
     * Overwrites the private file zesport2data.tcx with the serialized tracks. Every exception is
     * printed and swallowed, so the caller cannot tell whether the file was updated before it is
     * uploaded.
     */
    private void writeTCXFile(List<ZeSport2Data> sportModes, Context context) {
        String content = null;
        try {
            content = constructTCX(sportModes);
            FileOutputStream outputStreamWriter;
            outputStreamWriter = context.openFileOutput("zesport2data.tcx", Context.MODE_PRIVATE);
            // getBytes uses the platform default charset, which is UTF-8 on Android and matches
            // the encoding declared by startDocument.
            outputStreamWriter.write(content.getBytes());
            outputStreamWriter.close();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Resets the token to the logged-out marker "0". The event is ignored until init has set a
     * context.
     */
    @Subscribe
    public void onStravaLogout(StravaLogOutEvent stravaLogOutEvent) {
        if (context != null) {
            SharedPreferences sharedPreferences = context.getSharedPreferences("healthdata", Context.MODE_PRIVATE);
            sharedPreferences.edit().putString("stravaToken", "0").apply();
        }
    }

    /**
     * Stores the token carried by the login event under the same key that getStoredStravaToken
     * reads, provided init has set a context.
     */
    @Subscribe
    public void onStravaTokenReceived(StravaLogInEvent stravaTokenReceivedEvent) {
        if (context != null) {
            SharedPreferences sh = context.getSharedPreferences("healthdata", Context.MODE_PRIVATE);
            sh.edit().putString("stravaToken", stravaTokenReceivedEvent.getToken()).apply();
        }
    }

    /**
     * Starts a deauthorization task only when a token is stored, and leaves the stored token
     * itself unchanged here.
     */
    @Override
    public void deauthorizationWithStrava(Context context) {
        String token = context.getSharedPreferences("healthdata", Context.MODE_PRIVATE).getString("stravaToken", "0");
        if (!token.equals("0")) {
            StravaDeauthTask deauthTask = new StravaDeauthTask(token);
            deauthTask.execute();
        }
    }

    /**
     * Falls back to a context-only helper if no authorized helper exists yet.
     */
    @Override
    public void submitMeasurement(Context context, MyScaleMeasurement myScaleMeasurement) {
        if (googleFitSyncHelper == null) {
            googleFitSyncHelper = new GoogleFitSyncHelper(context);
        }
        googleFitSyncHelper.insertMyScaleData(myScaleMeasurement);
    }

    /**
     * Always replaces the shared helper with one bound to this Activity and its application
     * context.
     */
    @Override
    public void authorizeMyScaleSync(Activity activity) {
        googleFitSyncHelper = new GoogleFitSyncHelper(activity, activity.getApplicationContext());
        googleFitSyncHelper.authorizeMyScaleData();
    }

    @Override
    public boolean isMyScaleAuthorized(Context context) {
        if (googleFitSyncHelper == null) {
            googleFitSyncHelper = new GoogleFitSyncHelper(context);
        }
        return googleFitSyncHelper.isMyScaleAutorized();
    }

    @Override
    public void deleteMeasurement(Context context, MyScaleMeasurement myScaleMeasurement) {
        if (googleFitSyncHelper == null) {
            googleFitSyncHelper = new GoogleFitSyncHelper(context);
        }
        googleFitSyncHelper.deleteMyScaleMeasurement(myScaleMeasurement);
    }

    /**
     * Must run before any Strava login or logout event and before postZeSport2 uploads plain
     * records, since those read the stored context.
     */
    @Override
    public void init(Context context) {
        this.context = context;
    }

    @Override
    public boolean isGoogleFitSupported(Context context) {
        return isGooglePlayServicesAvailable(context);
    }

    /**
     * The helper is created even when Play Services are unavailable, in which case this returns
     * false without asking it.
     */
    @Override
    public boolean isLoggedInGoogleFit(Context context) {
        if (googleFitSyncHelper == null) {
            googleFitSyncHelper = new GoogleFitSyncHelper(context);
        }
        if (isGooglePlayServicesAvailable(context)) {
            return googleFitSyncHelper.hasOAuthPermission();
        } else {
            return false;
        }
    }

    @Override
    public boolean isLoggedInStrava(Context context) {
        String currentToken = getStoredStravaToken(context);
        if (!currentToken.equals("0")) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * Disconnects only when Play Services are available and the OAuth permission is held, because
     * isLoggedInGoogleFit repeats the availability check.
     */
    @Override
    public void disconnectWithGoogleFit(Context context) {
        if (googleFitSyncHelper == null) {
            googleFitSyncHelper = new GoogleFitSyncHelper(context);
        }
        if (isGoogleFitSupported(context) && isLoggedInGoogleFit(context)) {
            googleFitSyncHelper.disconnect();
        }
    }

    /**
     * Synchronized on the instance, so concurrent callers start tasks one at a time. The fetch
     * itself runs asynchronously, outside the lock.
     */
    @Override
    public synchronized void getStravaToken(String code, AppName appName) {
        new StravaTokenFetchTask(appName).execute(code);
    }

    /**
     * GOOGLEFIT uses the context stored by init, not the Activity's own context, and does nothing
     * if init has not been called.
     */
    @Override
    public void authorizeWith(HealthProvider healthProvider, Activity activity, AppName appName) {
        switch (healthProvider) {
            case GOOGLEFIT:
                if (context != null) {
                    googleFitSyncHelper = new GoogleFitSyncHelper(activity, context);
                    googleFitSyncHelper.connectWithGoogleFit(appName);
                }
                break;
            case STRAVA:
                stravaSyncHelper = null;
                stravaSyncHelper = new StravaSyncHelper(activity);
                stravaSyncHelper.connectWithStrava(appName);
                break;
            default:
                break;
        }
    }

    /**
     * The item is reduced to the same-day increment only inside the Google Fit branch. Strava
     * therefore receives the increment when that branch ran and the raw daily totals otherwise.
     */
    @Override
    public void postActivities(List<SportMode> sportModes, List<AvgHeartRate> avgHeartRates, Context context) {

        ActivityItem activityItem = processList(sportModes, avgHeartRates);

        if (isGooglePlayServicesAvailable(context) && isLoggedInGoogleFit(context)) {
            if (activityItem != null) {
                activityItem = populateLastActivityData(activityItem, context);
                // Skips the insert when the increment has no positive duration, for example when
                // nothing new has been recorded since the saved snapshot.
                if (activityItem.getDuration() > 0) { //If changed due to subtraction of logged activities
                    if (googleFitSyncHelper == null) {
                        googleFitSyncHelper = new GoogleFitSyncHelper(context);
                    }
                    // The same item is passed for both parameters.
                    googleFitSyncHelper.insertZetimeData(activityItem, activityItem);
                }
            }
        }

        if (activityItem != null) {
            int duration = activityItem.getDuration();
            int currentDistance = activityItem.getDistance();
            if (duration != 0 && currentDistance != 0) {
                StravaExercise stravaExercise = createNewStravaExercise(duration, currentDistance, context);
                // May return null for a same-day repeat, and the null check below then skips the
                // upload.
                stravaExercise = populateLastExerciseData(stravaExercise, context);
                String currentToken = getStoredStravaToken(context);
                if (!currentToken.equals("0") && stravaExercise != null) {
                    StravaUploadTask stravaUploadTask = new StravaUploadTask(currentToken, context);
                    stravaUploadTask.execute(stravaExercise);
                }
            }
        }
    }

    /**
     * Sorts records into GPS tracks and plain records. Tracks are serialized and uploaded on a new
     * thread, plain records are uploaded as exercises, and then every record goes to Google Fit.
     * Only ZESPORT2 and OBMEDEX are sorted; for any other appName neither Strava list receives
     * records.
     */
    @Override
    public void postZeSport2(final List<ZeSport2Data> sportModes, final Context context, AppName appName) {


        List<ZeSport2Data> zeSport2List = new ArrayList<>();
        final List<ZeSport2Data> trackList = new ArrayList<>();
        for (ZeSport2Data zeSport2Data : sportModes) {

            if (appName.equals(AppName.ZESPORT2)) {
                // Swimming records go to the plain list even when they have track points.
                if (zeSport2Data.getTrackPointList().size() != 0 && !zeSport2Data.getSportType().equals("Swimming")) {
                    trackList.add(zeSport2Data);
                } else {
                    zeSport2List.add(zeSport2Data);
                }
            }

            if (appName.equals(AppName.OBMEDEX)) {
                // For OBMEDEX, a record counts as a track only if its device name equals "ZeSport"
                // followed by character 178. Records from other devices go to the plain list.
                if (zeSport2Data.getDeviceName().equals("ZeSport" + (char) 178) && zeSport2Data.getTrackPointList().size() != 0 && !zeSport2Data.getSportType().equals("Swimming")) {
                    trackList.add(zeSport2Data);
                } else {
                    zeSport2List.add(zeSport2Data);
                }
            }
        }

        // File writing and the upload run off the caller's thread. trackList is not modified after
        // this point, and the upload result arrives later as an event.
        Runnable job = new Runnable() {
            @Override
            public void run() {
                if (trackList.size() != 0) {
                    writeTCXFile(trackList, context);
                    File file = context.getFilesDir();
                    File tcxFile = new File(file, "zesport2data.tcx");
                    String currentToken = getStoredStravaToken(context);
                    uploadFile(tcxFile, "tcx", currentToken);
                }
            }
        };
        Thread myThread = new Thread(job);
        myThread.start();

        // Runs on the caller's thread, possibly at the same time as the track upload.
        if (zeSport2List.size() != 0) {
            uploadZesportActivity(zeSport2List, appName);
        }

        // The caller's list is extended in place with the records stored under
        // "lastZeSportDataList" before insertion, so it must be mutable, and the caller sees the
        // added items.
        if (isGooglePlayServicesAvailable(context) && isLoggedInGoogleFit(context) && sportModes.size() > 0) {
            if (googleFitSyncHelper == null) {
                googleFitSyncHelper = new GoogleFitSyncHelper(context);
            }
            List<ZeSport2Data> lastZeSport2List = googleFitSyncHelper.getZeSport2List("lastZeSportDataList");
            if (lastZeSport2List != null) {
                sportModes.addAll(lastZeSport2List);
            }
            googleFitSyncHelper.insertZeSportData(sportModes, appName);
        }
    }

}
