/*
 * Keeps the current device's reminders in a Room table and mirrors them onto the bracelet through
 * ZhBraceletService. addRemind, editRemind and deleteRemind first write or read the table, then
 * build a device payload (drink, medicine, meeting or the full alarm list) and queue a
 * BleOperation tagged with a RemindOperationType. execute later runs that operation and pushes the
 * matching payload. Drink, medicine and meeting payloads sit in shared fields that execute reads
 * when it runs, while each alarm list waits in pendingAlarmLists under its own operation.
 * getRemind and getAllRemind answer from the table alone, and every row is keyed by device name
 * plus id.
 */
package com.obmedex.zetrack.universal;

import android.content.Context;

import com.obmedex.roompersistence.ReminderDataDao;
import com.obmedex.roompersistence.ReminderDataEntity;
import com.obmedex.roompersistence.ZeDatabase;
import com.obmedex.zetrack.ble.BleOperation;
import com.obmedex.zetrack.ble.BleOperationManager;
import com.obmedex.zetrack.ble.TaskPriority;
import com.obmedex.zetrack.ble.ZeTrackConnection;
import com.ralledex.wearable.universal.IRemindOneProtocol;
import com.ralledex.wearable.universal.RemindMode;
import com.ralledex.wearable.universal.RemindType;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;
import com.melrenia.zhbraceletsdk.bean.AlarmInfo;
import com.melrenia.zhbraceletsdk.bean.DrinkInfo;
import com.melrenia.zhbraceletsdk.bean.MedicalInfo;
import com.melrenia.zhbraceletsdk.bean.MeetingInfo;
import com.melrenia.zhbraceletsdk.service.ZhBraceletService;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * Helper calls not declared in this class, such as the disconnect check, service lookup, callback
 * null check and delayed completion event, come through ZeBaseProtocol.
 */
public class ZeRemindProtocol extends ZeBaseProtocol implements IRemindOneProtocol {
    /**
     * Latest drink payload built by an add, edit or delete; execute sends whatever this field
     * holds at the moment the Drink operation runs.
     */
    private DrinkInfo drinkInfo;
    /**
     * Same pattern as drinkInfo, read by execute for Medicine operations.
     */
    private MedicalInfo medicalInfo;
    /**
     * Same pattern as drinkInfo, read by execute for Meeting operations.
     */
    private MeetingInfo meetingInfo;
    /**
     * Scratch object reused by the loops that build alarm lists; each iteration replaces it before
     * adding it to the list.
     */
    private AlarmInfo alarmInfo;
    /**
     * Collects every stored alarm, because the device takes the whole alarm list in one write.
     * Each alarm write builds a fresh list, kept with its queued operation until execute() sends
     * it.
     */
    private ArrayList<AlarmInfo> alarmInfoList = new ArrayList<>();
    /**
     * Weak keys let an entry go once nothing else references its operation, and the synchronized
     * wrapper serializes the puts made by callers with the remove made in execute.
     */
    private final Map<BleOperation, ArrayList<AlarmInfo>> pendingAlarmLists =
            Collections.synchronizedMap(new WeakHashMap<BleOperation, ArrayList<AlarmInfo>>());
    /**
     * Room DAO for the reminder table; every query below is scoped by getDeviceName().
     */
    private ReminderDataDao reminderDataDao;
    /**
     * Scratch entity that each add or edit rebuilds from scratch before insertReminder.
     */
    private ReminderDataEntity reminderDataEntity;

    public ZeRemindProtocol(Context context) {
        // Only the DAO comes from the context; the device is looked up again on each call.
        this.reminderDataDao = ZeDatabase.getInstance(context).reminderDataDao();
    }

    @Override
    public int getRemindMaxCount() {
        // Overall cap that matches the per-type limits: one each of drink, medicine and meeting
        // plus five alarms gives 1 + 1 + 1 + 5 = 8.
        return 8;
    }

    @Override
    public void setRemindListener(NotifyCallback<List<RemindOneConfig>> callback) {

    }

