/*
 * Connects the wearable reminder interface to the BluetoothSDK reminder calls. It converts between
 * RemindData (minutes of the day, a Date or a week repeat set, RemindMode, RemindType) and the
 * SDK's ReminderData (hour and minute, year/month/day, cycle, shock code, type code). Each public
 * operation first resolves reminderProtocolType from the connected device's name and passes it to
 * every SDK call. Edit and delete first read the watch's reminder list, then call setReminder with
 * the matching record; addRemind passes 0, editRemind 1 and deleteRemind 2. remindDataList is a
 * local cache: a refreshing getAllRemind rebuilds it, successful writes update it, and
 * getAllRemind without refresh and setRemindListener hand it out as it is.
 */
package com.obmedex.zetime.universal;

import android.util.Log;

import cn.selnorex.bluetoothsdk.app.BluetoothSDK;
import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;
import cn.selnorex.bluetoothsdk.model.ReminderData;

import com.obmedex.zetime.UnitConversion;
import com.obmedex.zetime.ZeBleConnection;
import com.ralledex.wearable.universal.IRemindProtocol;
import com.ralledex.wearable.universal.RemindMode;
import com.ralledex.wearable.universal.RemindType;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * zetime remind(alarm / reminder) setting implementation logic
 */
public class ZeRemindProtocol implements IRemindProtocol {

    /**
     * Name of the connected device, stored when reminderProtocolType is resolved.
     */
    private String deviceName;
    /**
     * RemindType to SDK type code, in both directions. It is filled by initializeMap the first
     * time a conversion finds it empty.
     */
    private Map<RemindType, Integer> map = new HashMap<>();
    /**
     * -1 means not yet resolved. -1 is also what getReminderProtocolTypeByDeviceName returns for
     * unknown name prefixes, so for such devices the name lookup runs again on every call.
     * Otherwise it holds 3 (ZeTime) or 1 (ZeFit).
     */
    private int reminderProtocolType = -1;
    /**
     * Local cache of reminders. getAllRemind and setRemindListener pass this same list object to
     * callers, so they see later changes made by add, edit, delete or refresh.
     */
    List<RemindData> remindDataList = new ArrayList<>();

    /**
     * Reads every reminder on the watch and reports each one whose id equals the argument, so the
     * callback fires once per match. If nothing matches, or result[0] is not a LinkedList, the
     * callback is not called at all.
     */
    @Override
    public void getRemind(final int id, final GetResultCallback<RemindData> callback) {
        if (reminderProtocolType == -1) {
            // Resolved lazily so that the device name is read only once a device is connected and
            // an operation is made.
            deviceName = getDeviceName();
            reminderProtocolType = getReminderProtocolTypeByDeviceName(deviceName);
        }
        BluetoothSDK.getReminder(new ResultCallBack() {
            @Override
            public void onSuccess(int code, Object[] result) {
                if (result != null) {
                    if (result[0] instanceof LinkedList) {
                        LinkedList<ReminderData> reminderDataList = (LinkedList<ReminderData>) result[0];
                        for (final ReminderData reminderData : reminderDataList) {
                            if (reminderData.id == id) {
                                final RemindData remindData = new RemindData();
                                remindData.id = reminderData.id;
                                remindData.isEnable = reminderData.status;
                                //convert hour and min to total minutes
                                remindData.time = (reminderData.hour * 60) + reminderData.min;
                                // Cycle 0 marks a one-off reminder with a calendar date. Any other
                                // cycle value is turned into a week repeat set instead, and date
                                // is left unset.
                                if (reminderData.cycle == 0) {
                                    Calendar calendar = Calendar.getInstance();
                                    // SDK months are 1-based and Calendar months 0-based, so for
                                    // example month 3 becomes Calendar.MARCH (2). Hours, minutes
                                    // and seconds keep the current time of day because only year,
                                    // month and day are set.
                                    calendar.set(reminderData.year, reminderData.month - 1, reminderData.day);
                                    remindData.date = calendar.getTime();
                                } else {
                                    remindData.weekRepeatMode = UnitConversion.valueToWeekRepeatMode(reminderData.cycle);
                                }
                                // Shock codes 7 and 2 decode to VIBRATION, 9 and 11 to RING, 12
                                // and 13 to RING_VIBRATION, and unknown codes to MUTE. Protocol
                                // type 1 always overrides this with VIBRATION.
                                remindData.remindMode = convertToRemindMode(reminderData.shock);
                                if (reminderProtocolType == 1) {
                                    remindData.remindMode = RemindMode.VIBRATION;
                                }
                                // Type codes not found in map come back as CUSTOM.
                                remindData.remindType = convertToRemindType(reminderData.type);
                                if (callback != null) callback.onSuccess(remindData);
                            }

                        }
                    }


                } else {
                    // A null result counts as a failure with code 710, the same code used when the
                    // SDK call itself fails.
                    if (callback != null)
                        callback.onFailed(710, "Get remind failed");
                }
            }

            @Override
            public void onFail(int code) {
                if (callback != null)
                    callback.onFailed(710, "Get remind failed");
            }
        }, reminderProtocolType);
    }

