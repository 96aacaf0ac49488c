/*
 * Reads and writes the user's gender, age, height and weight on the watch through BluetoothSDK,
 * converting between the device's positional result array and PersonalInfo. An account string is
 * kept on the phone through Utility's preference helpers. The device calls are asynchronous and
 * report through the given callback, which may be null, while the account calls answer
 * synchronously.
 */
package com.obmedex.zetime.universal;

import cn.selnorex.bluetoothsdk.app.BluetoothSDK;
import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;

import com.ralledex.wearable.universal.IPersonalProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public class ZePersonalProtocol implements IPersonalProtocol {
    private static final String ACCOUNT = "account";

    @Override
    public void getPersonalInfo(final GetResultCallback<PersonalInfo> callback) {
        BluetoothSDK.getUserInfo(new ResultCallBack() {
            @Override
            public void onSuccess(int commandID, Object[] result) {
                // Gender code 0 means male, the same encoding that setPersonalInfo writes.
                boolean isMale = (int) result[0] == 0;

                PersonalInfo personalInfo = new PersonalInfo();
                personalInfo.isMale = isMale;
                personalInfo.age = (int) result[1];
                personalInfo.height = (int) result[2];
                // Weight arrives as a boxed float. Unboxing to float first and then casting to int
                // truncates it, so 70.9 becomes 70.
                personalInfo.weight = (int) (float) result[3];
                if (callback != null) {
                    callback.onSuccess(personalInfo);
                }
            }

            @Override
            public void onFail(int commandID) {
                if (callback != null) {
                    callback.onFailed(800, "Get personal info failed");
                }
            }
        });
    }

    @Override
    public void setPersonalInfo(boolean isMale, int age, int height, int weight, final SetResultCallback callback) {
        BluetoothSDK.setUserInfo(new ResultCallBack() {
            @Override
            public void onSuccess(int commandID, Object[] result) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int commandID) {
                if (callback != null) {
                    callback.onFailed(300, "Set personal info failed");
                }
            }
        }, isMale ? 0 : 1, age, height, weight);
    }

    /**
     * The watch keeps no account, so the phone keeps it in the app's shared preferences.
     */
    @Override
    public void getAccount(GetResultCallback<String> callback) {
        if (callback != null) {
            callback.onSuccess(Utility.getSavedObjectFromPreference(Utility.getAppContext(), Utility.ZE_SP_NAME, ACCOUNT, String.class));
        }
    }

    @Override
    public void setAccount(String content, SetResultCallback callback) {
        Utility.saveObjectToSharedPreference(Utility.getAppContext(), Utility.ZE_SP_NAME, ACCOUNT, content);
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