    @Override
    public void getRemind(int id, GetResultCallback<RemindOneConfig> callback) {
        // Reads only from the table and never queries the bracelet; a row for this id under the
        // current device is expected to exist.
        ReminderDataEntity reminder = reminderDataDao.getRemindById(getDeviceName(), id);
        RemindOneConfig remindOneConfig = new RemindOneConfig();
        remindOneConfig.id = reminder.getId();
        remindOneConfig.beginTime = reminder.getBegin();
        remindOneConfig.endTime = reminder.getEnd();
        remindOneConfig.interval = reminder.getInterval();
        // The stored bitmask becomes day indexes, e.g. a stored 0x41 comes back as {1, 0}.
        remindOneConfig.weekReatDays = valueToWeekRepeatMode(reminder.getWeekRepeat());
        remindOneConfig.day = reminder.getDay();
        // Always reported as vibration, the only mode getSupportRemindModeByRemindType offers.
        remindOneConfig.remindMode = RemindMode.VIBRATION;
        // Maps the stored type string back to RemindType; a string outside these four leaves
        // remindType at its initial value.
        switch (reminder.getType()) {
            case "drink":
                remindOneConfig.remindType = RemindType.DRINK;
                break;
            case "medicine":
                remindOneConfig.remindType = RemindType.MEDICINE;
                break;
            case "meeting":
                remindOneConfig.remindType = RemindType.MEETING;
                break;
            case "alarm":
                remindOneConfig.remindType = RemindType.CLOCK;
                break;
        }
        // The callback runs synchronously on the caller's thread before getRemind returns.
        callback.onSuccess(remindOneConfig);
    }

    @Override
    public void getAllRemind(boolean maxCount, GetResultCallback<List<RemindOneConfig>> callback) {
        List<RemindOneConfig> list = new ArrayList<>();
        // Rows come back in whatever order this DAO query yields, and each is converted exactly as
        // getRemind converts a single row.
        List<ReminderDataEntity> reminderDataEntities = reminderDataDao.getAllRemindByDeviceNameInOrder(getDeviceName());
        for (int i = 0; i < reminderDataEntities.size(); i++) {
            RemindOneConfig remindOneConfig = new RemindOneConfig();
            remindOneConfig.id = reminderDataEntities.get(i).getId();
            remindOneConfig.beginTime = reminderDataEntities.get(i).getBegin();
            remindOneConfig.endTime = reminderDataEntities.get(i).getEnd();
            remindOneConfig.interval = reminderDataEntities.get(i).getInterval();
            remindOneConfig.weekReatDays = valueToWeekRepeatMode(reminderDataEntities.get(i).getWeekRepeat());
            remindOneConfig.day = reminderDataEntities.get(i).getDay();
            remindOneConfig.remindMode = RemindMode.VIBRATION;
            switch (reminderDataEntities.get(i).getType()) {
                case "drink":
                    remindOneConfig.remindType = RemindType.DRINK;
                    break;
                case "medicine":
                    remindOneConfig.remindType = RemindType.MEDICINE;
                    break;
                case "meeting":
                    remindOneConfig.remindType = RemindType.MEETING;
                    break;
                case "alarm":
                    remindOneConfig.remindType = RemindType.CLOCK;
                    break;
            }
            list.add(remindOneConfig);
        }
        callback.onSuccess(list);
    }

