/*
 * Declares the personal-profile protocol: get or set a whole PersonalInfo, or just its account id,
 * with results delivered through callbacks.
 */
package com.obmedex.app.smarthome.protocols;

import com.obmedex.app.smarthome.protocols.callback.GetResultCallback;
import com.obmedex.app.smarthome.protocols.callback.SetResultCallback;

public interface ISmartHomeIPersonalProtocol extends ISmartHomeProtocol {
    /**
     * PersonalProtocol stores this through Gson, so the field names become the stored JSON keys.
     * UserCreator expects birthday as yyyy-MM-dd and uses pseudonym as the scale user id.
     */
    class PersonalInfo {
        public boolean isMale;
        public int height;
        public int weight;
        public String birthday;
        public String pseudonym;
        public String accountId;
    }

    void getPersonalInfo(GetResultCallback<PersonalInfo> getResultCallback);

    void setPersonalInfo(String accountId, boolean isMale, int height, int weight,
                         String birthday, String pseudonym, SetResultCallback setResultCallback);
    // account
    void getAccount(GetResultCallback<String> getResultCallback);

    void setAccount(String account,SetResultCallback setResultCallback);

}
