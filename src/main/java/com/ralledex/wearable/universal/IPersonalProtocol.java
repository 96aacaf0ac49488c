/*
 * Reads and writes the wearer's sex, age, height and weight as one PersonalInfo value, and
 * separately the account string; both pairs of calls answer through callbacks.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

/**
 * The wearer's data and account.
 */
public interface IPersonalProtocol extends IWearableProtocol {
    class PersonalInfo {
        /**
         * Sex is a single flag, true for male.
         */
        public boolean isMale;
        public int age;
        public int height;
        public int weight;
    }

    void getPersonalInfo(GetResultCallback<PersonalInfo> callback);

    void setPersonalInfo(boolean isMale, int age, int height, int weight, SetResultCallback callback);

    void getAccount(GetResultCallback<String> callback);

    void setAccount(String account, SetResultCallback callback);
}