    @Override
    public void addRemind(RemindOneConfig remindOneConfig, SetResultCallback callback) {
        // Returns at once when the disconnect check reports true; then nothing is written to the
        // table or queued.
        if (emitBleDisconnectedForSetResult(callback)) {
            return;
        }
        // The caller supplies the row id, the device name scopes it, and the mode is always stored
        // as vibration.
        reminderDataEntity = new ReminderDataEntity();
        reminderDataEntity.setId(remindOneConfig.id);
        reminderDataEntity.setDeviceName(getDeviceName());
        reminderDataEntity.setRemindMode(ReminderDataEntity.RemindMode.VIBRATION.getValue());
        switch (remindOneConfig.remindType) {
            case MEDICINE:
                reminderDataEntity.setType("medicine");
                reminderDataEntity.setBegin(remindOneConfig.beginTime);
                reminderDataEntity.setEnd(remindOneConfig.endTime);
                reminderDataEntity.setInterval(remindOneConfig.interval);
                // The row is stored before the BLE write is queued, so the table changes before
                // the device has been written.
                reminderDataDao.insertReminder(reminderDataEntity);
                medicalInfo = new MedicalInfo();
                medicalInfo.setMedicalEnable(true);
                medicalInfo.setMedicalPeriod(remindOneConfig.interval);
                // Times are minutes of the day split into hour and minute, e.g. beginTime 510
                // gives hour 8 and minute 30; endTime is split the same way.
                medicalInfo.setMedicalStartHour(remindOneConfig.beginTime / 60);
                medicalInfo.setMedicalStartMin(remindOneConfig.beginTime % 60);
                medicalInfo.setMedicalEndHour(remindOneConfig.endTime / 60);
                medicalInfo.setMedicalEndMin(remindOneConfig.endTime % 60);
                // Only queues the write; execute sends medicalInfo when the manager runs this
                // operation.
                BleOperation medicalOperation = new BleOperation(this, false, TaskPriority.Normal, RemindOperationType.Medicine, callback);
                BleOperationManager.getInstance().addTask(medicalOperation);
                break;
            case CLOCK:
                reminderDataEntity.setType("alarm");
                reminderDataEntity.setBegin(remindOneConfig.beginTime);
                reminderDataEntity.setWeekRepeat(weekRepeatModeToValue(remindOneConfig.weekReatDays));
                // Alarm slots already used on this device, checked below to pick the lowest free
                // one.
                List<Integer> listAlarmId = reminderDataDao.getAllAlarmIdOfTypeAlarmByDeviceName(getDeviceName());
                // pick the first free alarm slot (device holds at most 5 alarms)
                for (int i = 0; i < 5; i++) {
                    if (!listAlarmId.contains(i)) {
                        reminderDataEntity.setAlarmId(i);
                        break;
                    }
                }
                // If slots 0 to 4 were all taken, the loop ended without calling setAlarmId before
                // this insert.
                reminderDataDao.insertReminder(reminderDataEntity);
                // The alarm list is rebuilt from the table after the insert, so the new alarm is
                // included and the device receives every stored alarm in one write.
                alarmInfoList = new ArrayList<>();
                List<ReminderDataEntity> reminderDataEntities = reminderDataDao.getAlarmReminderListByDeviceName(getDeviceName());
                // One AlarmInfo per stored alarm, carrying the slot id from its row and the same
                // hour and minute split used for other reminders.
                for (int i = 0; i < reminderDataEntities.size(); i++) {
                    alarmInfo = new AlarmInfo();
                    alarmInfo.setAlarmId(reminderDataEntities.get(i).getAlarmId());
                    alarmInfo.setAlarmtHour((reminderDataEntities.get(i)).getBegin() / 60);
                    alarmInfo.setAlarmtMin((reminderDataEntities.get(i)).getBegin() % 60);
                    // Adds 128 to the day mask, e.g. days {1, 0} stored as 0x41 = 65 are sent as
                    // 193.
                    alarmInfo.setAlarmtData(reminderDataEntities.get(i).getWeekRepeat() + 128);
                    // A mask with no days set marks the alarm as non-repeating; any set day makes
                    // it repeating.
                    if (reminderDataEntities.get(i).getWeekRepeat() == 0) {
                        alarmInfo.setRepeat(false);
                    } else {
                        alarmInfo.setRepeat(true);
                    }
                    alarmInfoList.add(alarmInfo);
                }
                BleOperation alarmOperation = new BleOperation(this, false, TaskPriority.Normal, RemindOperationType.Alarm, callback);
                // Registered before addTask so the list is already in the map when execute looks
                // it up.
                pendingAlarmLists.put(alarmOperation, alarmInfoList);
                BleOperationManager.getInstance().addTask(alarmOperation);
                break;
            case DRINK:
                reminderDataEntity.setType("drink");
                reminderDataEntity.setBegin(remindOneConfig.beginTime);
                reminderDataEntity.setEnd(remindOneConfig.endTime);
                reminderDataEntity.setInterval(remindOneConfig.interval);
                reminderDataDao.insertReminder(reminderDataEntity);
                drinkInfo = new DrinkInfo();
                drinkInfo.setDrinkEnable(true);
                // Same payload shape as medicine, with the interval sent as the drink period.
                drinkInfo.setDrinkPeriod(remindOneConfig.interval);
                drinkInfo.setDrinkStartHour(remindOneConfig.beginTime / 60);
                drinkInfo.setDrinkStartMin(remindOneConfig.beginTime % 60);
                drinkInfo.setDrinkEndHour(remindOneConfig.endTime / 60);
                drinkInfo.setDrinkEndMin(remindOneConfig.endTime % 60);
                BleOperation drinkOperation = new BleOperation(this, false, TaskPriority.Normal, RemindOperationType.Drink, callback);
                BleOperationManager.getInstance().addTask(drinkOperation);
                break;
            case MEETING:
                reminderDataEntity.setType("meeting");
                reminderDataEntity.setBegin(remindOneConfig.beginTime);
                reminderDataEntity.setDay(remindOneConfig.day);
                reminderDataDao.insertReminder(reminderDataEntity);
                meetingInfo = new MeetingInfo();
                meetingInfo.setMeetingEnable(true);
                // day is read as decimal digits in year, month, day order and needs at least eight
                // of them, or substring throws.
                String[] date = dayToString(remindOneConfig.day);
                // The year is sent as an offset from 2000, so the four-digit year loses its first
                // two digits' worth.
                meetingInfo.setMeetingYear(Integer.parseInt(date[0]) - 2000);
                meetingInfo.setMeetingMonth(Integer.parseInt(date[1]));
                meetingInfo.setMeetingDay(Integer.parseInt(date[2]));
                meetingInfo.setMeetingHour(remindOneConfig.beginTime / 60);
                meetingInfo.setMeetingMin(remindOneConfig.beginTime % 60);
                BleOperation meetingOperation = new BleOperation(this, false, TaskPriority.Normal, RemindOperationType.Meeting, callback);
                BleOperationManager.getInstance().addTask(meetingOperation);
                break;
        }
    }