    /**
     * With refresh true it reads the watch, rebuilds the cache and returns it. With refresh false
     * it returns the cache without any Bluetooth call; the cache is empty until a refresh or a
     * successful add.
     */
    @Override
    public void getAllRemind(boolean refresh, final GetResultCallback<List<RemindData>> callback) {
        if (reminderProtocolType == -1) {
            deviceName = getDeviceName();
            reminderProtocolType = getReminderProtocolTypeByDeviceName(deviceName);
        }
        if (refresh) {
            BluetoothSDK.getReminder(new ResultCallBack() {
                @Override
                public void onSuccess(int code, Object[] result) {
                    // The cache is cleared before parsing. A null or non-list result therefore
                    // still reports success, with an empty list.
                    if (remindDataList.size() != 0) {
                        remindDataList.clear();
                    }
                    if (result != null) {
                        if (result[0] instanceof LinkedList) {

                            LinkedList<ReminderData> reminderDataList = (LinkedList<ReminderData>) result[0];
                            for (ReminderData reminderData : reminderDataList) {
                                RemindData remindData = new RemindData();
                                remindData.id = reminderData.id;
                                remindData.isEnable = reminderData.status;
                                //convert hour and min to total minutes
                                remindData.time = (reminderData.hour * 60) + reminderData.min;
                                if (reminderData.cycle == 0) {
                                    Calendar calendar = Calendar.getInstance();
                                    calendar.set(reminderData.year, reminderData.month - 1, reminderData.day);
                                    remindData.date = calendar.getTime();
                                } else {
                                    remindData.weekRepeatMode = UnitConversion.valueToWeekRepeatMode(reminderData.cycle);
                                }
                                remindData.remindMode = convertToRemindMode(reminderData.shock);
                                if (reminderProtocolType == 1) {
                                    remindData.remindMode = RemindMode.VIBRATION;
                                }
                                remindData.remindType = convertToRemindType(reminderData.type);
                                // Unlike getRemind, every entry is kept whatever its id.
                                remindDataList.add(remindData);
                            }
                        }


                    }
                    if (callback != null) callback.onSuccess(remindDataList);

                }


                @Override
                public void onFail(int code) {
                    Log.i("getAllRemind", "fail");
                    if (callback != null)
                        callback.onFailed(710, "Get all remind failed");
                }
            }, reminderProtocolType);
        } else {
            // No copy is made; the caller gets the live cache object.
            if (callback != null) callback.onSuccess(remindDataList);
        }
    }


    @Override
    public int getRemindMaxCount() {
        // Fixed limit of 10 reminders, independent of the device.
        return 10;
    }

