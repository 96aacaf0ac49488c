/*
 * Pushes the app's stored wearable settings and reminders to a bracelet through the
 * ZhBraceletService. The public setters and initDeviceSetting only wrap a PushSettingType in a
 * BleOperation and add it to the BleOperationManager. execute later handles each task by its type:
 * it reads the current values from the "ZeTrackSharedPreference" preferences or the reminder
 * database, converts them to the device's units and sends them, often spaced out with handler
 * delays. Every branch ends by calling emitCompleteEventWithDelay for the task. The singleton must
 * get a Context through init before any task is queued or run.
 */
package com.obmedex.zetrack.universal;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;

import com.obmedex.roompersistence.ReminderDataEntity;
import com.obmedex.roompersistence.ZeDatabase;
import com.obmedex.zetrack.ble.BleOperation;
import com.obmedex.zetrack.ble.BleOperationManager;
import com.obmedex.zetrack.ble.TaskPriority;
import com.obmedex.zetrack.ble.ZeTrackConnection;
import com.obmedex.zetrack.util.Utility;
import com.melrenia.zhbraceletsdk.bean.AlarmInfo;
import com.melrenia.zhbraceletsdk.bean.DoNotDisturbPreferenceInfo;
import com.melrenia.zhbraceletsdk.bean.DrinkInfo;
import com.melrenia.zhbraceletsdk.bean.MedicalInfo;
import com.melrenia.zhbraceletsdk.bean.MeetingInfo;
import com.melrenia.zhbraceletsdk.bean.SitInfo;
import com.melrenia.zhbraceletsdk.bean.SleepPreferenceInfo;
import com.melrenia.zhbraceletsdk.bean.UserInfo;
import com.melrenia.zhbraceletsdk.service.ZhBraceletService;

import java.util.ArrayList;
import java.util.List;

public class ZeInitProtocol extends ZeBaseProtocol {

    /**
     * Volatile so the double-checked locking in getInstance never publishes a partly built
     * instance to another thread.
     */
    private static volatile ZeInitProtocol INSTANCE;

    /**
     * Set by init and used for every preference read and for the reminder query; it is null until
     * init is called, so those lookups fail if init is skipped.
     */
    private Context context;

    /**
     * Tags each queued task so execute can choose the branch that sends the matching group of
     * settings.
     */
    enum PushSettingType {
        InitDeviceSetting,
        SetPersonalInfo,
        SetSwitch,
        SetHeartRate,
        SetGoal,
        SetInactivity,
        SetSleep,
        SetDoNotDisturb,
        SetReminder
    }

    private ZeInitProtocol() {
    }

    public static ZeInitProtocol getInstance() {
        if (INSTANCE == null) {
            synchronized (ZeInitProtocol.class) {
                if (INSTANCE == null) {
                    INSTANCE = new ZeInitProtocol();
                }
            }
        }
        return INSTANCE;
    }

    public void init(Context context) {
        this.context = context;
    }

    /**
     * Queues the one-time device setup while "is_first_time_connect" is absent, and queues every
     * settings group when "ota_finish" is set.
     */
    public void initDeviceSetting() {
        SharedPreferences sp = context.getSharedPreferences("ZeTrackSharedPreference", Context.MODE_PRIVATE);
        // The key is only written by execute's InitDeviceSetting branch, so once that branch has
        // saved it, later calls skip this task.
        if (!sp.contains("is_first_time_connect")) {
            BleOperation task = new BleOperation(this, false, TaskPriority.Normal, ZeInitProtocol.PushSettingType.InitDeviceSetting, null);
            BleOperationManager.getInstance().addTask(task);
        }
        // Resetting the flag afterwards means the eight groups are queued only once per time the
        // flag is set to true.
        if (sp.getBoolean("ota_finish", false)) {
            setPersonalInfo();
            setSwitch();
            setHeartRate();
            setGoal();
            setInactivity();
            setSleep();
            setDoNotDisturb();
            setReminder();
            SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("ota_finish", false);
            editor.apply();
        }
    }

    /**
     * Private, unlike the other setters, so personal info is only queued from initDeviceSetting.
     */
    private void setPersonalInfo() {
        BleOperation task = new BleOperation(this, false, TaskPriority.Normal, ZeInitProtocol.PushSettingType.SetPersonalInfo, null);
        BleOperationManager.getInstance().addTask(task);
    }

    /**
     * Like every setter here, this only enqueues a task; the values are read when execute runs, so
     * a preference changed after queuing is the one sent.
     */
    public void setSwitch() {
        BleOperation task = new BleOperation(this, false, TaskPriority.Normal, ZeInitProtocol.PushSettingType.SetSwitch, null);
        BleOperationManager.getInstance().addTask(task);
    }

