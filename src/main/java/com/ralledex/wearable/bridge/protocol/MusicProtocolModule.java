/*
 * Sends the current track to the wearable and relays music-control events back to JavaScript, both
 * through an IMusicProtocol implementation. setCurrentMusic is a write answered through
 * CallbackHelper.setResultCallback. enableEvent installs or removes the listener that emits
 * "MusicEvent".
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.IMusicProtocol;

public class MusicProtocolModule extends BaseProtocolModule<IMusicProtocol>{
    public MusicProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<IMusicProtocol> protocolClass() {
        return IMusicProtocol.class;
    }

    @Override
    public String getName() {
        return "MusicProtocolModule";
    }


    @ReactMethod
    public void setCurrentMusic(String musicName, boolean isPlaying, Promise promise) {
        // musicName and isPlaying are passed through unchanged, in that order, together with a
        // result callback built from the same promise.
        protocol(promise)
                .setCurrentMusic(musicName,isPlaying,CallbackHelper.setResultCallback(promise));
    }




    @ReactMethod
    public void enableEvent(boolean enable){
        if(enable){
            // The control listener and the status write are independent: JS learns of controls
            // only through "MusicEvent" and only after enableEvent(true).
            protocol(null).setMusicControlListener((data)->{
                sendEvent("MusicEvent",data);
            });
        }else{
            protocol(null).setMusicControlListener(null);
        }
    }
}
