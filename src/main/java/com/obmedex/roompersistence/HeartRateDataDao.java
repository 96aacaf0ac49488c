/*
 * Declares the Room queries on the hrdata table of heart-rate samples, where syncstate 0 marks
 * rows still to sync and 1 marks rows already synced.
 */
package com.obmedex.roompersistence;

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

@Dao
public interface HeartRateDataDao {


    /**
     * A row that clashes with an existing key is skipped instead of replacing the stored row. The
     * result holds one id per list element.
     */
    @Insert(onConflict = OnConflictStrategy.IGNORE)
    public long[] insertAll(List<HeartRateDataEntity> heartRateDataList);

    @Query("DELETE FROM hrdata WHERE timestamp < :localTimeStamp")
    public void deleteDataByTime(long localTimeStamp);

    @Query("DELETE FROM hrdata WHERE devicename = :deviceName")
    public void deleteDeviceRelatedData(String deviceName);

    //更新以同步状态
    @Query("UPDATE hrdata SET syncstate = 1 WHERE devicename = :deviceName")
    public int updateSyncState(String deviceName);

    @Query("SELECT * FROM hrdata WHERE devicename = :deviceName AND syncstate = 0")
    public List<HeartRateDataEntity> getHeartRateHistory(String deviceName);

    /**
     * Returns 0 when no sample has that timestamp.
     */
    @Query("SELECT heartRate FROM hrdata WHERE timestamp = :localTime")
    public int getHeartRate(long localTime);
}