    public void setHeartRate() {
        BleOperation task = new BleOperation(this, false, TaskPriority.Normal, ZeInitProtocol.PushSettingType.SetHeartRate, null);
        BleOperationManager.getInstance().addTask(task);
    }

    public void setGoal() {
        BleOperation task = new BleOperation(this, false, TaskPriority.Normal, ZeInitProtocol.PushSettingType.SetGoal, null);
        BleOperationManager.getInstance().addTask(task);
    }

    public void setInactivity() {
        BleOperation task = new BleOperation(this, false, TaskPriority.Normal, ZeInitProtocol.PushSettingType.SetInactivity, null);
        BleOperationManager.getInstance().addTask(task);
    }

    public void setSleep() {
        BleOperation task = new BleOperation(this, false, TaskPriority.Normal, ZeInitProtocol.PushSettingType.SetSleep, null);
        BleOperationManager.getInstance().addTask(task);
    }

    public void setDoNotDisturb() {
        BleOperation task = new BleOperation(this, false, TaskPriority.Normal, ZeInitProtocol.PushSettingType.SetDoNotDisturb, null);
        BleOperationManager.getInstance().addTask(task);
    }

    public void setReminder() {
        BleOperation task = new BleOperation(this, false, TaskPriority.Normal, ZeInitProtocol.PushSettingType.SetReminder, null);
        BleOperationManager.getInstance().addTask(task);
    }

