package com.obmedex.roompersistence;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface SleepDataDao {

    /**
     * Rows clashing with an existing timestamp are skipped; their slot in the returned id array is
     * -1.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public long[] insertAll(List<SleepDataEntity> sleepDataList);

    /**
     * Only rows still marked unsynced (syncstate 0), oldest first.
     */
    @Query("SELECT * FROM sleepdata WHERE devicename = :deviceName AND syncstate = 0 ORDER BY timestamp ASC")
    public List<SleepDataEntity> getNewSleepHistory(String deviceName);

    @Query("UPDATE sleepdata SET syncstate = 1 WHERE devicename = :deviceName")
    public int updateSyncState(String deviceName);
}
