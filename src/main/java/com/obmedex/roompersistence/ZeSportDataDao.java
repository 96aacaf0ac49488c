/*
 * Declares the access contract for stored sport records: lookups by device name and optional time
 * range, summed totals, batch insert returning one long per item, deletions, and a sync-state
 * update returning an int.
 */
package com.obmedex.roompersistence;

import java.util.List;

public interface ZeSportDataDao {
    List<ZeSportDataEntity> getSportHistory(String deviceName);

    List<ZeSportDataEntity> getSportHistoryByTimeInterval(String deviceName, long startTime, long endTime);

    ZeSportDataSum getRecordTotal(long startTime, String deviceName);

    ZeSportDataSum getRecordTotalByTimeInterval(long startTime, long endTime, String deviceName);

    long[] insertAll(List<ZeSportDataEntity> data);

    void deleteDeviceRelatedData(String deviceName);

    void deleteOlderThan30Days(long oldestTime);

    int updateSyncState(String deviceName);
}
