package cn.selnorex.bluetoothsdk.model;

/**
 * Stand-in for the watch vendor's SDK (not served): one reminder stored on the watch. A cycle of 0
 * is a one-off reminder on year, month (1-based) and day; otherwise the weekday bits.
 */
public class ReminderData {
    public int id;
    public int type;
    public int year;
    public int month;
    public int day;
    public int hour;
    public int min;
    public int shock;
    public int cycle;
    public boolean status;
    public String text;

    public ReminderData(int id, int type, int year, int month, int day, int hour, int min, int shock, int cycle,
                        boolean status, String text) {
        this.id = id;
        this.type = type;
        this.year = year;
        this.month = month;
        this.day = day;
        this.hour = hour;
        this.min = min;
        this.shock = shock;
        this.cycle = cycle;
        this.status = status;
        this.text = text;
    }
}
