package com.obmedex.healthdataintegrationlibrary;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.fitness.Fitness;
import com.google.android.gms.fitness.FitnessActivities;
import com.google.android.gms.fitness.FitnessOptions;
import com.google.android.gms.fitness.data.Bucket;
import com.google.android.gms.fitness.data.DataPoint;
import com.google.android.gms.fitness.data.DataSet;
import com.google.android.gms.fitness.data.DataSource;
import com.google.android.gms.fitness.data.DataType;
import com.google.android.gms.fitness.data.Field;
import com.google.android.gms.fitness.data.Session;
import com.google.android.gms.fitness.request.DataDeleteRequest;
import com.google.android.gms.fitness.request.DataReadRequest;
import com.google.android.gms.fitness.request.SessionInsertRequest;
import com.google.android.gms.fitness.request.SessionReadRequest;
import com.google.android.gms.fitness.result.DataReadResponse;
import com.google.android.gms.fitness.result.SessionReadResponse;
import com.google.android.gms.tasks.OnFailureListener;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.android.gms.tasks.Task;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.obmedex.healthdataintegrationlibrary.events.GoogleUploadEvent;
import com.obmedex.healthdataintegrationlibrary.myscale.MyScaleMeasurement;
import com.obmedex.healthdataintegrationlibrary.util.AppName;
import com.obmedex.healthdataintegrationlibrary.util.CommonMethods;
import com.obmedex.healthdataintegrationlibrary.util.RequestCode;
import com.obmedex.healthdataintegrationlibrary.zesport2.TrackPoint;
import com.obmedex.healthdataintegrationlibrary.zesport2.ZeSport2Data;
import com.obmedex.healthdataintegrationlibrary.zetime.ActivityItem;

import java.lang.reflect.Type;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;

/**
 * Class managing the connection and the sync with Google Fit
 */
public class GoogleFitSyncHelper {
    private static final String TAG = GoogleFitSyncHelper.class.getSimpleName();

    private Context context;
    private Activity activity;
    private AppName currentAppName;

    public GoogleFitSyncHelper(Activity activity, Context context) {
        this.activity = activity;
        this.context = context;
    }

    /**
     * Helpers built with this constructor have no activity. requestOAuthPermission,
     * authorizeMyScaleData and verifySession all pass that activity on, so they need the
     * two-argument constructor.
     */
    public GoogleFitSyncHelper(Context context) {
        this.context = context;
    }

    public GoogleSignInAccount getGoogleAccount() {
        return GoogleSignIn.getLastSignedInAccount(context);
    }

    /**
     * Returns true if the Google Fit permissions are already granted
     * @return true if yes, else false
     */
    public boolean hasOAuthPermission() {
        FitnessOptions fitnessOptions = getFitnessSignInOptions();
        return GoogleSignIn.hasPermissions(GoogleSignIn.getLastSignedInAccount(context), fitnessOptions);
    }

    /**
     * Connect with Google Fit
     * @param appName which app is connecting (zetime, zesport2, MyScale)
     */
    public void connectWithGoogleFit(AppName appName) {
        // The app name is stored before the permission check, so it is kept even when the user
        // still has to grant access.
        saveAppName(appName);

        if (!hasOAuthPermission()) {
            // The user's answer is delivered to the activity's onActivityResult with the
            // FROM_GOOGLE request code.
            requestOAuthPermission();
        } else {
            Log.i(TAG, "Connect to google successfully");
        }
    }

    /**
     * Request the OAuth permission
     */
    private void requestOAuthPermission() {
        FitnessOptions fitnessOptions = getFitnessSignInOptions();

        GoogleSignIn.requestPermissions(
                activity,
                RequestCode.FROM_GOOGLE.getValue(),
                GoogleSignIn.getLastSignedInAccount(activity),
                fitnessOptions);
    }

    /**
     * Disconnect from Google Fit
     */
    public void disconnect() {
        // The account is looked up before signOut is called, so disableFit still receives the
        // signed-in account.
        Fitness.getConfigClient(context, GoogleSignIn.getLastSignedInAccount(context)).disableFit();
        GoogleSignIn.getClient(context, GoogleSignInOptions.DEFAULT_SIGN_IN).signOut();
        Log.i(TAG, "Disconnected with GoogleFit successfully");
    }

    /**
     * Get the saved list of ZeSports for a specific application
     * @param appName app source
     * @return list of saved ZeSports
     */
    public List<ZeSport2Data> getZeSport2List(String appName) {
        SharedPreferences prefs = context.getSharedPreferences("healthdata", Context.MODE_PRIVATE);
        Type type = new TypeToken<List<ZeSport2Data>>() {
        }.getType();
        // The key is the caller's app name string. Gson returns null when nothing has been saved
        // under that key.
        return new Gson().fromJson(prefs.getString(appName, null), type);
    }

