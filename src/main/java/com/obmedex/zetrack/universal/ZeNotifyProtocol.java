/*
 * Turns incoming calls, SMS and app notifications into a line of text plus a numeric message type,
 * and queues each one as a BleOperation that execute later hands to the bracelet service's
 * setRemind. Each send method first checks a connection helper and a per-kind on/off switch in the
 * "ZeTrackSharedPreference" preferences, which defaults to on. Named senders are recorded with
 * their numbers in a contact map, which is saved as JSON in the same preferences and reloaded in
 * the constructor. Missed-call and off-hook events are not queued; they close the call on the
 * bracelet at once.
 */
package com.obmedex.zetrack.universal;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.telecom.TelecomManager;
import android.util.Pair;

import com.google.gson.Gson;
import com.melrenia.zhbraceletsdk.service.BleConstant;
import com.obmedex.zetrack.ble.BleOperation;
import com.obmedex.zetrack.ble.BleOperationManager;
import com.obmedex.zetrack.ble.OperationType;
import com.obmedex.zetrack.ble.TaskPriority;
import com.ralledex.wearable.universal.INotifyProtocol;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

/**
 * Bridges phone, SMS and app notifications to the bracelet. The send methods store the text and
 * type in fields and with each queued operation; execute uses the values stored with the
 * operation it runs.
 */
public class ZeNotifyProtocol extends ZeBaseProtocol implements INotifyProtocol {
    /**
     * Preference key under which the contact map is stored as a JSON string.
     */
    private static final String CONTACT_MAP = "contact_map";
    private Context context;
    /**
     * Sender name to number. It is filled from preferences at construction, and each named SMS or
     * call rewrites the whole map to storage.
     */
    private Map<String, String> contactMap = new HashMap<>();
    /**
     * Filled on the first isNotificationFromMissCall call and kept for the life of this object,
     * because it is only refilled while empty.
     */
    private List<String> filterTelephoneList = new ArrayList<>();
    /**
     * Text and type from the latest send call. execute falls back to these only when no pending
     * entry exists for its operation.
     */
    private String messageSentToDevice;
    private int messageType;
    /**
     * Maps a package name to a device message type. initMap fills it on first lookup.
     */
    private Map<String, Integer> appTypeMap = new HashMap<>();
    /**
     * Keyed by object identity, so each queued operation keeps its own text and type even if two
     * operations compare equal. The synchronized wrapper puts the send methods' puts and execute's
     * removals under one lock. execute removes each entry.
     */
    private final Map<BleOperation, Pair<String, Integer>> pendingMessages =
            Collections.synchronizedMap(new IdentityHashMap<BleOperation, Pair<String, Integer>>());

    public ZeNotifyProtocol(Context context) {
        this.context = context;
        // Gson gives back a raw HashMap, which is assigned to the typed map unchecked. The result
        // is null when the key was never saved, and then the map stays empty.
        Map<String, String> savedContacts = getSavedObjectFromPreference(context, "ZeTrackSharedPreference", CONTACT_MAP, HashMap.class);
        if (savedContacts != null) {
            contactMap.putAll(savedContacts);
        }
    }

