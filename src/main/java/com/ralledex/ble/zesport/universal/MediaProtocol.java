/*
 * Forwards take-photo requests from the watch to the app through one lazily created instance. The
 * constructor registers with the shared MediaProperty. Each PhotoPayload then fires the stored
 * callback with null, and only once setTakePhotoListener has supplied one.
 */
package com.ralledex.ble.zesport.universal;

import android.content.Context;

import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.zesport.MediaProperty;
import com.ralledex.ble.zesport.listener.MediaListener;
import com.ralledex.ble.zesport.payload.PhotoPayload;
import com.ralledex.wearable.universal.ITakePhotoProtocol;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

public class MediaProtocol implements ITakePhotoProtocol, MediaListener {
    private static MediaProtocol mediaProtocol;
    private NotifyCallback<Void> callback;
    private Context mcontext;
    private static MediaProperty property = MediaProperty.getInstance();

    public static MediaProtocol getInstance(Context context) {
        if (mediaProtocol == null) {
            mediaProtocol = new MediaProtocol(context);
            
        }
        return mediaProtocol;
    }

    private MediaProtocol(Context context) {
        mcontext = context;
        registerLisnter();
    }

    public void registerLisnter() {
        property.addListener(this);
    }

    public void unRegisterLisnter() {
        property.removeListener(this);
    }

    @Override
    public void setTakePhotoListener(NotifyCallback<Void> callback) {
        this.callback = callback;
    }

    @Override
    public void responseTakePhoto(boolean result, SetResultCallback callback) {
        callback.onSuccess();
    }

    @Override
    public void onMediaDataResponse(IPayload payload) {
        if(payload instanceof PhotoPayload && callback != null) {
            callback.onNotify(null);
        }
    }
}
