/*
 * Declares the Room queries on the reminderdata table, where each row belongs to one device by
 * deviceName and carries an id, an alarmId and a begin value. Reads come back sorted by id,
 * alarmId or begin depending on the method, and every delete or update is limited to one device.
 */
package com.obmedex.roompersistence;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

/**
 * A reminder's id is its place in the device's list: after a delete, updateReminderIdByDeviceName
 * moves each later reminder down by one.
 */
@Dao
public interface ReminderDataDao {

    /**
     * With REPLACE, a reminder whose key already exists overwrites the stored row instead of
     * failing.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    public void insertReminder(ReminderDataEntity reminderData);

    @Query("DELETE FROM reminderdata WHERE deviceName = :deviceName AND id = :reminderId")
    public void deleteReminderById(String deviceName, int reminderId);

    /**
     * null when no reminder matches.
     */
    @Query("SELECT * FROM reminderdata WHERE deviceName = :deviceName AND id = :reminderId " +
            "ORDER BY id ASC")
    public ReminderDataEntity getRemindById(String deviceName, int reminderId);

    @Query("SELECT * FROM reminderdata WHERE deviceName = :deviceName" +
            " ORDER BY alarmId ASC")
    public List<ReminderDataEntity> getAlarmReminderListByDeviceName(String deviceName);

    @Query("SELECT * FROM reminderdata WHERE deviceName = :deviceName" +
            " ORDER BY begin ASC")
    public List<ReminderDataEntity> getAllRemindByDeviceNameInOrder(String deviceName);

    /**
     * Returns only the ids above the given one, in ascending order. For example, ids 1, 2 and 4
     * with an argument of 1 give [2, 4].
     */
    @Query("SELECT id FROM reminderdata WHERE deviceName = :deviceName" +
            " AND id > :reminderIdGreaterThan" +
            " ORDER BY id ASC")
    public List<Integer> getAllRemindByDeviceNameInOrderGreaterThan(String deviceName, int reminderIdGreaterThan);

    /**
     * With no rows MAX is NULL, which comes back as 0.
     */
    @Query("SELECT MAX(alarmId) FROM reminderdata WHERE deviceName = :deviceName")
    public int getMaxAlarmIdByDeviceName(String deviceName);

    @Query("SELECT alarmId FROM reminderdata WHERE deviceName = :deviceName")
    public List<Integer> getAllAlarmIdOfTypeAlarmByDeviceName(String deviceName);

    @Query("DELETE FROM reminderdata WHERE deviceName = :deviceName")
    public void deleteAllReminderByDeviceName(String deviceName);
    
    /**
     * Lowers only the rows whose id equals reminderId and returns how many changed. For example,
     * after deleting id 2 from 1, 2, 3, 4, the list from the query above for 2 is [3, 4]. Calling
     * this with 3 and then 4 gives ids 1, 2, 3, and the ascending order keeps each new id free
     * when it is assigned.
     */
    @Query("UPDATE reminderdata SET id = id - 1 WHERE id = :reminderId AND deviceName = :deviceName")
    public int updateReminderIdByDeviceName(String deviceName, int reminderId);
}