    /**
     * Insert the ZeTime data to Google Fit and save it in order to avoid duplicates
     * @param item data from the watch
     * @param lastItem last data inserted
     */
    public void insertZetimeData(ActivityItem item, final ActivityItem lastItem) {

        // Create a new request
        SessionInsertRequest insertRequest = insertFitnessSession(item);

        // Insert request
        Log.i(TAG, "Inserting the session in the History API");
        Fitness.getSessionsClient(context, GoogleSignIn.getLastSignedInAccount(context))
                .insertSession(insertRequest)
                .addOnSuccessListener(new OnSuccessListener<Void>() {
                    @Override
                    public void onSuccess(Void aVoid) {
                        EventBus.getDefault().post(new GoogleUploadEvent("Google - Session insert was successful", true));

                        // The marker is written only on success, so a failed insert leaves the
                        // previous last item in place.
                        CommonMethods.saveObjectToSharedPreference(context, "healthdata", "serializedLastActivityItem", lastItem);
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        EventBus.getDefault().post(new GoogleUploadEvent("Google - There was a problem inserting the session: " + e.getLocalizedMessage(), false));
                    }
                });
    }

    /**
     * Insert the ZeSport data to Google Fit
     * @param listToSend ZeSport data list to send
     * @param appName app source
     */
    public void insertZeSportData(final List<ZeSport2Data> listToSend, AppName appName) {

        final Context newContext = context;
        // createSession reads this field, and this is the only place it is assigned.
        // insertZetimeData therefore uses whatever app name the last call here stored, or ZETIME
        // when the field is still null at that point.
        currentAppName = appName;
        saveAppName(appName);

        for (int i = 0; i < listToSend.size(); i++) {
            final ZeSport2Data zeSport2Data = listToSend.get(i);
            SessionInsertRequest sessionInsertRequest = insertSportSession(zeSport2Data);
            if (sessionInsertRequest == null) {
                // A null request skips only this item. Later items in listToSend are still sent.
                continue;
            }
            Fitness.getSessionsClient(newContext, GoogleSignIn.getLastSignedInAccount(newContext))
                    .insertSession(sessionInsertRequest)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            EventBus.getDefault().post(new GoogleUploadEvent("Google - Session insert was successful", true));
                            // This is the same device-name test insertSportSession uses, so only
                            // ZeTime items update the saved marker.
                            if (zeSport2Data.getDeviceName() != null && zeSport2Data.getDeviceName().toLowerCase().contains("zetime")) {
                                // This saves the object passed in, which insertSportSession only
                                // adjusts through a copy, so it holds the device's running
                                // totals. It is written only after a successful
                                // insert. Requests for the remaining items are built without
                                // waiting for these callbacks, so a save here is not guaranteed to
                                // be seen when the next item is built.
                                CommonMethods.saveObjectToSharedPreference(newContext, "healthdata", "lastUniversalZetimeData", zeSport2Data);
                            }
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            EventBus.getDefault().post(new GoogleUploadEvent("Google - There was a problem inserting the session: " + e.getLocalizedMessage(), false));
                        }
                    });
        }
    }

    /**
     * Create a session object for Google Fit
     * @param startTime start time
     * @param endTime end time
     * @param appName app source
     * @param sportType sport type
     * @return the session object
     */
    public Session createSession(long startTime, long endTime, AppName appName, String sportType) {

        String activityType = "";
        if (appName == AppName.ZETIME) {
            activityType = FitnessActivities.WALKING;
        }

        // Switching on a null appName or sportType throws a NullPointerException. App names other
        // than ZETIME, ZESPORT2 and OBMEDEX keep an empty activity type.
        switch (appName) {
            case ZESPORT2:
            case OBMEDEX:
                switch (sportType) {
                    case "Walking":
                        activityType = FitnessActivities.WALKING;
                        break;
                    case "Biking":
                        activityType = FitnessActivities.BIKING;
                        break;
                    case "Swimming":
                        activityType = FitnessActivities.SWIMMING;
                        break;
                    case "Hiking":
                        activityType = FitnessActivities.HIKING;
                        break;
                    // Unknown sport types become running here but walking in
                    // getFitnessActivityType. For such types the session and its activity segment
                    // therefore carry different activities.
                    default:
                        activityType = FitnessActivities.RUNNING;
                        break;
                }
                break;
        }

        // Create a session with metadata about the activity.
        return new Session.Builder()
                .setName(sportType)
                .setIdentifier("obmedex")
                .setActivity(activityType)
                .setStartTime(startTime, TimeUnit.MILLISECONDS)
                .setEndTime(endTime, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Insert the MyScale data in Google Fit
     * @param myScaleMeasurement data from the MyScale device
     */
    public void insertMyScaleData(final MyScaleMeasurement myScaleMeasurement) {
        // The heart rate point and the weight point are both stamped with this instant, in
        // milliseconds.
        long startTime = myScaleMeasurement.getRecordTimestamp();
        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);
        if (account != null) {
            float heartRateValue = myScaleMeasurement.getHeartRate();
            // Only positive readings are written. A measurement with neither a positive heart rate
            // nor a positive weight sends nothing and posts no event.
            if (heartRateValue > 0) {
                DataSource heartRateDataSource = createDataSource(DataType.TYPE_HEART_RATE_BPM, "By MyScale");

                DataPoint dataPoint = DataPoint.builder(heartRateDataSource)
                        .setField(Field.FIELD_BPM, heartRateValue)
                        .setTimestamp(startTime, TimeUnit.MILLISECONDS)
                        .build();

                DataSet heartRateDataSet = DataSet.builder(heartRateDataSource)
                        .add(dataPoint)
                        .build();

                // Heart rate and weight are inserted as two independent calls. Each posts its own
                // success or failure event.
                Fitness.getHistoryClient(context, account)
                        .insertData(heartRateDataSet)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                Log.e(TAG, "Google - HR insert was successful");
                                EventBus.getDefault().post(new GoogleUploadEvent("Google - HR insert was successful", true));
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                Log.e(TAG, "e.getLocalizedMessage()");
                                EventBus.getDefault().post(new GoogleUploadEvent("Google - There was a problem inserting the session: " + e.getLocalizedMessage(), false));
                            }
                        });
            }

            float weightValue = myScaleMeasurement.getWeight();
            if (weightValue > 0) {
                DataSource weigthDataSource = createDataSource(DataType.TYPE_WEIGHT, "By MyScale");

                DataPoint weightDataSavePoint = DataPoint.builder(weigthDataSource)
                        .setField(Field.FIELD_WEIGHT, weightValue)
                        .setTimestamp(startTime, TimeUnit.MILLISECONDS)
                        .build();

                DataSet weightDataSet = DataSet.builder(weigthDataSource)
                        .add(weightDataSavePoint)
                        .build();

                Fitness.getHistoryClient(context, account)
                        .insertData(weightDataSet)
                        .addOnSuccessListener(new OnSuccessListener<Void>() {
                            @Override
                            public void onSuccess(Void aVoid) {
                                Log.e(TAG, "Google - Weight insert was successful");
                                EventBus.getDefault().post(new GoogleUploadEvent("Google - Weight insert was successful", true));
                            }
                        })
                        .addOnFailureListener(new OnFailureListener() {
                            @Override
                            public void onFailure(Exception e) {
                                Log.e(TAG, "e.getLocalizedMessage()");
                                EventBus.getDefault().post(new GoogleUploadEvent("Google - There was a problem inserting the session: " + e.getLocalizedMessage(), false));
                            }
                        });
            }
        }
    }

    /**
     * Delete a specific MyScale measurement from Google Fit
     * @param myScaleMeasurement measurement to delete
     */
    public void deleteMyScaleMeasurement(final MyScaleMeasurement myScaleMeasurement) {
        long startTime = myScaleMeasurement.getRecordTimestamp();

        GoogleSignInAccount account = GoogleSignIn.getLastSignedInAccount(context);

        if (account != null) {

            // The deletion window starts at the record timestamp and is 100 ms long. It covers the
            // instant at which insertMyScaleData writes both points. If the insert timestamp
            // changes, this window must change with it.
            DataDeleteRequest request = new DataDeleteRequest.Builder()
                    .setTimeInterval(startTime, startTime + 100, TimeUnit.MILLISECONDS)
                    .addDataType(DataType.TYPE_HEART_RATE_BPM)
                    .addDataType(DataType.TYPE_WEIGHT)
                    .build();

            Fitness.getHistoryClient(context, account)
                    .deleteData(request)
                    .addOnSuccessListener(new OnSuccessListener<Void>() {
                        @Override
                        public void onSuccess(Void aVoid) {
                            EventBus.getDefault().post(new GoogleUploadEvent("Google - Session delete was successful", true));
                        }
                    })
                    .addOnFailureListener(new OnFailureListener() {
                        @Override
                        public void onFailure(Exception e) {
                            EventBus.getDefault().post(new GoogleUploadEvent("Google - There was a problem deleteing the session: " + e.getLocalizedMessage(), false));
                        }
                    });
        }
    }

    /**
     * Check if the MyScale data is authorized
     * @return true if yes, else false
     */
    public boolean isMyScaleAutorized() {
        // Keep this option set identical to the one in authorizeMyScaleData, so the check and the
        // request cover the same types.
        FitnessOptions fitnessOptions =
                FitnessOptions.builder()
                        .addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_WRITE)
                        .addDataType(DataType.TYPE_BODY_FAT_PERCENTAGE, FitnessOptions.ACCESS_WRITE)
                        .addDataType(DataType.TYPE_HEART_RATE_BPM, FitnessOptions.ACCESS_WRITE)
                        .build();

        return checkPermissionWithOptions(fitnessOptions);
    }

    /**
     * Authorize the MyScale data according to the data available
     */
    public void authorizeMyScaleData() {
        FitnessOptions fitnessOptions =
                FitnessOptions.builder()
                        .addDataType(DataType.TYPE_WEIGHT, FitnessOptions.ACCESS_WRITE)
                        .addDataType(DataType.TYPE_BODY_FAT_PERCENTAGE, FitnessOptions.ACCESS_WRITE)
                        .addDataType(DataType.TYPE_HEART_RATE_BPM, FitnessOptions.ACCESS_WRITE)
                        .build();

        // The permission screen opens only when a type is still missing. It needs the activity
        // supplied to the two-argument constructor.
        if (!checkPermissionWithOptions(fitnessOptions)) {
            GoogleSignIn.requestPermissions(
                    activity,
                    RequestCode.FROM_GOOGLE.getValue(),
                    getGoogleAccount(),
                    fitnessOptions);
        }
    }

    /**
     * Check if the app is authorized to connect with a specific set of data
     * @param fitnessOptions options to check
     * @return true if yes, else false
     */
    public boolean checkPermissionWithOptions(FitnessOptions fitnessOptions) {
        return GoogleSignIn.hasPermissions(getGoogleAccount(), fitnessOptions);
    }

    /**
     * Reads the fitness history data of the last four weeks and prints it to the logs.
     * @return the read task, or null if no Google account is signed in
     */
    public Task<DataReadResponse> readHistoryData() {
        // Begin by creating the query.
        DataReadRequest readRequest = queryFitnessData();

        // Invoke the History API to fetch the data with the query
        if(GoogleSignIn.getLastSignedInAccount(context) == null) {
            Log.e(TAG, "You did not sign in Google");
            return null;
        }

        return Fitness.getHistoryClient(context, GoogleSignIn.getLastSignedInAccount(context))
                .readData(readRequest)
                .addOnSuccessListener(new OnSuccessListener<DataReadResponse>() {
                    @Override
                    public void onSuccess(DataReadResponse dataReadResponse) {
                        // Print the data read
                        printData(dataReadResponse);
                        Log.d(TAG, "Read history data success");
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.e(TAG, "There was a problem reading the data.", e);
                    }
                });

    }

    /**
     * Logs the sessions named patientName found in the last two weeks, together with their data
     * sets.
     */
    public void verifySession(String patientName) {
        // Read the data that's been inserted
        SessionReadRequest readRequest = readFitnessSession(patientName);

        Fitness.getSessionsClient(activity, GoogleSignIn.getLastSignedInAccount(activity))
                .readSession(readRequest)
                .addOnSuccessListener(new OnSuccessListener<SessionReadResponse>() {
                    @Override
                    public void onSuccess(SessionReadResponse sessionReadResponse) {
                        List<Session> sessions = sessionReadResponse.getSessions();
                        Log.i(TAG, "Session read was successful. Number of returned sessions is: "
                                + sessions.size());
                        for (Session session : sessions) {
                            // Process the session
                            dumpSession(session);

                            // Process the data sets for this session
                            List<DataSet> dataSets = sessionReadResponse.getDataSet(session);
                            for (DataSet dataSet : dataSets) {
                                dumpDataSet(dataSet);
                            }
                        }
                    }
                })
                .addOnFailureListener(new OnFailureListener() {
                    @Override
                    public void onFailure(Exception e) {
                        Log.i(TAG, "Failed to read session");
                    }
                });
    }

    /**
     * Print a specific set of data
     * @param dataSet the specific set of data
     */
    private void dumpDataSet(DataSet dataSet) {
        Log.i(TAG, "Data returned for Data type: " + dataSet.getDataType().getName());

        for (DataPoint dp : dataSet.getDataPoints()) {
            DateFormat dateFormat = DateFormat.getDateTimeInstance();

            Log.i(TAG, "Data point:");
            Log.i(TAG, "\tType: " + dp.getDataType().getName());
            Log.i(TAG, "\tStart: " + dateFormat.format(dp.getStartTime(TimeUnit.MILLISECONDS)));
            Log.i(TAG, "\tEnd: " + dateFormat.format(dp.getEndTime(TimeUnit.MILLISECONDS)));

            for (Field field : dp.getDataType().getFields()) {
                Log.i(TAG, "\tField: " + field.getName() + " Value: " + dp.getValue(field));
            }
        }
    }

    /**
     * Dump the session object to logs
     * @param session the session to dump
     */
    private void dumpSession(Session session) {
        // Constructing useful information about the returned session.
        DateFormat dateFormat = DateFormat.getDateTimeInstance();
        Log.i(TAG, "Data returned for Session: " + session.getName()
                + "\n\tDescription: " + session.getDescription()
                + "\n\tStart: " + dateFormat.format(session.getStartTime(TimeUnit.MILLISECONDS))
                + "\n\tEnd: " + dateFormat.format(session.getEndTime(TimeUnit.MILLISECONDS)));
    }

    /**
     * Save the app source
     * @param appName app source to save
     */
    private void saveAppName(AppName appName) {
        // apply writes to disk in the background, but the new value can be read at once through
        // the same preferences.
        SharedPreferences.Editor prefs = context.getSharedPreferences("healthdata", Context.MODE_PRIVATE).edit();
        prefs.putString("appname", appName.getValue());
        prefs.apply();
    }

    /**
     * Get the saved app source
     * @return the saved app source
     */
    private AppName loadAppName() {
        SharedPreferences prefs = context.getSharedPreferences("healthdata", Context.MODE_PRIVATE);
        // An empty string is passed when no app name has been saved yet.
        return AppName.fromString(prefs.getString("appname", ""));
    }

    /**
     * Save the data in Shared Preferences
     * @param key key to save
     * @param newJson data to save
     */
    private void set(String key, String newJson) {
        SharedPreferences.Editor prefs = context.getSharedPreferences("healthdata", Context.MODE_PRIVATE).edit();
        prefs.putString(key, newJson);
        prefs.apply();
    }

    /**
     * Save a list as JSON in Shared Preferences
     * @param key key to save
     * @param list data to save
     */
    private <T> void setList(String key, List<T> list) {
        Gson gson = new Gson();
        String json = gson.toJson(list);
        set(key, json);
    }

    /**
     * Print the data read to logs
     * @param dataReadResponse data to dump
     */
    public void printData(DataReadResponse dataReadResponse) {
        // If the DataReadRequest object specified aggregated data, dataReadResponse.getBuckets()
        // will be populated. If the DataReadRequest object specified raw data,
        // dataReadResponse.getDataSets() will be populated.
        if (dataReadResponse.getBuckets().size() > 0) {
            Log.i(TAG, "Number of returned buckets of DataSets is: "
                    + dataReadResponse.getBuckets().size());
            for (Bucket bucket : dataReadResponse.getBuckets()) {
                List<DataSet> dataSets = bucket.getDataSets();
                for (DataSet dataSet : dataSets) {
                    dumpDataSet(dataSet);
                }
            }
        } else if (dataReadResponse.getDataSets().size() > 0) {
            Log.i(TAG, "Number of returned DataSets is: "
                    + dataReadResponse.getDataSets().size());
            for (DataSet dataSet : dataReadResponse.getDataSets()) {
                dumpDataSet(dataSet);
            }
        }
    }

    /**
     * Build a request for reading fitness data
     * Then construct and return a data read request
     */
    public DataReadRequest queryFitnessData() {
        // Setting a start and end date using a range of 4 weeks before this moment.
        Calendar cal = Calendar.getInstance();
        cal.setTime(new Date());
        long endTime = cal.getTimeInMillis();
        // Four weeks back means the range covers the last 28 days up to now.
        cal.add(Calendar.WEEK_OF_MONTH, -4);
        long startTime = cal.getTimeInMillis();

        java.text.DateFormat dateFormat = DateFormat.getDateInstance();
        Log.i(TAG, "Range Start: " + dateFormat.format(startTime));
        Log.i(TAG, "Range End: " + dateFormat.format(endTime));

        return new DataReadRequest.Builder()
                // The data request can specify multiple data types to return, effectively
                // combining multiple data queries into one call.
                .read(DataType.TYPE_ACTIVITY_SEGMENT)
                .read(DataType.TYPE_STEP_COUNT_DELTA)
                .read(DataType.TYPE_DISTANCE_DELTA)
                .read(DataType.TYPE_CALORIES_EXPENDED)
                .read(DataType.AGGREGATE_HEART_RATE_SUMMARY)
                .read(DataType.TYPE_CYCLING_PEDALING_CADENCE)
                .read(DataType.TYPE_LOCATION_SAMPLE)
                .read(DataType.TYPE_SPEED)
                .read(DataType.TYPE_STEP_COUNT_CADENCE)
                .read(DataType.TYPE_HEART_RATE_BPM)
                .setTimeRange(startTime, endTime, TimeUnit.MILLISECONDS)
                .build();
    }

    /**
     * Build a request for reading session data
     * @param patientName associated with the session to read
     * @return readRequest the object that specifies the data to read:
     */
    private SessionReadRequest readFitnessSession(String patientName) {
        Log.i(TAG, "Reading History API results for session: ");

        Calendar cal = Calendar.getInstance();
        Date now = new Date();
        cal.setTime(now);
        // The end is the start of tomorrow in local time, and the start is 14 days before that.
        // For example, a call on a Tuesday at 15:00 reads from the Wednesday two weeks earlier at
        // 00:00 up to this Wednesday at 00:00. Milliseconds are not cleared, so both bounds keep
        // the current millisecond.
        cal.add(Calendar.DATE, 1);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        long endTime = cal.getTimeInMillis();
        cal.add(Calendar.WEEK_OF_YEAR, -2);
        long startTime = cal.getTimeInMillis();

        return new SessionReadRequest.Builder()
                .setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS)
                .read(DataType.TYPE_ACTIVITY_SEGMENT)
                .read(DataType.TYPE_STEP_COUNT_DELTA)
                .read(DataType.TYPE_DISTANCE_DELTA)
                .read(DataType.TYPE_CALORIES_EXPENDED)
                .read(DataType.AGGREGATE_HEART_RATE_SUMMARY)
                .read(DataType.TYPE_CYCLING_PEDALING_CADENCE)
                .read(DataType.TYPE_LOCATION_SAMPLE)
                .read(DataType.TYPE_SPEED)
                .read(DataType.TYPE_STEP_COUNT_CADENCE)
                .read(DataType.TYPE_HEART_RATE_BPM)
                .setSessionName(patientName)
                .build();
    }

    /**
     * Create a data source with the app that is uploading
     * @return the raw data source
     */
    private DataSource createDataSource(DataType dataType, String streamName) {
        // Every source is a raw source owned by this package. The stream name is what tells
        // sources of the same data type apart.
        DataSource.Builder sourceBuilder = new DataSource.Builder()
                .setAppPackageName(context.getPackageName())
                .setDataType(dataType)
                .setStreamName(streamName)
                .setType(DataSource.TYPE_RAW);
        return sourceBuilder.build();
    }

    /**
     * Get the data types the app asks Google Fit access for
     * @return FitnessOptions to connect
     */
    private FitnessOptions getFitnessSignInOptions() {
        // hasOAuthPermission checks every type listed here. Adding a type makes users who are
        // already connected count as unauthorized until they grant access again.
        return FitnessOptions.builder()
                .addDataType(DataType.TYPE_ACTIVITY_SEGMENT, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_STEP_COUNT_DELTA, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_DISTANCE_DELTA, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_CALORIES_EXPENDED, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.AGGREGATE_HEART_RATE_SUMMARY, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_CYCLING_PEDALING_CADENCE, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_LOCATION_SAMPLE, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_SPEED, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_STEP_COUNT_CADENCE, FitnessOptions.ACCESS_WRITE)
                .addDataType(DataType.TYPE_HEART_RATE_BPM, FitnessOptions.ACCESS_WRITE)
                .build();
    }

    /**
     * Insert a session by inserting the zetime data
     * @param walkData activity item data to insert
     * @return the insert session request
     */
    private SessionInsertRequest insertFitnessSession(ActivityItem walkData) {
        Log.i(TAG, "Creating a new data in a specific interval for a walking");
        SessionInsertRequest insertRequest = null;

        try {
            long startTime = walkData.getBeginTime();
            long endTime = walkData.getEndTime();

            DataSource stepSource = new DataSource.Builder()
                    .setAppPackageName(context.getPackageName())
                    .setDataType(DataType.TYPE_STEP_COUNT_DELTA)
                    .setStreamName("ZeTime Walk - steps")
                    .setType(DataSource.TYPE_RAW)
                    .build();

            // Each data set holds one point that spans the whole item, from the begin time to the
            // end time.
            DataSet stepDataSet = DataSet.create(stepSource);
            DataPoint stepDataPoint = stepDataSet.createDataPoint().setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);
            stepDataPoint.getValue(Field.FIELD_STEPS).setInt(walkData.getSteps());
            stepDataSet.add(stepDataPoint);


            DataSource distanceSource = new DataSource.Builder()
                    .setAppPackageName(context.getPackageName())
                    .setDataType(DataType.TYPE_DISTANCE_DELTA)
                    .setStreamName("ZeTime Walk - distance")
                    .setType(DataSource.TYPE_RAW)
                    .build();
            DataSet distanceDataSet = DataSet.create(distanceSource);
            DataPoint distanceDataPoint = distanceDataSet.createDataPoint().setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);
            distanceDataPoint.getValue(Field.FIELD_DISTANCE).setFloat(walkData.getDistance());
            distanceDataSet.add(distanceDataPoint);

            DataSource calorieSource = new DataSource.Builder()
                    .setAppPackageName(context.getPackageName())
                    .setDataType(DataType.TYPE_CALORIES_EXPENDED)
                    .setStreamName("ZeTime Walk - calories")
                    .setType(DataSource.TYPE_RAW)
                    .build();
            DataSet calorieDataSet = DataSet.create(calorieSource);
            DataPoint calorieDataPoint = calorieDataSet.createDataPoint().setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);
            calorieDataPoint.getValue(Field.FIELD_CALORIES).setFloat(walkData.getCalories());
            calorieDataSet.add(calorieDataPoint);

            DataSource heartRateSource = new DataSource.Builder()
                    .setAppPackageName(context.getPackageName())
                    .setDataType(DataType.AGGREGATE_HEART_RATE_SUMMARY)
                    .setStreamName("ZeTime Walk - heart rate")
                    .setType(DataSource.TYPE_RAW)
                    .build();
            DataSet heartRateDataSet = DataSet.create(heartRateSource);
            DataPoint heartRateDataPoint = heartRateDataSet.createDataPoint().setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);
            // The heart rate summary type needs the average, maximum and minimum fields all set on
            // the single point.
            heartRateDataPoint.getValue(Field.FIELD_AVERAGE).setFloat(walkData.getAvgRate());
            heartRateDataPoint.getValue(Field.FIELD_MAX).setFloat(walkData.getMaxRate());
            heartRateDataPoint.getValue(Field.FIELD_MIN).setFloat(walkData.getMinRate());
            heartRateDataSet.add(heartRateDataPoint);

            DataSource activityWalking = new DataSource.Builder()
                    .setAppPackageName(context.getPackageName())
                    .setDataType(DataType.TYPE_ACTIVITY_SEGMENT)
                    .setStreamName("ZeTime Walk-activity segments")
                    .setType(DataSource.TYPE_RAW)
                    .build();
            DataSet activityDataSet = DataSet.create(activityWalking);
            DataPoint activityDataPoint = activityDataSet.createDataPoint().setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);
            activityDataPoint.getValue(Field.FIELD_ACTIVITY).setActivity(FitnessActivities.WALKING);
            activityDataSet.add(activityDataPoint);

            // Create a session with metadata about the activity.
            Session session = createSession(startTime, endTime, currentAppName != null ? currentAppName : AppName.ZETIME, "ZeTime Walk");

            // Build a session insert request
            insertRequest = new SessionInsertRequest.Builder()
                    .setSession(session)
                    .addDataSet(stepDataSet)
                    .addDataSet(distanceDataSet)
                    .addDataSet(calorieDataSet)
                    .addDataSet(heartRateDataSet)
                    .addDataSet(activityDataSet)
                    .build();
        } catch (IllegalArgumentException iae) {
            Log.e(TAG, "error from Google Fit");
        }

        return insertRequest;
    }

    /**
     * Insert a session by inserting the zesport2 data
     * @param walkData ZeSport2 data to insert
     * @return the insert session request
     */
    private SessionInsertRequest insertSportSession(ZeSport2Data walkData) {
        Log.i(TAG, "Insert sport session");
        // The session length comes from the sport time in minutes. For example, a start of
        // 1,000,000 ms and a sport time of 30 give an end of 1,000,000 + 30 × 60 × 1000 =
        // 2,800,000 ms. For items whose device name contains "zetime", this end is then rewritten
        // by populateLastZeTimeData.
        walkData.setEndTimeStamp(walkData.getStartTimeStamp() + walkData.getSportTime() * 60 * 1000);
        if (walkData.getDeviceName() != null) {
            if (walkData.getDeviceName().toLowerCase().contains("zetime")) {
                walkData = populateLastZeTimeData(new Gson().fromJson(new Gson().toJson(walkData), ZeSport2Data.class), context);
            }
        }
        // A session of zero or negative length is never built. This happens when the sport time is
        // 0, or when the ZeTime adjustment leaves no new minutes.
        if (walkData.getStartTimeStamp() >= walkData.getEndTimeStamp()) {
            return null;
        }
        SessionInsertRequest insertRequest = null;

        try {
            // Create a data set of step count
            long startTime = walkData.getStartTimeStamp();
            long endTime = walkData.getEndTimeStamp();

            DataSet stepDataSet = DataSet.create(createDataSource(DataType.TYPE_STEP_COUNT_DELTA, walkData.getSportType() + " - steps"));

            // Swimming and biking sessions carry no step point. The empty step set is then left
            // out of the request below.
            if (!walkData.getSportType().equals("Swimming") && !walkData.getSportType().equals("Biking")) {
                DataPoint stepDataPoint = stepDataSet.createDataPoint().setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);
                stepDataPoint.getValue(Field.FIELD_STEPS).setInt(walkData.getStep());
                stepDataSet.add(stepDataPoint);
            }

            // Create a data set of distance
            DataSet distanceDataSet = DataSet.create(createDataSource(DataType.TYPE_DISTANCE_DELTA, walkData.getSportType() + " - distance"));
            DataPoint distanceDataPoint = distanceDataSet.createDataPoint().setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);
            distanceDataPoint.getValue(Field.FIELD_DISTANCE).setFloat(walkData.getDistance());
            distanceDataSet.add(distanceDataPoint);

            DataSet calorieDataSet = DataSet.create(createDataSource(DataType.TYPE_CALORIES_EXPENDED, walkData.getSportType() + " - calories"));
            DataPoint calorieDataPoint = calorieDataSet.createDataPoint().setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);
            calorieDataPoint.getValue(Field.FIELD_CALORIES).setFloat(walkData.getCalories());
            calorieDataSet.add(calorieDataPoint);

            DataSet gpsDataSet = DataSet.create(createDataSource(DataType.TYPE_LOCATION_SAMPLE, walkData.getSportType() + " - GPS"));
            DataSet hrDataSet = DataSet.create(createDataSource(DataType.TYPE_HEART_RATE_BPM, walkData.getSportType() + " - Heart Rate"));
            long lastTimeStamp = 0;
            // Each track point covers the span from the previous point's timestamp to its own. The
            // first point starts at the session start. For example, a start of 1000 with points at
            // 1500 and 2200 gives the spans [1000, 1500] and [1500, 2200].
            for (int trackIndex = 0; trackIndex < walkData.getTrackPointList().size(); trackIndex++) {
                TrackPoint trackpoint = walkData.getTrackPointList().get(trackIndex);
                DataPoint gpsDataPoint;
                DataPoint hrDataPoint;
                if (trackIndex == 0) {
                    gpsDataPoint = gpsDataSet.createDataPoint().setTimeInterval(startTime, trackpoint.getTimestamp(), TimeUnit.MILLISECONDS);
                    hrDataPoint = hrDataSet.createDataPoint().setTimeInterval(startTime, trackpoint.getTimestamp(), TimeUnit.MILLISECONDS);
                } else {
                    gpsDataPoint = gpsDataSet.createDataPoint().setTimeInterval(lastTimeStamp, trackpoint.getTimestamp(), TimeUnit.MILLISECONDS);
                    hrDataPoint = hrDataSet.createDataPoint().setTimeInterval(lastTimeStamp, trackpoint.getTimestamp(), TimeUnit.MILLISECONDS);
                }


                // Coordinates outside the valid latitude and longitude ranges are dropped. The
                // exact pair (0, 0) is treated as no position and dropped as well.
                boolean isSatisfiedGPSPointData = trackpoint.getLatitude() >= -90
                        && trackpoint.getLatitude() <= 90
                        && trackpoint.getLongitude() >= -180
                        && trackpoint.getLongitude() <= 180
                        && !(trackpoint.getLatitude() == 0 && trackpoint.getLongitude() == 0);
                if (isSatisfiedGPSPointData) {
                    gpsDataPoint.getValue(Field.FIELD_LATITUDE).setFloat((float) trackpoint.getLatitude());
                    gpsDataPoint.getValue(Field.FIELD_LONGITUDE).setFloat((float) trackpoint.getLongitude());
                    gpsDataPoint.getValue(Field.FIELD_ALTITUDE).setFloat((float) trackpoint.getAltitude());
                    // No accuracy is known for track points, so every sample is written with
                    // accuracy 0.
                    gpsDataPoint.getValue(Field.FIELD_ACCURACY).setFloat(0);
                    gpsDataSet.add(gpsDataPoint);
                }
                // A heart rate of 0 is treated as no reading and is not written.
                if (trackpoint.getHeartRate() != 0) {
                    hrDataPoint.getValue(Field.FIELD_BPM).setFloat(trackpoint.getHeartRate());
                    hrDataSet.add(hrDataPoint);
                }


                // This advances even when the point's GPS or heart rate was dropped, so the next
                // kept point's span starts at the skipped point's timestamp.
                lastTimeStamp = trackpoint.getTimestamp();
            }


            DataSet activityDataSet = DataSet.create(createDataSource(DataType.TYPE_ACTIVITY_SEGMENT, walkData.getSportType() + " - activity segments"));

            DataPoint activityDataPoint = activityDataSet.createDataPoint().setTimeInterval(startTime, endTime, TimeUnit.MILLISECONDS);
            activityDataPoint.getValue(Field.FIELD_ACTIVITY).setActivity(getFitnessActivityType(walkData.getSportType()));
            activityDataSet.add(activityDataPoint);


            // Create a session with metadata about the activity.
            Session session = createSession(startTime, endTime, currentAppName, walkData.getSportType());

            // Build a session insert request
            SessionInsertRequest.Builder builder = new SessionInsertRequest.Builder();
            builder.setSession(session);

            // Data sets left empty are not added to the request.
            if (!stepDataSet.isEmpty()) {
                builder.addDataSet(stepDataSet);
            }
            if (!distanceDataSet.isEmpty()) {
                builder.addDataSet(distanceDataSet);
            }
            if (!calorieDataSet.isEmpty()) {
                builder.addDataSet(calorieDataSet);
            }
            if (!gpsDataSet.isEmpty()) {
                builder.addDataSet(gpsDataSet);
            }
            if (!hrDataSet.isEmpty()) {
                builder.addDataSet(hrDataSet);
            }
            if (!activityDataSet.isEmpty()) {
                builder.addDataSet(activityDataSet);
            }

            insertRequest = builder.build();
        } catch (IllegalArgumentException iae) {
            Log.e(TAG, "error from Google Fit");
        }
        return insertRequest;
    }

    /**
     * Get the activities from the sessions imported by zesport2
     * @param sportType name of the sport activity
     * @return matched activity, walking if the sport is unknown
     */
    private String getFitnessActivityType(String sportType) {
        // Unknown sport types map to walking. A null sport type throws a NullPointerException in
        // the switch.
        String activity = "";
        switch (sportType) {

            case "Indoor Running":
            case "Trail Running":
            case "Running":
                activity = FitnessActivities.RUNNING;
                break;
            case "Walking":
                activity = FitnessActivities.WALKING;
                break;
            case "Biking":
                activity = FitnessActivities.BIKING;
                break;
            case "Swimming":
                activity = FitnessActivities.SWIMMING;
                break;
            case "Hiking":
                activity = FitnessActivities.HIKING;
                break;
            default:
                activity = FitnessActivities.WALKING;
                break;
        }

        return activity;
    }

    /**
     * Subtract the last uploaded zetime data of the same day from the given data
     * @param data ZeSport data to compare with the last data uploaded
     * @param context context of the app
     * @return the adjusted data
     */
    private ZeSport2Data populateLastZeTimeData(ZeSport2Data data, Context context) {
        // The saved object is the last ZeTime item whose insert succeeded. It is written by the
        // success callback in insertZeSportData.
        ZeSport2Data lastData = CommonMethods.getSavedObjectFromPreference(context, "healthdata", "lastUniversalZetimeData", ZeSport2Data.class);
        if (lastData != null) {
            // Formatting to a day string compares calendar days, not 24-hour spans.
            DateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date lastEndDate = new Date(lastData.getEndTimeStamp());
            String lastEndDay = dateFormat.format(lastEndDate);
            Date oldEndDate = new Date(data.getEndTimeStamp());


            // Totals are only subtracted when both end timestamps fall on the same calendar day.
            // The day is formatted in the device's default time zone, so values from a previous
            // day are sent unchanged.
            if (dateFormat.format(oldEndDate).equals(lastEndDay)) {
                // The end is recomputed from the original start and the full sport time, before
                // any subtraction. It gives the same value insertSportSession already set.
                data.setEndTimeStamp(data.getStartTimeStamp() + data.getSportTime() * 60 * 1000);
                // The deltas can be zero or negative when the new totals are not larger than the
                // saved ones. A sport time that drops to 0 or below makes insertSportSession
                // return null.
                data.setStep(data.getStep() - lastData.getStep());
                data.setDistance(data.getDistance() - lastData.getDistance());
                data.setSportTime(data.getSportTime() - lastData.getSportTime());
                data.setCalories(data.getCalories() - lastData.getCalories());
                // The start moves forward so the session covers only the newly added minutes at
                // the end. For example, with a start of 08:00, 90 total minutes and 60 already
                // uploaded, the end is 09:30, the new sport time is 30 and the start becomes
                // 09:00.
                data.setStartTimeStamp(data.getEndTimeStamp() - data.getSportTime() * 60 * 1000);
            }
        }
        return data;
    }
}