    @Override
    public void addRemind(RemindData remindData, SetResultCallback callback) {
        // A null reminder returns early without calling the callback.
        if (remindData == null) {
            return;
        }
        if (reminderProtocolType == -1) {
            deviceName = getDeviceName();
            reminderProtocolType = getReminderProtocolTypeByDeviceName(deviceName);
        }
        // Looks up the SDK type code in map, for example WAKEUP becomes 4 and CUSTOM becomes 7.
        int type = getCorrespondingRemindType(remindData.remindType);
        int shockMode = convertToShockMode(remindData.remindMode);
        // Protocol type 1 always sends shock code 0, whatever mode was chosen.
        if (reminderProtocolType == 1) {
            shockMode = 0;
        }
        // Type 4 (WAKEUP) uses the clock shock codes. RING goes 9 to 11, RING_VIBRATION goes 12 to
        // 13, and any other code (including the 0 forced above) becomes 7. For example, VIBRATION
        // goes 2 to 7.
        if (type == 4) {//for clock type 4 set the shock data
            shockMode = convertClockShockMode((shockMode));
        }
        int cycle = 0;
        // A null or empty week repeat set means a one-off reminder (cycle 0), which then needs
        // remindData.date.
        if (remindData.weekRepeatMode == null || remindData.weekRepeatMode.size() == 0) {
            cycle = 0;
        } else {
            cycle = UnitConversion.weekRepeatModeToValue(remindData.weekRepeatMode);
        }
        int hour = 0;
        int minute = 0;
        int year = 0;
        int month = 0;
        int day = 0;
        //convert time to hour and min
        hour = remindData.time / 60;
        // time holds minutes since midnight, so for example 450 gives hour 7 and minute 30.
        minute = remindData.time % 60;
        Calendar calendar = Calendar.getInstance();
        ReminderData uReminderData = null;
        // One-off path: date is required here. The month is turned back to the SDK's 1-based form,
        // for example Calendar.MARCH (2) becomes 3.
        if (cycle == 0) {
            //set ReminderData date
            calendar.setTime(remindData.date);
            year = calendar.get(Calendar.YEAR);
            month = calendar.get(Calendar.MONTH) + 1;
            day = calendar.get(Calendar.DAY_OF_MONTH);
            uReminderData = new ReminderData(remindData.id, type, year, month, day, hour, minute, shockMode, cycle, remindData.isEnable, "");
        } else {
            //set ReminderData cycle
            uReminderData = new ReminderData(remindData.id, type, 0, 0, 0, hour, minute, shockMode, cycle, remindData.isEnable, "");
        }
        // No previous record is passed, only the new one.
        BluetoothSDK.setReminder(new ResultCallBack() {
            @Override
            public void onSuccess(int code, Object[] result) {
                // Appends the caller's object to the cache as is, without checking whether that id
                // is already cached.
                remindDataList.add(remindData);
                if (callback != null) callback.onSuccess();
            }

            @Override
            public void onFail(int code) {
                Log.i("addRemind", "onFail");
                if (callback != null)
                    callback.onFailed(410, "Set reminder failed");
            }

        }, 0, reminderProtocolType, null, uReminderData);
    }

    /**
     * Reads the watch list and, for each record whose id equals the argument, builds a new
     * ReminderData from remindData with the same conversions as addRemind. It then sends it
     * together with the old device record. The new record takes its id from remindData.id, not
     * from the id argument. If nothing matches, or result[0] is not a LinkedList, no callback
     * fires.
     */
    @Override
    public void editRemind(final int id, final RemindData remindData, final SetResultCallback callback) {
        if (reminderProtocolType == -1) {
            deviceName = getDeviceName();
            reminderProtocolType = getReminderProtocolTypeByDeviceName(deviceName);
        }
        BluetoothSDK.getReminder(new ResultCallBack() {
            @Override
            public void onSuccess(int code, Object[] result) {
                if (result == null) {
                    if (callback != null)
                        callback.onFailed(710, "Get remind failed");
                } else if (result[0] instanceof LinkedList) {
                    LinkedList<ReminderData> reminderDataList = (LinkedList<ReminderData>) result[0];
                    for (final ReminderData reminderData : reminderDataList) {
                        // Reused conversion steps: type code, shock code (0 for protocol type 1,
                        // clock codes for type 4), cycle, hour and minute from time, and a date
                        // only when cycle is 0.
                        if (id == reminderData.id) {
                            int type = getCorrespondingRemindType(remindData.remindType);
                            int shockMode = convertToShockMode(remindData.remindMode);
                            if (reminderProtocolType == 1) {
                                shockMode = 0;
                            }
                            if (type == 4) {//for clock type 4 set the shock data
                                shockMode = convertClockShockMode((shockMode));
                            }
                            int cycle = 0;
                            if (remindData.weekRepeatMode == null || remindData.weekRepeatMode.size() == 0) {
                                cycle = 0;
                            } else {
                                cycle = UnitConversion.weekRepeatModeToValue(remindData.weekRepeatMode);
                            }
                            int hour = 0;
                            int minute = 0;
                            int year = 0;
                            int month = 0;
                            int day = 0;
                            //convert time to hour and min
                            hour = remindData.time / 60;
                            minute = remindData.time % 60;
                            Calendar calendar = Calendar.getInstance();
                            ReminderData uReminderData = null;
                            if (cycle == 0) {
                                //set ReminderData date
                                calendar.setTime(remindData.date);
                                year = calendar.get(Calendar.YEAR);
                                month = calendar.get(Calendar.MONTH) + 1;
                                day = calendar.get(Calendar.DAY_OF_MONTH);
                                uReminderData = new ReminderData(remindData.id, type, year, month, day, hour, minute, shockMode, cycle, remindData.isEnable, "");
                            } else {
                                //set ReminderData cycle
                                uReminderData = new ReminderData(remindData.id, type, 0, 0, 0, hour, minute, shockMode, cycle, remindData.isEnable, "");
                            }
                            BluetoothSDK.setReminder(new ResultCallBack() {
                                @Override
                                public void onSuccess(int code, Object[] result) {
                                    // The cached reminder with this id is replaced.
                                    remindDataList.replaceAll(cached -> cached.id == id ? remindData : cached);
                                    if (callback != null) {
                                        callback.onSuccess();
                                    }
                                }

                                @Override
                                public void onFail(int code) {
                                    Log.i("editRemind", "onFail");
                                    if (callback != null) {
                                        // Edit failures use code 1010; read failures keep using
                                        // 710.
                                        callback.onFailed(1010, "Edit remind failed");
                                    }
                                }
                            }, 1, reminderProtocolType, reminderData, uReminderData);
                        }
                    }
                }

            }

            @Override
            public void onFail(int code) {
                if (callback != null)
                    callback.onFailed(710, "Get remind failed");
            }
        }, reminderProtocolType);
    }

