/*
 * Keeps a list of preset SMS texts in which an id is simply a position in the list. Add, edit and
 * delete are each deferred through Delay.oneSecond.
 */
package com.ralledex.wearable.fake.universal;

import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.IDefaultSmsProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.ArrayList;
import java.util.List;

public class DefaultSmsProtocol implements IDefaultSmsProtocol {
    private List<String> smsList = new ArrayList<>();
    @Override
    public void getSmsList(GetResultCallback<List<String>> callback) {
        Delay.oneSecond(() -> {
            // Passes the live list, not a copy.
            callback.onSuccess(smsList);
        });
    }

    @Override
    public void addSms(String content, SetResultCallback callback) {
        Delay.oneSecond(() -> {
            smsList.add(content);
            callback.onSuccess();
        });
    }

    @Override
    public void editSms(int id, String content, SetResultCallback callback) {
        Delay.oneSecond(() -> {
            // An id outside 0 to size minus 1 throws IndexOutOfBoundsException, and success is
            // never reported.
            smsList.set(id, content);
            callback.onSuccess();
        });
    }

    @Override
    public void deleteSms(int id, SetResultCallback callback) {
        Delay.oneSecond(() -> {
            // The int argument selects remove by position, so later entries shift down: in [a, b,
            // c], deleting 0 makes c id 1.
            smsList.remove(id);
            callback.onSuccess();
        });
    }

    @Override
    public int getMaxSmsCount() {
        return 1;
    }
}