    @Override
    public void sendMessageNotify(String pkgName, String title, String text, int icon, SetResultCallback setResultCallback) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ZeTrackSharedPreference", Context.MODE_PRIVATE);
        // The "social_switch" flag defaults to true, so app notifications are forwarded until it
        // is set false.
        boolean switchOn = sharedPreferences.getBoolean("social_switch",true);
        // The disconnected check runs first. If it passes and the switch is off, the method
        // returns without calling the callback.
        if (emitBleDisconnectedForSetResult(setResultCallback) || !switchOn) {
            return;
        }
        // Notifications posted by telephony, contacts or dialer packages are reported successful
        // but not forwarded, because calls reach the bracelet through sendPhoneCall.
        if (isNotificationFromMissCall(pkgName)) {
            setResultCallback.onSuccess();
            return;
        }
        // For example, title "Ann" and text "See you" become "Ann: See you". Unlisted packages get
        // the other-message type.
        messageSentToDevice = title.concat(": ").concat(text);
        messageType = getMessageTypeByAppName(pkgName);
        BleOperation setMessageNotification = new BleOperation(this, false, TaskPriority.Normal, OperationType.Unspecified, setResultCallback);
        // The entry is stored before addTask, so it exists by the time execute looks it up.
        pendingMessages.put(setMessageNotification, new Pair<>(messageSentToDevice, messageType));
        BleOperationManager.getInstance().addTask(setMessageNotification);

    }

    @Override
    public void sendSmsNotify(String sender, String senderNumber, String content, SetResultCallback setResultCallback) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ZeTrackSharedPreference", Context.MODE_PRIVATE);
        // The switch key is read as spelled, "sms_swtich", and defaults to true.
        boolean switchOn = sharedPreferences.getBoolean("sms_swtich",true);
        if (emitBleDisconnectedForSetResult(setResultCallback) || !switchOn) {
            return;
        }

        // A non-empty name is recorded against the number and used as the prefix. A null or empty
        // name falls back to the number, so sender "" with number "12345" and content "Hi" gives
        // "12345: Hi".
        if (sender != null && !sender.equals("")) {
            contactToNumber(sender, senderNumber);
            messageSentToDevice = sender;
        } else {
            messageSentToDevice = senderNumber;
        }
        messageSentToDevice = messageSentToDevice.concat(": ").concat(content);
        messageType = BleConstant.NotifaceMsgMsg;

        BleOperation setMessageNotification = new BleOperation(this, false, TaskPriority.Normal, OperationType.Unspecified, setResultCallback);
        pendingMessages.put(setMessageNotification, new Pair<>(messageSentToDevice, messageType));
        BleOperationManager.getInstance().addTask(setMessageNotification);

    }

    @Override
    public void sendPhoneCall(String sender, String senderNumber, SetResultCallback setResultCallback) {
        SharedPreferences sharedPreferences = context.getSharedPreferences("ZeTrackSharedPreference", Context.MODE_PRIVATE);
        // Calls have their own switch, "phone_call_switch", which defaults to true.
        boolean switchOn = sharedPreferences.getBoolean("phone_call_switch",true);
        if (emitBleDisconnectedForSetResult(setResultCallback)|| !switchOn) {
            return;
        }
        if (sender != null && !sender.equals("")) {
            contactToNumber(sender, senderNumber);
            messageSentToDevice = sender;
        } else {
            messageSentToDevice = senderNumber;
        }
        // Unlike SMS, a call shows only the name or number, with no ": " suffix.
        messageType = BleConstant.NotifaceMsgPhone;
        BleOperation setMessageNotification = new BleOperation(this, false, TaskPriority.Normal, OperationType.Unspecified, setResultCallback);
        pendingMessages.put(setMessageNotification, new Pair<>(messageSentToDevice, messageType));
        BleOperationManager.getInstance().addTask(setMessageNotification);
    }


    /**
     * Nothing is queued here. If the service exists, the call alert on the bracelet is closed
     * right away and success is reported at once.
     */
    @Override
    public void sendMissedPhoneCall(int id, String no, String name, SetResultCallback setResultCallback) {
        if (emitBleDisconnectedForSetResult(setResultCallback)) {
            return;
        }
        if (getZhBraceletService() != null) {
            getZhBraceletService().sendCloseCall();
        }
        if (setResultCallback != null) {
            setResultCallback.onSuccess();
        }

    }

    /**
     * Answering a call is handled the same way as a missed call: the bracelet's call alert is
     * closed and success is reported directly.
     */
    @Override
    public void sendOffHook(String name, String no, SetResultCallback setResultCallback) {
        if (emitBleDisconnectedForSetResult(setResultCallback)) {
            return;
        }
        if (getZhBraceletService() != null) {
            getZhBraceletService().sendCloseCall();
        }
        if (setResultCallback != null) {
            setResultCallback.onSuccess();
        }
    }

    @Override
    public void execute(BleOperation bleOperation) {
        // The pending entry is removed before the branch, so it is discarded even for operations
        // this method does not handle. Without an entry, the latest field values are sent.
        Pair<String, Integer> pending = pendingMessages.remove(bleOperation);
        // Only operations without BLE callback support are acted on here. The callback and the
        // delayed completion fire even when the service is null and nothing was sent.
        if (!bleOperation.isBleCallbackSupported()) {
            if (getZhBraceletService() != null) {
                String text = pending != null ? pending.first : messageSentToDevice;
                int type = pending != null ? pending.second : messageType;
                getZhBraceletService().setRemind(text, type);
            }

            Object o = bleOperation.getCallback();
            if (!isCallbackNull(o) && o instanceof SetResultCallback) {
                ((SetResultCallback) bleOperation.getCallback()).onSuccess();
            }
            emitCompleteEventWithDelay(bleOperation);
        }
    }

    @Override
    public void setPhoneCallControlListener(NotifyCallback<PhoneCallControl> listener) {

    }

    private boolean isNotificationFromMissCall(String pkgName) {
        if (filterTelephoneList.isEmpty()) {
            initFilterTelephoneList();
        }
        // This is an exact package-name match against the lazily built list.
        return filterTelephoneList.contains(pkgName);
    }

    private void initFilterTelephoneList() {
        // These three fixed packages are always filtered. On API 23 and above the default dialer
        // is added; below that, every ACTION_DIAL handler is added.
        filterTelephoneList.add("com.android.server.telecom"); // default telephone app
        filterTelephoneList.add("com.android.contacts"); // default contact app
        filterTelephoneList.add("com.android.dialer");

        // TelecomManager.getDefaultDialerPackage exists only from API 23 (M), which is why older
        // versions query dial handlers instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TelecomManager telecomManager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            String defaultTelephonePkgName = telecomManager.getDefaultDialerPackage();
            if (defaultTelephonePkgName != null) {
                filterTelephoneList.add(defaultTelephonePkgName);
            }
        } else {
            List<String> telephonePkgNames = getPackagesOfDialerApps(context);
            for (String telephony : telephonePkgNames) {
                if (telephony != null) {
                    filterTelephoneList.add(telephony);
                }
            }
        }
    }

    /**
     * This returns the package of every activity that resolves ACTION_DIAL with flags 0. One app
     * with several such activities appears more than once.
     */
    private List<String> getPackagesOfDialerApps(Context context) {
        List<String> packageNames = new ArrayList<>();

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);

        PackageManager packageManager = context.getPackageManager();
        int flags = 0;

        List<ResolveInfo> resolveInfos = packageManager.queryIntentActivities(intent, flags);
        for (ResolveInfo resolveInfo : resolveInfos) {
            String packageName = resolveInfo.activityInfo.applicationInfo.packageName;
            packageNames.add(packageName);
        }

        return packageNames;
    }

    /**
     * A repeated sender name overwrites its earlier number, and the whole map is saved again on
     * every call.
     */
    private void contactToNumber(String sender, String senderNumber) {
        contactMap.put(sender, senderNumber);
        saveObjectToSharedPreference(context, "ZeTrackSharedPreference", CONTACT_MAP, contactMap);
    }

    /**
     * The object is serialized with Gson. apply() commits to memory at once and writes to disk
     * asynchronously.
     */
    private static void saveObjectToSharedPreference(Context context, String spName, String key, Object object) {
        SharedPreferences.Editor sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE).edit();
        String json = (new Gson()).toJson(object);
        sp.putString(key, json);
        sp.apply();
    }

    /**
     * This returns null when the key is absent; otherwise Gson parses the stored JSON into clazz.
     */
    private static <T> T getSavedObjectFromPreference(Context context, String spName, String key, Class<T> clazz) {
        SharedPreferences sp = context.getSharedPreferences(spName, Context.MODE_PRIVATE);
        if (sp.contains(key)) {
            String json = sp.getString(key, "");
            return (new Gson()).fromJson(json, clazz);
        }
        return null;
    }

    private int getMessageTypeByAppName(String appPackagenName) {
        if (appTypeMap.size() == 0) {
            initMap();
        }
        // An empty or unlisted package name yields NotifaceMsgOtherMessage.
        if (!appPackagenName.equals("") && appTypeMap.containsKey(appPackagenName)) {
            return appTypeMap.get(appPackagenName);
        }
        return BleConstant.NotifaceMsgOtherMessage;
    }

    /**
     * Thirteen fixed package names are mapped to device message types; no other package gets a
     * specific type.
     */
    private void initMap() {
        appTypeMap.put("com.google.android.gm", BleConstant.NotifaceMsgGmail);
        appTypeMap.put("com.microsoft.office.outlook", BleConstant.NotifaceMsgOutlook);
        appTypeMap.put("com.facebook.katana", BleConstant.NotifaceMsgFaceBook);
        appTypeMap.put("com.facebook.orca", BleConstant.NotifaceMsgfacebookMessagener);
        appTypeMap.put("com.instagram.android", BleConstant.NotifaceMsgInstagram);
        appTypeMap.put("jp.naver.line.android", BleConstant.NotifaceMsgLine);
        appTypeMap.put("com.tencent.mobileqq", BleConstant.NotifaceMsgQq);
        appTypeMap.put("com.skype.raider", BleConstant.NotifaceMsgSkype);
        appTypeMap.put("com.snapchat.android", BleConstant.NotifaceMsgSnapchat);
        appTypeMap.put("com.twitter.android", BleConstant.NotifaceMsgTwitter);
        appTypeMap.put("com.viber.voip", BleConstant.NotifaceMsgViber);
        appTypeMap.put("com.tencent.mm", BleConstant.NotifaceMsgWx);
        appTypeMap.put("com.whatsapp", BleConstant.NotifaceMsgWhatsapp);
    }

}
