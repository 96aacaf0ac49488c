/*
 * Reads and sets the current built-in face as an int id and notifies a listener with the id the
 * watch reports. Ids are plain ints with no range declared.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

/**
 * The current built-in watch face, by id.
 */
public interface IWatchFaceProtocol extends IWearableProtocol {
    void getWatchFace(GetResultCallback<Integer> callback);

    void setWatchFace(int watchFace, SetResultCallback callback);

    void setWatchFaceListener(NotifyCallback<Integer> callback);
}
