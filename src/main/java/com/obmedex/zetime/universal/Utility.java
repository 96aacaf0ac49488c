/*
 * Gathers static helpers shared by the device layer. It reaches the application context and the
 * connected device through the ZeWearableManager and ZeBleConnection singletons, encodes the
 * device name, deletes a device's sport records on a background task, builds the default
 * quick-reply texts and keeps a contact-to-number map. That map lives in the static contactMap
 * field and is persisted as JSON through the two generic SharedPreferences helpers at the end.
 * Both contactToNumber and getNumber reload it from storage whenever the in-memory copy is empty.
 */
package com.obmedex.zetime.universal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.util.Base64;
import android.util.SparseArray;

import com.google.gson.Gson;
import com.obmedex.roompersistence.ZeDatabase;
import com.obmedex.roompersistence.ZeSportDataDao;
import com.obmedex.zetime.R;
import com.obmedex.zetime.ZeBleConnection;
import com.obmedex.zetime.ZeWearableManager;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

public class Utility {
    public static final String ZE_SP_NAME = "zeSharedPreferences";

    public static final String IS_UPGRADING = "is_upgrading";

    public static final String HR_INTERVAL = "hrInterval";

    public static final String VOLUME = "volume";

    private static final String CONTACT_MAP = "contactMap";

    /**
     * Process-wide cache from contact to number; an empty map is treated as not yet loaded.
     */
    private static Map<String, String> contactMap = new HashMap<>();

    public static Context getAppContext() {
        return ZeWearableManager.getInstance().getAppContext();
    }

    public static String getDeviceName() {
        return ZeBleConnection.getInstance().getCurrentDevice().getName();
    }

    public static String getDeviceNameInBase64() {
        // The UTF-8 bytes are encoded with NO_WRAP, so the result carries no line breaks; for
        // example the name "ab" becomes "YWI=".
        String base64Name = Base64.encodeToString(getDeviceName().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        return base64Name;
    }

    public static void deleteSportDataByDevice(String deviceName) {
        // execute runs doInBackground off the main thread; this method returns at once and reports
        // neither completion nor error.
        DeleteAsyncTask deleteAsyncTask = new DeleteAsyncTask(ZeDatabase.getInstance(getAppContext()).zeSportDataDao());
        deleteAsyncTask.execute(deviceName);
    }

    private static class DeleteAsyncTask extends AsyncTask<String, Void, Void> {
        private ZeSportDataDao zeSportDataDao;

        DeleteAsyncTask(ZeSportDataDao zeSportDataDao) {
            this.zeSportDataDao = zeSportDataDao;
        }

        @Override
        protected Void doInBackground(String... deviceNames) {
            // Only the first name passed to execute is deleted.
            zeSportDataDao.deleteDeviceRelatedData(deviceNames[0]);
            return null;
        }
    }

    public static SparseArray<String> getDefaultReplyMsgArray(Context context) {
        // Keys run from 1 to 6, each mapped to the matching reply string resource resolved in the
        // given context.
        SparseArray<String> replyMsgArray = new SparseArray<>();
        replyMsgArray.put(1, context.getString(R.string.reply1));
        replyMsgArray.put(2, context.getString(R.string.reply2));
        replyMsgArray.put(3, context.getString(R.string.reply3));
        replyMsgArray.put(4, context.getString(R.string.reply4));
        replyMsgArray.put(5, context.getString(R.string.reply5));
        replyMsgArray.put(6, context.getString(R.string.reply6));
        return replyMsgArray;
    }

    public static void contactToNumber(String contact, String number) {
        if (contactMap.size() == 0) {
            // Returns null when the key was never written, and the check below turns that into a
            // fresh map. A saved map that is empty makes this reload repeat on every call.
            contactMap = getSavedObjectFromPreference(ZeWearableManager.getInstance().getAppContext(), ZE_SP_NAME, CONTACT_MAP, HashMap.class);
            if (contactMap == null) {
                contactMap = new HashMap<>();
            }
        }
        // A repeated contact overwrites its previous number, and the whole map is serialised again
        // on every call.
        contactMap.put(contact, number);
        saveObjectToSharedPreference(ZeWearableManager.getInstance().getAppContext(), ZE_SP_NAME, CONTACT_MAP,
                contactMap);
    }

    public static String getNumber(String contact) {
        if (contactMap.size() == 0) {
            contactMap = getSavedObjectFromPreference(ZeWearableManager.getInstance().getAppContext(), ZE_SP_NAME, CONTACT_MAP, HashMap.class);
            if (contactMap == null) {
                contactMap = new HashMap<>();
            }
        }

        if (contactMap.containsKey(contact)) {
            return contactMap.get(contact);
        }
        // Unknown contacts yield an empty string rather than null.
        return "";
    }

    public static void saveObjectToSharedPreference(Context context, String preferenceFileName, String
            serializedObjectKey, Object object) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceFileName, Context
                .MODE_PRIVATE);
        SharedPreferences.Editor sharedPreferencesEditor = sharedPreferences.edit();
        Gson gson = new Gson();
        // Gson serialises the object's fields to JSON. apply writes the edit to disk
        // asynchronously, though the in-memory preference value is updated at once.
        String serializedObject = gson.toJson(object);
        sharedPreferencesEditor.putString(serializedObjectKey, serializedObject);
        sharedPreferencesEditor.apply();
    }


    public static <T> T getSavedObjectFromPreference(Context context, String preferenceFileName, String
            preferenceKey, Class<T> classType) {
        SharedPreferences sharedPreferences = context.getSharedPreferences(preferenceFileName, Context.MODE_PRIVATE);
        // Returns null when the key is missing; otherwise the stored JSON is parsed into
        // classType.
        if (sharedPreferences.contains(preferenceKey)) {
            Gson gson = new Gson();
            return gson.fromJson(sharedPreferences.getString(preferenceKey, ""), classType);
        }
        return null;
    }
}
