/*
 * Reads and sets the watch's menu style as a plain int, and registers a listener for style values
 * the watch reports.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

/**
 * Menu style of the watch.
 */
public interface IMenuStyleProtocol extends IWearableProtocol {
    void getMenuStyle(GetResultCallback<Integer> callback);

    void setMenuStyle(int style, SetResultCallback callback);

    void setMenuStyleListener(NotifyCallback<Integer> callback);
}
