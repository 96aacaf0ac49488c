/*
 * Declares the contract a health-data sync implementation fulfils: setup from a Context,
 * authorization against a HealthProvider for an AppName, posting ZeSport2 data, and groups of
 * calls for Google Fit, MyScale and Strava covering login or authorization checks, measurement and
 * activity upload, measurement deletion and disconnection. Only signatures are fixed here, so any
 * required order, such as calling init first, is left to implementations.
 */
package com.obmedex.healthdataintegrationlibrary;

import android.app.Activity;
import android.content.Context;

import com.obmedex.healthdataintegrationlibrary.myscale.MyScaleMeasurement;
import com.obmedex.healthdataintegrationlibrary.util.AppName;
import com.obmedex.healthdataintegrationlibrary.util.HealthProvider;
import com.obmedex.healthdataintegrationlibrary.zesport2.ZeSport2Data;
import com.obmedex.healthdataintegrationlibrary.zetime.AvgHeartRate;
import com.obmedex.healthdataintegrationlibrary.zetime.SportMode;

import java.util.List;

public interface IHealthProviderSync {
    public void init(Context context);

    public void authorizeWith(HealthProvider heathProvider, Activity activity, AppName appname);

    public void postZeSport2(List<ZeSport2Data> zeSport2Data, Context context, AppName appname);

    public boolean isGoogleFitSupported(Context context);

    public void disconnectWithGoogleFit(Context context);

    public boolean isLoggedInGoogleFit(Context context);

    public void authorizeMyScaleSync(Activity activity);

    public void submitMeasurement(Context context, MyScaleMeasurement measurement);

    public void deleteMeasurement(Context context, MyScaleMeasurement measurement);

    public boolean isMyScaleAuthorized(Context context);

    public void postActivities(List<SportMode> sportmodeArr, List<AvgHeartRate> avgHeartRateHashMapList, Context context);

    public void deauthorizationWithStrava(Context context);

    public boolean isLoggedInStrava(Context context);

    /**
     * Returns nothing, so whatever the code is exchanged for must reach callers by another route.
     */
    public void getStravaToken(String code, AppName appname);

}