    /**
     * Reads the watch list and sends one delete request per record whose id matches, passing the
     * device's own record. If nothing matches, no callback is made.
     */
    @Override
    public void deleteRemind(final int id, final SetResultCallback callback) {
        if (reminderProtocolType == -1) {
            deviceName = getDeviceName();
            reminderProtocolType = getReminderProtocolTypeByDeviceName(deviceName);
        }
        BluetoothSDK.getReminder(new ResultCallBack() {
            @Override
            public void onSuccess(int code, Object[] result) {

                if (result != null) {
                    LinkedList<ReminderData> reminderDataList = (LinkedList<ReminderData>) result[0];
                    for (ReminderData reminderData : reminderDataList) {
                        if (reminderData.id == id) {
                            // The SDK's own ReminderData is passed back, so the watch receives
                            // exactly the record it reported.
                            BluetoothSDK.setReminder(new ResultCallBack() {
                                @Override
                                public void onSuccess(int code, Object[] result) {
                                    // Cached entries with this id are dropped only once the watch
                                    // confirms the delete.
                                    remindDataList.removeIf(cached -> cached.id == id);
                                    if (callback != null) callback.onSuccess();
                                }

                                @Override
                                public void onFail(int code) {
                                    Log.i("Delete remind", "onFail");
                                    if (callback != null)
                                        callback.onFailed(1020, "Delete remind failed");
                                }
                            }, 2, reminderProtocolType, null, reminderData);
                        }
                    }
                } else {
                    if (callback != null)
                        callback.onFailed(710, "Get remind failed");
                }
            }

            @Override
            public void onFail(int code) {
                if (callback != null)
                    callback.onFailed(710, "Get remind failed");
            }
        }, reminderProtocolType);
    }

    /**
     * Calls the callback at once with the current cache object. The callback is not stored, so
     * later changes do not trigger it again.
     */
    @Override
    public void setRemindListener(NotifyCallback<List<RemindData>> callback) {
        if (callback != null) callback.onNotify(this.remindDataList);
    }


    /**
     * VIBRATION is always offered. Five more modes are offered only when the device name starts
     * with "zetime#", compared without regard to case.
     */
    @Override
    public List<RemindMode> getSupportedRemindMode() {
        List<RemindMode> remindModeList = new ArrayList<>();
        remindModeList.add(RemindMode.VIBRATION);
        // This needs a connected device, because it reads the name directly rather than the cached
        // deviceName.
        String deviceName = ZeBleConnection.getInstance().getCurrentDevice().getName();
        if (deviceName.toLowerCase().startsWith("zetime#")) {
            remindModeList.add(RemindMode.RING);
            remindModeList.add(RemindMode.RING_VIBRATION);
            remindModeList.add(RemindMode.DOUBLE_RING);
            remindModeList.add(RemindMode.DOUBLE_VIBRATION);
            remindModeList.add(RemindMode.MUTE);
        }

        return remindModeList;
    }