    @Override
    public void execute(final BleOperation task) {
        // May be null; each device call below is guarded, yet completion is still emitted for the
        // task.
        final ZhBraceletService braceletService = getZhBraceletService();
        // The no-argument Handler binds to the calling thread's Looper, so execute must run on a
        // Looper thread, and all delayed writes, including those posted from the reminder thread,
        // run there.
        final Handler handler = new Handler();
        final SharedPreferences sp = context.getSharedPreferences("ZeTrackSharedPreference", Context.MODE_PRIVATE);
        if (task.getOperationType() == ZeInitProtocol.PushSettingType.InitDeviceSetting) {
            if (braceletService != null) {
                braceletService.setTaiWan(false);
            }
            // One editor is shared by both delayed runnables, so the values staged at 500 ms are
            // saved by the apply at 1000 ms.
            final SharedPreferences.Editor editor = sp.edit();
            editor.putBoolean("enable_handup", false);
            editor.putBoolean("is_first_time_connect", false);
            // The name is lowercased first, so a device named "ZeTrack+_01" matches; only these
            // devices get continuous body temperature switched on and a 360 interval set.
            if (ZeTrackConnection.getInstance().getCurrentDevice().getName().toLowerCase().contains("zetrack+_")) {
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (braceletService != null) {
                            braceletService.setContinuityTemp(true);
                            editor.putBoolean("auto_bodytemp", true);
                        }
                    }
                }, 500);
                // Completion is emitted only in this later runnable, after both temperature writes
                // have been posted and run.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (braceletService != null) {
                            braceletService.setTempInterval(360);
                            editor.putInt("auto_bodytemp_timer", 360);
                            editor.apply();
                        }
                        emitCompleteEventWithDelay(task);
                    }
                }, 1000);
            } else {
                // Other devices only stage the hand-up and first-connect values, which are saved
                // at once.
                editor.apply();
                emitCompleteEventWithDelay(task);
            }
        } else if (task.getOperationType() == ZeInitProtocol.PushSettingType.SetPersonalInfo) {
            if (braceletService != null) {
                // When no values are stored, the defaults 170, 65, age 0 and not male are sent.
                braceletService.setUserInfo(new UserInfo(
                        sp.getInt("user_info_height", 170),
                        sp.getInt("user_info_weight", 65),
                        sp.getInt("user_info_age", 0),
                        sp.getBoolean("user_info_ismale", false)));
            }
            emitCompleteEventWithDelay(task);
        } else if (task.getOperationType() == ZeInitProtocol.PushSettingType.SetSwitch) {

            // The five switch writes are posted at one to five times BleDelayTime, and completion
            // is emitted only in the fifth, so the task does not finish before the last write
            // runs.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (braceletService != null) {
                        // "time_format" holds is12Hours; the device takes is24.
                        braceletService.setTimeFormat(!sp.getBoolean("time_format", false));
                    }
                }
            }, ZeConstant.BleDelayTime);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (braceletService != null) {
                        // "unit" defaults to true; the goal branch reads the same key to decide
                        // whether the distance needs converting.
                        braceletService.setUnit(sp.getBoolean("unit", true));
                    }
                }
            }, 2 * ZeConstant.BleDelayTime);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (braceletService != null) {
                        // On first connect the init branch stored false here, so hand-up stays off
                        // until the preference is changed.
                        braceletService.setTaiWan(sp.getBoolean("enable_handup", false));
                    }
                }
            }, 3 * ZeConstant.BleDelayTime);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (braceletService != null) {
                        braceletService.setContinuousHr(sp.getBoolean("auto_hr_switch", false));
                    }
                }
            }, 4 * ZeConstant.BleDelayTime);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (braceletService != null) {
                        braceletService.setNotDisturb(sp.getBoolean("no_disturb", false));
                    }
                    emitCompleteEventWithDelay(task);
                }
            }, 5 * ZeConstant.BleDelayTime);
        } else if (task.getOperationType() == ZeInitProtocol.PushSettingType.SetHeartRate) {
            if (braceletService != null) {
                // Stored in seconds and sent in minutes: the default 900 becomes 15.
                braceletService.setDeviceHeartInterval(sp.getInt("auto_hr_timer", 900) / 60);
            }
            emitCompleteEventWithDelay(task);
        } else if (task.getOperationType() == ZeInitProtocol.PushSettingType.SetGoal) {
            // The four goal writes are spaced at one to four times BleDelayTime, with completion
            // in the last.
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (braceletService != null) {
                        braceletService.setUserTargetStep(sp.getInt("step_target", 7000));
                    }
                }
            }, ZeConstant.BleDelayTime);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (braceletService != null) {
                        braceletService.setUserTargetCalorie(sp.getInt("calorie_target", 350));
                    }
                }
            }, 2 * ZeConstant.BleDelayTime);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    int distance = sp.getInt("distance_target", 5000);
                    boolean unit = sp.getBoolean("unit", true);
                    // When "unit" is false, the stored target is converted with
                    // Utility.convertMileToMeter before scaling.
                    if (!unit) {
                        distance = Utility.convertMileToMeter(distance);
                    }

                    if (braceletService != null) {
                        // The device takes the distance divided by 10, so the default 5000 becomes
                        // 500; integer division drops the remainder, so 5005 also gives 500.
                        braceletService.setUserTargetDistance(distance / 10);
                    }
                }
            }, 3 * ZeConstant.BleDelayTime);

            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (braceletService != null) {
                        // Stored in seconds and sent in minutes: the default 28800 becomes 480.
                        braceletService.setUserTargetSleep(sp.getInt("sleep_target", 28800) / 60);
                    }
                    emitCompleteEventWithDelay(task);
                }
            }, 4 * ZeConstant.BleDelayTime);

        } else if (task.getOperationType() == ZeInitProtocol.PushSettingType.SetInactivity) {
            SitInfo info = new SitInfo();
            info.setSitEnable(sp.getBoolean("inactivity_switch", false));
            // Stored in seconds, sent in hours: the default 3600 becomes 1.
            info.setSitPeriod(sp.getInt("inactivity_interval", 3600) / 3600);

            // Times are stored as minutes since midnight and split into hour and minute: 540 gives
            // 9:00 and 1080 gives 18:00.
            int startMinutes = sp.getInt("inactivity_start_min", 540);
            info.setSitStartHour(startMinutes / 60);
            info.setSitStartMin(startMinutes % 60);

            int endMinutes = sp.getInt("inactivity_end_min", 1080);
            info.setSitEndHour(endMinutes / 60);
            info.setSitEndMin(endMinutes % 60);

            if (braceletService != null) {
                braceletService.setSitInfo(info);
            }

            emitCompleteEventWithDelay(task);
        } else if (task.getOperationType() == ZeInitProtocol.PushSettingType.SetSleep) {
            SleepPreferenceInfo info = new SleepPreferenceInfo();

            // The default 23 * 60 = 1380 gives 23:00, and the default end of 420 gives 7:00.
            int sleepStart = sp.getInt("sleep_start", 23 * 60);
            info.setSleepStartHour(sleepStart / 60);
            info.setSleepStartMin(sleepStart % 60);

            int sleepEnd = sp.getInt("sleep_end", 7 * 60);
            info.setSleepEndHour(sleepEnd / 60);
            info.setSleepEndMin(sleepEnd % 60);

            if (braceletService != null) {
                braceletService.setSleepPreferences(info);
            }

            emitCompleteEventWithDelay(task);
        } else if (task.getOperationType() == ZeInitProtocol.PushSettingType.SetDoNotDisturb) {

            DoNotDisturbPreferenceInfo info = new DoNotDisturbPreferenceInfo();

            // The default 22 * 60 = 1320 splits into 22:00, and the default end of 420 into 7:00.
            int disturbStart = sp.getInt("no_disturb_start", 22 * 60);
            info.setDoNotDisturStartHour(disturbStart / 60);
            info.setDoNotDisturStartMin(disturbStart % 60);

            int disturbEnd = sp.getInt("no_disturb_end", 7 * 60);
            info.setDoNotDisturEndHour(disturbEnd / 60);
            info.setDoNotDisturEndMin(disturbEnd % 60);

            if (braceletService != null) {
                braceletService.setDoNotDistrubTime(info);
            }

            emitCompleteEventWithDelay(task);
        } else if (task.getOperationType() == ZeInitProtocol.PushSettingType.SetReminder) {
            // The database query runs on a new thread, and each device write is posted back
            // through the handler created in execute.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    // Only reminders stored under the current device's name are sent, in the order
                    // the DAO returns them.
                    List<ReminderDataEntity> reminderDataList = ZeDatabase.getInstance(context).reminderDataDao()
                            .getAllRemindByDeviceNameInOrder(ZeTrackConnection.getInstance().getCurrentDevice().getName());
                    // Each reminder's write is posted 500 ms after the previous one, so the writes
                    // are spaced from one another. Types other than the four cases are skipped.
                    int delay = 0;
                    for (ReminderDataEntity entity : reminderDataList) {
                        switch (entity.getType()) {
                            case "medicine":
                                final MedicalInfo medicalInfo = new MedicalInfo();
                                medicalInfo.setMedicalEnable(true);
                                // The interval is passed on unchanged, while begin and end are
                                // split from minutes into hour and minute.
                                medicalInfo.setMedicalPeriod(entity.getInterval());
                                medicalInfo.setMedicalStartHour(entity.getBegin() / 60);
                                medicalInfo.setMedicalStartMin(entity.getBegin() % 60);
                                medicalInfo.setMedicalEndHour(entity.getEnd() / 60);
                                medicalInfo.setMedicalEndMin(entity.getEnd() % 60);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (braceletService != null) {
                                            braceletService.setMedicalInfo(medicalInfo);
                                        }
                                    }
                                }, delay += 500);
                                break;
                            case "drink":
                                final DrinkInfo drinkInfo = new DrinkInfo();
                                drinkInfo.setDrinkEnable(true);
                                drinkInfo.setDrinkPeriod(entity.getInterval());
                                drinkInfo.setDrinkStartHour(entity.getBegin() / 60);
                                drinkInfo.setDrinkStartMin(entity.getBegin() % 60);
                                drinkInfo.setDrinkEndHour(entity.getEnd() / 60);
                                drinkInfo.setDrinkEndMin(entity.getEnd() % 60);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (braceletService != null) {
                                            braceletService.setDrinkInfo(drinkInfo);
                                        }
                                    }
                                }, delay += 500);
                                break;
                            case "meeting":
                                final MeetingInfo meetingInfo = new MeetingInfo();
                                meetingInfo.setMeetingEnable(true);
                                // The returned array holds year, month and day at indexes 0 to 2;
                                // the year is sent minus 2000, and a part that is not numeric
                                // makes parseInt throw NumberFormatException.
                                String[] date = Utility.dayToString(entity.getDay());
                                meetingInfo.setMeetingYear(Integer.parseInt(date[0]) - 2000);
                                meetingInfo.setMeetingMonth(Integer.parseInt(date[1]));
                                meetingInfo.setMeetingDay(Integer.parseInt(date[2]));
                                meetingInfo.setMeetingHour(entity.getBegin() / 60);
                                meetingInfo.setMeetingMin(entity.getBegin() % 60);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (braceletService != null) {
                                            braceletService.setMeetingInfo(meetingInfo);
                                        }
                                    }
                                }, delay += 500);
                                break;
                            case "alarm":
                                final AlarmInfo alarmInfo = new AlarmInfo();
                                alarmInfo.setAlarmId(entity.getAlarmId());
                                alarmInfo.setAlarmtHour(entity.getBegin() / 60);
                                alarmInfo.setAlarmtMin(entity.getBegin() % 60);
                                // The week-repeat value is sent plus 0x80: a value of 0 is sent as
                                // 0x80 with repeat off, and any nonzero value turns repeat on.
                                alarmInfo.setAlarmtData(entity.getWeekRepeat() + 0x80);
                                if (entity.getWeekRepeat() == 0) {
                                    alarmInfo.setRepeat(false);
                                } else {
                                    alarmInfo.setRepeat(true);
                                }
                                // Each alarm is sent as its own one-element list.
                                final ArrayList<AlarmInfo> alarmInfos = new ArrayList<>();
                                alarmInfos.add(alarmInfo);
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        if (braceletService != null) {
                                            braceletService.setAlarmData(alarmInfos);
                                        }
                                    }
                                }, delay += 500);
                                break;
                        }
                    }
                    // Runs right after the loop, while the posted writes are still pending; with
                    // an empty list, completion is emitted without any device write.
                    emitCompleteEventWithDelay(task);
                }
            }).start();
        }
    }
}
