package cn.selnorex.bluetoothsdk.model;

/**
 * Stand-in for the watch vendor's SDK (not served): the watch's on/off settings, each at the index
 * setSwitchSetting writes it by.
 */
public class SwitchType {
    public boolean antiLostSwitch;      // 0
    public boolean autoSleepSwitch;     // 3
    public boolean incomeCallSwitch;    // 4
    public boolean missCallSwitch;      // 5
    public boolean smsSwitch;           // 6
    public boolean socialSwitch;        // 7
    public boolean calendarSwitch;      // 9
    public boolean raiseWakeSwitch;     // 14
    public boolean goalAchievedSwitch;  // 15

    public SwitchType(boolean[] switches) {
        antiLostSwitch = switches[0];
        autoSleepSwitch = switches[3];
        incomeCallSwitch = switches[4];
        missCallSwitch = switches[5];
        smsSwitch = switches[6];
        socialSwitch = switches[7];
        calendarSwitch = switches[9];
        raiseWakeSwitch = switches[14];
        goalAchievedSwitch = switches[15];
    }
}