    @Override
    public void editRemind(int index, RemindOneConfig remindOneConfig, SetResultCallback callback) {
        if (emitBleDisconnectedForSetResult(callback)) {
            return;
        }
        // The existing row is read first only to keep its alarm slot in the CLOCK branch; the
        // other branches ignore it.
        ReminderDataEntity reminder = reminderDataDao.getRemindById(getDeviceName(), index);
        reminderDataEntity = new ReminderDataEntity();
        // The new entity is written under the same id as the row being edited, with every field
        // rebuilt from remindOneConfig.
        reminderDataEntity.setId(index);
        reminderDataEntity.setDeviceName(getDeviceName());
        reminderDataEntity.setRemindMode(ReminderDataEntity.RemindMode.VIBRATION.getValue());
        switch (remindOneConfig.remindType) {
            case MEDICINE:
                reminderDataEntity.setType("medicine");
                reminderDataEntity.setBegin(remindOneConfig.beginTime);
                reminderDataEntity.setEnd(remindOneConfig.endTime);
                reminderDataEntity.setInterval(remindOneConfig.interval);
                reminderDataDao.insertReminder(reminderDataEntity);
                medicalInfo = new MedicalInfo();
                medicalInfo.setMedicalEnable(true);
                medicalInfo.setMedicalPeriod(remindOneConfig.interval);
                medicalInfo.setMedicalStartHour(remindOneConfig.beginTime / 60);
                medicalInfo.setMedicalStartMin(remindOneConfig.beginTime % 60);
                medicalInfo.setMedicalEndHour(remindOneConfig.endTime / 60);
                medicalInfo.setMedicalEndMin(remindOneConfig.endTime % 60);
                BleOperation medicalOperation = new BleOperation(this, false, TaskPriority.Normal, RemindOperationType.Medicine, callback);
                BleOperationManager.getInstance().addTask(medicalOperation);
                break;
            case CLOCK:
                reminderDataEntity.setType("alarm");
                reminderDataEntity.setBegin(remindOneConfig.beginTime);
                reminderDataEntity.setWeekRepeat(weekRepeatModeToValue(remindOneConfig.weekReatDays));
                // An edited alarm stays in its old slot instead of taking a new free one.
                reminderDataEntity.setAlarmId(reminder.getAlarmId());
                reminderDataDao.insertReminder(reminderDataEntity);
                // Same rebuild as in addRemind, now carrying the edited time and days for this
                // slot.
                alarmInfoList = new ArrayList<>();
                List<ReminderDataEntity> reminderDataEntities = reminderDataDao.getAlarmReminderListByDeviceName(getDeviceName());
                for (int i = 0; i < reminderDataEntities.size(); i++) {
                    alarmInfo = new AlarmInfo();
                    alarmInfo.setAlarmId(reminderDataEntities.get(i).getAlarmId());
                    alarmInfo.setAlarmtHour((reminderDataEntities.get(i)).getBegin() / 60);
                    alarmInfo.setAlarmtMin((reminderDataEntities.get(i)).getBegin() % 60);
                    alarmInfo.setAlarmtData(reminderDataEntities.get(i).getWeekRepeat() + 128);
                    if (reminderDataEntities.get(i).getWeekRepeat() == 0) {
                        alarmInfo.setRepeat(false);
                    } else {
                        alarmInfo.setRepeat(true);
                    }
                    alarmInfoList.add(alarmInfo);
                }
                BleOperation alarmOperation = new BleOperation(this, false, TaskPriority.Normal, RemindOperationType.Alarm, callback);
                pendingAlarmLists.put(alarmOperation, alarmInfoList);
                BleOperationManager.getInstance().addTask(alarmOperation);
                break;
            case DRINK:
                reminderDataEntity.setType("drink");
                reminderDataEntity.setBegin(remindOneConfig.beginTime);
                reminderDataEntity.setEnd(remindOneConfig.endTime);
                reminderDataEntity.setInterval(remindOneConfig.interval);
                reminderDataDao.insertReminder(reminderDataEntity);
                drinkInfo = new DrinkInfo();
                drinkInfo.setDrinkEnable(true);
                drinkInfo.setDrinkPeriod(remindOneConfig.interval);
                drinkInfo.setDrinkStartHour(remindOneConfig.beginTime / 60);
                drinkInfo.setDrinkStartMin(remindOneConfig.beginTime % 60);
                drinkInfo.setDrinkEndHour(remindOneConfig.endTime / 60);
                drinkInfo.setDrinkEndMin(remindOneConfig.endTime % 60);
                BleOperation drinkOperation = new BleOperation(this, false, TaskPriority.Normal, RemindOperationType.Drink, callback);
                BleOperationManager.getInstance().addTask(drinkOperation);
                break;
            case MEETING:
                reminderDataEntity.setType("meeting");
                reminderDataEntity.setBegin(remindOneConfig.beginTime);
                reminderDataEntity.setDay(remindOneConfig.day);
                reminderDataDao.insertReminder(reminderDataEntity);
                meetingInfo = new MeetingInfo();
                meetingInfo.setMeetingEnable(true);
                String[] date = dayToString(remindOneConfig.day);
                meetingInfo.setMeetingYear(Integer.parseInt(date[0]) - 2000);
                meetingInfo.setMeetingMonth(Integer.parseInt(date[1]));
                meetingInfo.setMeetingDay(Integer.parseInt(date[2]));
                meetingInfo.setMeetingHour(remindOneConfig.beginTime / 60);
                meetingInfo.setMeetingMin(remindOneConfig.beginTime % 60);
                BleOperation meetingOperation = new BleOperation(this, false, TaskPriority.Normal, RemindOperationType.Meeting, callback);
                BleOperationManager.getInstance().addTask(meetingOperation);
                break;
        }
    }

