/*
 * Turns the profile saved under USER_INFO_KEY into a QNUser built through QNBleApi.
 * loadSavedPersonalInfo reads and parses that JSON and returns null when nothing is saved.
 * Otherwise it hands the profile to createQnUser, which fills a User bean, parses the birthday and
 * asks QNBleApi to build the user. Athlete type, chosen shape, chosen goal and clothes weight are
 * not in the profile, so they are always set to zero before building.
 */
package com.obmedex.app.smarthome.myscale.protocols;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.google.gson.Gson;
import com.obmedex.app.smarthome.myscale.bean.User;
import com.obmedex.app.smarthome.myscale.bean.UserHelper;
import com.obmedex.app.smarthome.protocols.ISmartHomeIPersonalProtocol;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;
import com.qn.device.listener.QNResultCallback;
import com.qn.device.out.QNBleApi;
import com.qn.device.out.QNIndicateConfig;
import com.qn.device.out.QNUser;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

public class UserCreator {
    private static final String TAG = "UserCreator";
    private QNBleApi qnBleApi;
    private SharedPreferences sharedPreferences;

    public UserCreator(Context context) {
        sharedPreferences = context.getSharedPreferences("MYSCALE_DATA_KEY", Context.MODE_PRIVATE);
        qnBleApi = QNBleApi.getInstance(context);
    }

    /**
     * userType, userIndex and indicateConfig pass straight to the final buildUser call. A
     * userIndex of -1 also triggers an extra short buildUser call first.
     */
    private QNUser createQnUser(ISmartHomeIPersonalProtocol.PersonalInfo personalInfo, int userType,
                                int userIndex, QNIndicateConfig indicateConfig) {

        User singleUser = new User();
        // The pseudonym, not accountId, becomes the user id, and so it is the id passed to every
        // buildUser call.
        singleUser.setUserId(personalInfo.pseudonym);
        singleUser.setHeight(personalInfo.height);
        if (personalInfo.isMale) {
            singleUser.setGender("male");
        } else {
            singleUser.setGender("female");

        }
        singleUser.setAthleteType(0);
        singleUser.setChoseShape(0);
        singleUser.setChoseGoal(0);
        singleUser.setClothesWeight(0.0);

        String birthday = personalInfo.birthday;
        // Birthdays must be yyyy-MM-dd, so "1990-05-17" parses to that date. A null or unparsable
        // string leaves the bean's birthday unset and only logs an error.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd", Locale.US);
        Date date = null;
        try {
            if (birthday != null) {
                date = simpleDateFormat.parse(birthday);
            }
        } catch (ParseException e) {
            Log.e(TAG, "= parse birthday error");
        }
        if (date != null) {
            singleUser.setBirthDay(date);
        }
        // The short overload's returned user is dropped; only its callback message is logged.
        if (userIndex == -1) { //no saved user
            // first create user obj for app
            qnBleApi.buildUser(
                    singleUser.getUserId(), singleUser.getHeight(), singleUser.getGender(),
                    singleUser.getBirthDay(), singleUser.getAthleteType(), new QNResultCallback() {
                        @Override
                        public void onResult(int code, String msg) {
                            Log.d(TAG, "create user message:" + msg);
                        }
                    });
        }

        // Shape and goal are derived from the bean, whose chosen shape and goal were both set to 0
        // above.
        UserShape userShape = UserHelper.GetUserShape(singleUser);
        UserGoal userGoal = UserHelper.GetUserGoal(singleUser);

        // This result is what the method returns. Its callback only logs, so build messages reach
        // the log rather than the caller.
        QNUser user = qnBleApi.buildUser(
                singleUser.getUserId(), singleUser.getHeight(), singleUser.getGender(),
                singleUser.getBirthDay(), singleUser.getAthleteType(),
                userShape, userGoal, singleUser.getClothesWeight(),
                userType, userIndex,
                indicateConfig, new QNResultCallback() {
                    @Override
                    public void onResult(int code, String msg) {
                        Log.d(TAG, "create user message:" + msg);
                    }
                });

        return user;
    }

    private ISmartHomeIPersonalProtocol.PersonalInfo getPersonalInfo() {
        Gson gson = new Gson();
        String jsonPersonInfo = sharedPreferences.getString("USER_INFO_KEY", "");
        return gson.fromJson(jsonPersonInfo, ISmartHomeIPersonalProtocol.PersonalInfo.class);
    }

    /**
     * Returns null when no profile has been saved, so callers must check before using the user.
     */
    public QNUser loadSavedPersonalInfo(int userType, int userIndex, QNIndicateConfig indicateConfig) {
        ISmartHomeIPersonalProtocol.PersonalInfo personalInfo = getPersonalInfo();
        if (personalInfo == null) {
            return null;
        }
        return createQnUser(personalInfo, userType, userIndex, indicateConfig);
    }
}
