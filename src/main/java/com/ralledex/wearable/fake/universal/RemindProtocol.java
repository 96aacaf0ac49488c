/*
 * Keeps reminders in an in-memory map keyed by id and serves the reminder protocol from it. Every
 * read and write runs inside a task passed to Delay.oneSecond, and the caller's callback fires
 * from that task. Add, edit and delete report success first, then push the whole current set to
 * the listener registered through setRemindListener, if there is one.
 */
package com.ralledex.wearable.fake.universal;

import com.google.common.collect.Lists;
import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.IRemindProtocol;
import com.ralledex.wearable.universal.RemindMode;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class RemindProtocol implements IRemindProtocol {
    /**
     * Listener set by setRemindListener; while it is null, changes are not pushed to anyone.
     */
    private NotifyCallback<List<RemindData>> callback;
    /**
     * A HashMap, so the order of the lists from getAllRemind and notifyChanged follows hashing,
     * not insertion.
     */
    private Map<Integer, RemindData> dataMap = new HashMap<>();

    @Override
    public void getRemind(int id, GetResultCallback<RemindData> callback) {
        Delay.oneSecond(() -> {
            // An unknown id yields null, which is passed to onSuccess as is.
            RemindData remindData = dataMap.get(id);
            callback.onSuccess(remindData);
        });
    }

    @Override
    public void getAllRemind(boolean includeAll, GetResultCallback<List<RemindData>> callback) {
        Delay.oneSecond(() -> {
            List<RemindData> list = new ArrayList<>(dataMap.values());
            callback.onSuccess(list);
        });
    }

    @Override
    public void addRemind(RemindData data, SetResultCallback callback) {
        Delay.oneSecond(() -> {
            // A second add with the same id replaces the first, so adding two records with id 3
            // leaves one.
            dataMap.put(data.id, data);
            callback.onSuccess();
            notifyChanged();
        });
    }

    @Override
    public void editRemind(int id, RemindData data, SetResultCallback callback) {
        Delay.oneSecond(() -> {
            // Stored under the id argument, not data.id: editing id 5 with data.id 7 keeps the
            // record under key 5. An id not yet present is simply added.
            dataMap.put(id, data);
            callback.onSuccess();
            notifyChanged();
        });
    }

    @Override
    public void deleteRemind(int id, SetResultCallback callback) {
        Delay.oneSecond(() -> {
            // Removing an absent id changes nothing and still reports success.
            dataMap.remove(id);
            callback.onSuccess();
            notifyChanged();
        });
    }

    @Override
    public int getRemindMaxCount() {
        return 20;
    }

    @Override
    public void setRemindListener(NotifyCallback<List<RemindData>> callback) {
        this.callback = callback;
    }

    @Override
    public List<RemindMode> getSupportedRemindMode() {
        return Lists.newArrayList(RemindMode.values());
    }

    private void notifyChanged() {
        if (callback != null) {
            // The copy gives the listener a snapshot that later map changes do not alter.
            List<RemindData> list = new ArrayList<>(dataMap.values());
            callback.onNotify(list);
        }
    }
}
