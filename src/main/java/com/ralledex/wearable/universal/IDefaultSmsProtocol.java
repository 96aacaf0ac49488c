/*
 * Lists, adds, edits and deletes the watch's quick-reply texts; edit and delete take an int id,
 * and getMaxSmsCount reports synchronously how many texts the watch can hold.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;
import java.util.List;

/**
 * Quick-reply texts stored on the watch, addressed by index.
 */
public interface IDefaultSmsProtocol extends IWearableProtocol {
    void getSmsList(GetResultCallback<List<String>> callback);

    void addSms(String content, SetResultCallback callback);

    void editSms(int id, String content, SetResultCallback callback);

    void deleteSms(int id, SetResultCallback callback);

    int getMaxSmsCount();
}
