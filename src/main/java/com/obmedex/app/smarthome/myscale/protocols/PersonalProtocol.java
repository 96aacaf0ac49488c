/*
 * Keeps one user profile as a Gson JSON string under USER_INFO_KEY in the MYSCALE_DATA_KEY
 * preferences file, which the other classes in this package also open. setPersonalInfo replaces
 * the whole record, setAccount rewrites only its accountId, and both getters parse it back on each
 * call. Every method answers through its callback on the calling thread, and only onSuccess is
 * ever called.
 */
package com.obmedex.app.smarthome.myscale.protocols;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;
import com.obmedex.app.smarthome.protocols.ISmartHomeIPersonalProtocol;
import com.obmedex.app.smarthome.protocols.callback.GetResultCallback;
import com.obmedex.app.smarthome.protocols.callback.SetResultCallback;

public class PersonalProtocol implements ISmartHomeIPersonalProtocol {
    private SharedPreferences sharedPreferences;

    public PersonalProtocol(Context context) {
        sharedPreferences = context.getSharedPreferences("MYSCALE_DATA_KEY", Context.MODE_PRIVATE);
    }

    @Override
    public void getPersonalInfo(GetResultCallback<PersonalInfo> getResultCallback) {
        // With nothing saved the default is an empty string, which Gson parses to null, so the
        // callback can receive null.
        String jsonString = sharedPreferences.getString("USER_INFO_KEY", "");
        Gson gson = new Gson();
        PersonalInfo personalInfo = gson.fromJson(jsonString, PersonalInfo.class);

        getResultCallback.onSuccess(personalInfo);
    }


    @Override
    public void setPersonalInfo(String accountId, boolean isMale, int height, int weight, String birthday, String pseudonym, SetResultCallback setResultCallback) {
        PersonalInfo personalInfo = new PersonalInfo();
        personalInfo.birthday = birthday;
        personalInfo.height = height;
        personalInfo.isMale= isMale;
        personalInfo.weight= weight;
        personalInfo.accountId = accountId;
        personalInfo.pseudonym = pseudonym;

        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // a following get sees the new profile even before the disk write finishes.
        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("USER_INFO_KEY", new Gson().toJson(personalInfo));
        editor.apply();

        setResultCallback.onSuccess();
    }

    /**
     * The account is the accountId of the saved profile; null until one is saved.
     */
    @Override
    public void getAccount(GetResultCallback<String> getResultCallback) {
        String jsonString = sharedPreferences.getString("USER_INFO_KEY", "");
        PersonalInfo personalInfo = new Gson().fromJson(jsonString, PersonalInfo.class);

        getResultCallback.onSuccess(personalInfo == null ? null : personalInfo.accountId);
    }

    @Override
    public void setAccount(String account, SetResultCallback setResultCallback) {
        // Reads the saved profile first so that setting the account keeps the other fields. With
        // none saved, a fresh PersonalInfo is used, leaving isMale false, height and weight 0 and
        // the strings null.
        String jsonString = sharedPreferences.getString("USER_INFO_KEY", "");
        PersonalInfo personalInfo = new Gson().fromJson(jsonString, PersonalInfo.class);
        if (personalInfo == null) {
            personalInfo = new PersonalInfo();
        }
        personalInfo.accountId = account;

        SharedPreferences.Editor editor = sharedPreferences.edit();
        editor.putString("USER_INFO_KEY", new Gson().toJson(personalInfo));
        editor.apply();

        setResultCallback.onSuccess();
    }
}