    @Override
    public void deleteRemind(int index, SetResultCallback callback) {
        if (emitBleDisconnectedForSetResult(callback)) {
            return;
        }
        // Read before deletion because its type picks the payload and, for alarms, its slot and
        // mask are needed.
        ReminderDataEntity reminder = reminderDataDao.getRemindById(getDeviceName(), index);
        switch (reminder.getType()) {
            case "medicine":
                // Non-alarm reminders are switched off by sending a fresh payload with only the
                // enable flag cleared.
                medicalInfo = new MedicalInfo();
                medicalInfo.setMedicalEnable(false);
                BleOperation medicalOperation = new BleOperation(this, false, TaskPriority.Normal, RemindOperationType.Medicine, callback);
                BleOperationManager.getInstance().addTask(medicalOperation);
                break;
            case "meeting":
                meetingInfo = new MeetingInfo();
                meetingInfo.setMeetingEnable(false);
                BleOperation meetingOperation = new BleOperation(this, false, TaskPriority.Normal, RemindOperationType.Meeting, callback);
                BleOperationManager.getInstance().addTask(meetingOperation);
                break;
            case "alarm":
                alarmInfoList = new ArrayList<>();
                // Read while the deleted row is still in the table, so the deleted alarm is sent
                // too, disabled, alongside the others.
                List<ReminderDataEntity> reminderDataEntities = reminderDataDao.getAlarmReminderListByDeviceName(getDeviceName());
                for (int i = 0; i < reminderDataEntities.size(); i++) {
                    alarmInfo = new AlarmInfo();
                    alarmInfo.setAlarmId(reminderDataEntities.get(i).getAlarmId());
                    alarmInfo.setAlarmtHour((reminderDataEntities.get(i)).getBegin() / 60);
                    alarmInfo.setAlarmtMin((reminderDataEntities.get(i)).getBegin() % 60);
                    // the deleted alarm is sent without the enable bit (128)
                    if (reminder.getAlarmId() == reminderDataEntities.get(i).getAlarmId()) {
                        // E.g. a deleted alarm with stored mask 65 goes out as 65, while a kept
                        // alarm with mask 65 goes out as 193.
                        alarmInfo.setAlarmtData(reminder.getWeekRepeat());
                    } else {
                        alarmInfo.setAlarmtData(reminderDataEntities.get(i).getWeekRepeat() + 128);
                    }
                    if (reminderDataEntities.get(i).getWeekRepeat() == 0) {
                        alarmInfo.setRepeat(false);
                    } else {
                        alarmInfo.setRepeat(true);
                    }
                    alarmInfoList.add(alarmInfo);
                }
                BleOperation alarmOperation = new BleOperation(this, false, TaskPriority.Normal, RemindOperationType.Alarm, callback);
                pendingAlarmLists.put(alarmOperation, alarmInfoList);
                BleOperationManager.getInstance().addTask(alarmOperation);
                break;
            case "drink":
                drinkInfo = new DrinkInfo();
                drinkInfo.setDrinkEnable(false);
                BleOperation drinkOperation = new BleOperation(this, false, TaskPriority.Normal, RemindOperationType.Drink, callback);
                BleOperationManager.getInstance().addTask(drinkOperation);
                break;
        }
        // The row is removed right after queuing, before execute has sent anything to the device.
        reminderDataDao.deleteReminderById(getDeviceName(), index);
        // Each id above the deleted one is passed to updateReminderIdByDeviceName, one call per id
        // in the order this query returns them.
        List<Integer> integers = reminderDataDao.getAllRemindByDeviceNameInOrderGreaterThan(getDeviceName(), index);
        for (int i = 0; i < integers.size(); i++) {
            reminderDataDao.updateReminderIdByDeviceName(getDeviceName(), integers.get(i));
        }
    }

