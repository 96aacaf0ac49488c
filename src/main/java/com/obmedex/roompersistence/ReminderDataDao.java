package com.obmedex.roompersistence;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * Reads see only reminders with state 0; updateReminderIdByDeviceName sets state 1, which hides a
 * reminder from them without deleting its row.
 */
@Dao
public interface ReminderDataDao {

    /**
     * A row with the same key is overwritten rather than rejected.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertReminder(ReminderDataEntity reminderData);

    @Query("DELETE FROM reminderdata WHERE deviceName = :deviceName AND reminderId = :reminderId")
    public void deleteReminderById(String deviceName, int reminderId);

    /**
     * null when no active reminder matches.
     */
    @Query("SELECT * FROM reminderdata WHERE deviceName = :deviceName AND reminderId = :reminderId " +
            "AND state = 0 ORDER BY reminderId ASC")
    public ReminderDataEntity getRemindById(String deviceName, int reminderId);

    @Query("SELECT * FROM reminderdata WHERE deviceName = :deviceName" +
            " AND state = 0 ORDER BY alarmId ASC")
    public List<ReminderDataEntity> getAlarmReminderListByDeviceName(String deviceName);

    @Query("SELECT * FROM reminderdata WHERE deviceName = :deviceName" +
            " AND state = 0 ORDER BY localTime ASC")
    public List<ReminderDataEntity> getAllRemindByDeviceNameInOrder(String deviceName);

    /**
     * Strictly greater: the given id itself is left out.
     */
    @Query("SELECT reminderId FROM reminderdata WHERE deviceName = :deviceName" +
            " AND state = 0 AND reminderId > :reminderIdGreaterThan" +
            " ORDER BY reminderId ASC")
    public List<Integer> getAllRemindByDeviceNameInOrderGreaterThan(String deviceName, int reminderIdGreaterThan);

    /**
     * Counts rows of every state, unlike the reads above; with no rows MAX is NULL, which comes
     * back as 0.
     */
    @Query("SELECT MAX(alarmId) FROM reminderdata WHERE deviceName = :deviceName")
    public int getMaxAlarmIdByDeviceName(String deviceName);

    /**
     * No state filter: ids of hidden reminders are included too.
     */
    @Query("SELECT alarmId FROM reminderdata WHERE deviceName = :deviceName")
    public List<Integer> getAllAlarmIdOfTypeAlarmByDeviceName(String deviceName);

    @Query("DELETE FROM reminderdata WHERE deviceName = :deviceName")
    public void deleteAllReminderByDeviceName(String deviceName);
    
    @Query("UPDATE reminderdata SET state = 1 WHERE reminderId = :reminderId AND deviceName = :deviceName")
    public int updateReminderIdByDeviceName(String deviceName, int reminderId);
}
