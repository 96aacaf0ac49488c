/*
 * Keeps the user's sex, age, height and weight, plus an account string, in the
 * "ZeTrackSharedPreference" preferences. The get methods answer synchronously from preferences
 * without touching the device. setPersonalInfo saves the values, keeps them in a field and queues
 * an operation whose execute sends them to the bracelet as UserInfo. setAccount stores locally
 * only.
 */
package com.obmedex.zetrack.universal;

import android.content.Context;
import android.content.SharedPreferences;

import com.obmedex.zetrack.ble.BleOperation;
import com.obmedex.zetrack.ble.BleOperationManager;
import com.obmedex.zetrack.ble.TaskPriority;
import com.ralledex.wearable.universal.IPersonalProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;
import com.melrenia.zhbraceletsdk.bean.UserInfo;

public class ZePersonalInfoProtocol extends ZeBaseProtocol implements IPersonalProtocol {
    private Context context;
    private PersonalInfo personalInfo;
    private static final String ACCOUNT_KEY = "account_key";

    /**
     * execute acts only on SetPersonalInfo.
     */
    enum PersonalInfoOperationType {
        GetPersonalInfo, SetPersonalInfo, GetAccount, SetAccount
    }
    public ZePersonalInfoProtocol(Context context) {
        this.context = context;
    }

    @Override
    public void getPersonalInfo(GetResultCallback<PersonalInfo> callback) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ZeTrackSharedPreference", Context.MODE_PRIVATE);
        // Defaults apply when nothing has been saved: female, age 0, height 170, weight 65.
        boolean isMale =sharedPreferences.getBoolean("user_info_ismale", false);
        int age = sharedPreferences.getInt("user_info_age",0);
        int height = sharedPreferences.getInt("user_info_height",170);
        int weight = sharedPreferences.getInt("user_info_weight",65);
        PersonalInfo personalInfo= new PersonalInfo();
        personalInfo.isMale = isMale;
        personalInfo.age = age;
        personalInfo.weight = weight;
        personalInfo.height = height;

        callback.onSuccess(personalInfo);

    }

    @Override
    public void setPersonalInfo(boolean isMale, int age, int height, int weight, SetResultCallback callback) {
        // The connection check comes first, so nothing is saved when it returns true.
        if(emitBleDisconnectedForSetResult(callback)) {
            return;
        }
        SharedPreferences sharedPreferences = context.getSharedPreferences("ZeTrackSharedPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putBoolean("user_info_ismale",isMale);
        editor.putInt("user_info_age",age);
        editor.putInt("user_info_height",height);
        editor.putInt("user_info_weight",weight);
        editor.apply();

        // execute reads this field when the operation runs. If another call replaces it first, the
        // earlier operation sends the newer values.
        personalInfo = new PersonalInfo();
        personalInfo.isMale = isMale;
        personalInfo.age = age;
        personalInfo.height = height;
        personalInfo.weight = weight;
        BleOperation setPeronalInfo  = new BleOperation(this,false,TaskPriority.Normal,PersonalInfoOperationType.SetPersonalInfo,callback);
        BleOperationManager.getInstance().addTask(setPeronalInfo);

    }

    @Override
    public void getAccount(GetResultCallback<String> callback) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ZeTrackSharedPreference", Context.MODE_PRIVATE);
        // This returns an empty string until an account is set.
        String str = sharedPreferences.getString(ACCOUNT_KEY,"");
        callback.onSuccess(str);
    }

    @Override
    public void setAccount(String account, SetResultCallback callback) {
        // No connection check or device operation is involved, and success is reported right after
        // apply().
        SharedPreferences sharedPreferences = context.getSharedPreferences("ZeTrackSharedPreference", Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString(ACCOUNT_KEY,account);
        editor.apply();
        callback.onSuccess();
    }

    @Override
    public void execute(BleOperation bleOperation) {
        if(!bleOperation.isBleCallbackSupported()) {
            if(bleOperation.getOperationType() == PersonalInfoOperationType.SetPersonalInfo) {
                if(getZhBraceletService() != null) {
                    // The UserInfo arguments go in the order height, weight, age, isMale.
                    getZhBraceletService().setUserInfo(new UserInfo(personalInfo.height,personalInfo.weight,personalInfo.age,personalInfo.isMale));
                }
                Object o = bleOperation.getCallback();
                if(!isCallbackNull(o) && o instanceof SetResultCallback) {
                    ((SetResultCallback)bleOperation.getCallback()).onSuccess();
                }
                emitCompleteEventWithDelay(bleOperation);
            }
        }

    }
}