    @Override
    public List<RemindMode> getSupportRemindModeByRemindType(RemindType remindType) {
        List<RemindMode> list = new ArrayList<>();
        list.add(RemindMode.VIBRATION);
        return list;
    }

    @Override
    public List<RemindType> getSupportedRemindMode() {
        List<RemindType> list = new ArrayList<>();
        list.add(RemindType.DRINK);
        list.add(RemindType.MEDICINE);
        list.add(RemindType.MEETING);
        list.add(RemindType.CLOCK);
        return list;
    }

    @Override
    public int getRemindMaxCountByRemindType(RemindType remindType) {
        // Every type except CLOCK allows a single reminder; CLOCK allows five, matching the five
        // alarm slots tried in addRemind.
        int maxRemind = 1;
        switch (remindType) {
            case CLOCK:
                maxRemind = 5;
                break;
        }
        return maxRemind;
    }

    @Override
    public List<Integer> getSupportedRemindIntervalsByRemindType(RemindType remindType) {
        List<Integer> list = new ArrayList<>();
        // Switches on the enum ordinal, so the result follows RemindType's declaration order: the
        // constant at position 2 gets 0, 4, 6, 8 and 12, and every other type gets 0 through 4.
        switch (remindType.ordinal()) {
            case 2:
                list.add(0);
                list.add(4);
                list.add(6);
                list.add(8);
                list.add(12);
                break;
            default:
                list.add(0);
                list.add(1);
                list.add(2);
                list.add(3);
                list.add(4);
                break;

        }

        return list;
    }

