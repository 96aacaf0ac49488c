/*
 * Holds the wearer's personal info and an account string in memory, each with a getter and a
 * setter that answer via Delay.oneSecond. The account starts empty, and the PersonalInfo object is
 * created once and updated in place.
 */
package com.ralledex.wearable.fake.universal;

import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.IPersonalProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public class PersonalProtocol implements IPersonalProtocol {

    private PersonalInfo personalInfo = new PersonalInfo();
    private String account = "";

    @Override
    public void getPersonalInfo(GetResultCallback<PersonalInfo> callback) {
        Delay.oneSecond(() -> callback.onSuccess(personalInfo));
    }

    @Override
    public void setPersonalInfo(boolean isMale, int age, int height, int weight, SetResultCallback callback) {
        Delay.oneSecond(() -> {
            // All four fields change together in the deferred task, and callers holding the object
            // from getPersonalInfo see the new values.
            personalInfo.isMale = isMale;
            personalInfo.age = age;
            personalInfo.height = height;
            personalInfo.weight = weight;
            callback.onSuccess();
        });
    }

    @Override
    public void getAccount(GetResultCallback<String> callback) {
        Delay.oneSecond(() -> callback.onSuccess(account));
    }

    @Override
    public void setAccount(String account, SetResultCallback callback) {
        Delay.oneSecond(() -> {
            this.account = account;
            callback.onSuccess();
        });
    }
}