    //fill the RemindType to sdk code map on first use
    private void initializeMap() {
        // Each code from 0 to 8 is used exactly once, so the reverse lookup in convertToRemindType
        // finds at most one key.
        map.put(RemindType.EAT, 0);
        map.put(RemindType.MEDICINE, 1);
        map.put(RemindType.SPORT, 5);
        map.put(RemindType.DRINK, 2);
        map.put(RemindType.SLEEP, 3);
        map.put(RemindType.WAKEUP, 4);
        map.put(RemindType.MEETING, 6);
        map.put(RemindType.BILL, 8);
        map.put(RemindType.CUSTOM, 7);
    }

    private String getDeviceName() {
        String deviceName = ZeBleConnection.getInstance().getCurrentDevice().getName();
        return deviceName;
    }

    /**
     * Scans every map entry for the code. Codes outside 0 to 8 leave the CUSTOM default.
     */
    private RemindType convertToRemindType(int sdkRemindType) {
        if (map.isEmpty()) initializeMap();
        RemindType remindType = RemindType.CUSTOM;
        Set entrySet = map.entrySet();
        for (Object o : entrySet) {
            Map.Entry entry = (Map.Entry) o;
            if (entry.getValue().equals(sdkRemindType)) {
                remindType = (RemindType) entry.getKey();
            }
        }
        return remindType;
    }

    //convert RemindType  to the corresponding code for sdk
    private int getCorrespondingRemindType(RemindType remindType) {
        // Fills map first so that this lookup works on first use.
        if (map.isEmpty()) initializeMap();
        return map.get(remindType);
    }

    //return ProtocolType from different deviceNamePrefix
    private int getReminderProtocolTypeByDeviceName(String deviceName) {
        // The prefix check is case-sensitive: "ZeTime#1" gives 3, but "zetime#1" gives -1.
        if (deviceName.startsWith("ZeTime")) {
            return 3;
        } else if (deviceName.startsWith("ZeFit")) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * Decodes the SDK shock code. 11 and 13 are the clock variants made by convertClockShockMode
     * and decode like 9 and 12. Code 0 (sent for protocol type 1) falls to MUTE, which callers
     * then replace with VIBRATION for that protocol.
     */
    private RemindMode convertToRemindMode(int shockMode) {
        RemindMode remindMode;
        switch (shockMode) {
            case 7:
                remindMode = RemindMode.VIBRATION;
                break;
            case 9:
                remindMode = RemindMode.RING;
                break;
            case 10:
                remindMode = RemindMode.DOUBLE_RING;
                break;
            case 11: //for clock
                remindMode = RemindMode.RING;
                break;
            case 12:
                remindMode = RemindMode.RING_VIBRATION;
                break;
            case 13: //for clock
                remindMode = RemindMode.RING_VIBRATION;
                break;
            case 14:
                remindMode = RemindMode.MUTE;
                break;
            case 2:
                remindMode = RemindMode.VIBRATION;
                break;
            case 4:
                remindMode = RemindMode.DOUBLE_VIBRATION;
                break;
            default:
                remindMode = RemindMode.MUTE;
        }
        return remindMode;

    }

    //convert RemindMode to the shock code for sdk
    private int convertToShockMode(RemindMode remindMode) {
        // Gives the inverse of convertToRemindMode for the six listed modes; for example, decoding
        // 12 gives RING_VIBRATION and encoding it gives 12 again. Any other enum value gives -1.
        int shockMode;
        switch (remindMode) {
            case MUTE:
                shockMode = 14;
                break;
            case RING:
                shockMode = 9;
                break;
            case DOUBLE_RING:
                shockMode = 10;
                break;
            case RING_VIBRATION:
                shockMode = 12;
                break;
            case VIBRATION:
                shockMode = 2;
                break;
            case DOUBLE_VIBRATION:
                shockMode = 4;
                break;
            default:
                shockMode = -1;
                break;
        }
        return shockMode;
    }

    /**
     * Only 9 and 12 have separate clock codes. Everything else, such as MUTE (14), DOUBLE_RING
     * (10) or DOUBLE_VIBRATION (4), is sent as 7 and later read back as VIBRATION.
     */
    private int convertClockShockMode(int shockMode) {
        switch (shockMode) {
            case 7:
                return 7; //vibrate
            case 9:
                return 11;//ring
            case 12:
                return 13;
            default:
                return 7;

        }


    }

}
