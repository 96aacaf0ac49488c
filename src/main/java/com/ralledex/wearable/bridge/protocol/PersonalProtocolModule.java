/*
 * Reads and writes the user profile and account through an IPersonalProtocol implementation for
 * JavaScript. The two getters settle their promises through CallbackHelper.getResultCallback and
 * the two setters through setResultCallback. Profile and account are separate calls, so setting
 * one does not send the other.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.IPersonalProtocol;

public class PersonalProtocolModule extends BaseProtocolModule<IPersonalProtocol>{
    public PersonalProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<IPersonalProtocol> protocolClass() {
        return IPersonalProtocol.class;
    }

    @Override
    public String getName() {
        return "PersonalProtocolModule";
    }


    @ReactMethod
    public void getPersonalInfo(Promise promise){
        protocol(promise)
                .getPersonalInfo(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void setPersonalInfo(boolean isMale, int age,int height,int weight, Promise promise){
        protocol(promise)
                .setPersonalInfo(isMale,age,height,weight,CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void getAccount(Promise promise){
        protocol(promise)
                .getAccount(CallbackHelper.getResultCallback(promise));
    }

    @ReactMethod
    public void setAccount(String account, Promise promise){
        protocol(promise)
                .setAccount(account,CallbackHelper.setResultCallback(promise));
    }
}