    @Override
    public void execute(BleOperation operation) {
        ZhBraceletService zhBraceletService = getZhBraceletService();
        // Work happens only when the operation reports no BLE callback support; otherwise this
        // method does nothing.
        if (!operation.isBleCallbackSupported()) {
            // The operation type picks the payload; drink, medicine and meeting read the shared
            // fields as they are now, not as they were when the operation was queued.
            if (operation.getOperationType() == RemindOperationType.Drink) {
                zhBraceletService.setDrinkInfo(drinkInfo);
            } else if (operation.getOperationType() == RemindOperationType.Medicine) {
                zhBraceletService.setMedicalInfo(medicalInfo);
            } else if (operation.getOperationType() == RemindOperationType.Meeting) {
                zhBraceletService.setMeetingInfo(meetingInfo);
            } else if (operation.getOperationType() == RemindOperationType.Alarm) {
                // Takes the list queued with this very operation, removing it so the map no longer
                // holds it.
                ArrayList<AlarmInfo> alarms = pendingAlarmLists.remove(operation);
                zhBraceletService.setAlarmData(alarms);
                // Clearing here drops this batch once it has been sent.
                alarms.clear();
            }

            // Success is reported right after the service call returns, without waiting for any
            // reply from the bracelet.
            Object callbackObj = operation.getCallback();
            if (!isCallbackNull(callbackObj) && callbackObj instanceof SetResultCallback) {
                ((SetResultCallback) operation.getCallback()).onSuccess();
            }
            // Finishes every handled operation, whether or not a callback was present.
            emitCompleteEventWithDelay(operation);
        }
    }


    /**
     * Splits the decimal form of day into four, two and two characters; digits past the eighth are
     * ignored and fewer than eight throw.
     */
    private String[] dayToString(int day) {
        String date1 = Integer.toString(day);
        return new String[]{date1.substring(0, 4), date1.substring(4, 6), date1.substring(6, 8)};
    }

    /**
     * Tests bits from 0x40 down to 0x01 and emits indexes 1 to 6, then 0, e.g. 0x23 gives {2, 6,
     * 0}; a zero or negative value yields an empty array.
     */
    private int[] valueToWeekRepeatMode(int value) {
        List<Integer> list = new ArrayList<>();
        if (value >= 0x40) {
            list.add(1);
            value -= 0x40;
        }
        if (value >= 0x20) {
            list.add(2);
            value -= 0x20;
        }
        if (value >= 0x10) {
            list.add(3);
            value -= 0x10;
        }
        if (value >= 0x08) {
            list.add(4);
            value -= 0x08;
        }
        if (value >= 0x04) {
            list.add(5);
            value -= 0x04;
        }
        if (value >= 0x02) {
            list.add(6);
            value -= 0x02;
        }
        if (value >= 0x01) {
            list.add(0);
        }
        int[] aList = new int[list.size()];
        int count = 0;
        for (Integer i : list) {
            aList[count] = i;
            count++;
        }
        return aList;
    }

    /**
     * Inverse of valueToWeekRepeatMode: 0 adds 0x01 and 1 to 6 add 0x40 down to 0x02, so {1, 0}
     * gives 0x41; null yields -1, an empty array 0, other numbers are skipped and a repeated index
     * is added twice.
     */
    private int weekRepeatModeToValue(int[] weekRepeatMode) {
        if (weekRepeatMode == null) return -1;
        int value = 0;
        for (int value2 : weekRepeatMode) {
            switch (value2) {
                case 0:
                    value += 0x01;
                    break;
                case 1:
                    value += 0x40;
                    break;
                case 2:
                    value += 0x20;
                    break;
                case 3:
                    value += 0x10;
                    break;
                case 4:
                    value += 0x08;
                    break;
                case 5:
                    value += 0x04;
                    break;
                case 6:
                    value += 0x02;
                    break;
            }
        }
        return value;
    }

    private String getDeviceName() {
        // Looked up on every call from the connection singleton, so each query follows whichever
        // device is current at that moment.
        return ZeTrackConnection.getInstance().getCurrentDevice().getName();
    }

    /**
     * Tags each queued BleOperation so execute knows which payload to send.
     */
    enum RemindOperationType {
        Drink,
        Medicine,
        Meeting,
        Alarm,
        EditRemind
    }
}
