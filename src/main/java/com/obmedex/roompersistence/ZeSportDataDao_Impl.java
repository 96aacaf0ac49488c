/*
 * Reads and writes the ze_sport_data table of a Room database for one sport-record interface. The
 * constructor builds one insertion adapter and three reusable write statements, all tied to the
 * same database. Each write method acquires its statement, binds arguments, runs it inside a
 * transaction and releases it. Read methods bind arguments into pooled queries and map cursor rows
 * either into full entity objects or into a four-field sum object. Rows are filtered by device
 * name and timestamp. A syncstate of 0 marks rows that getSportHistory still returns, and
 * updateSyncState sets it to 1 for a whole device.
 */
package com.obmedex.roompersistence;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.SharedSQLiteStatement;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class ZeSportDataDao_Impl implements ZeSportDataDao {
  /**
   * Database that every statement and query here runs against; it also owns the transactions the
   * write methods open and close.
   */
  private final RoomDatabase __db;

  /**
   * Turns each entity into one INSERT OR REPLACE with its twelve columns bound in the order of the
   * column list.
   */
  private final EntityInsertionAdapter<ZeSportDataEntity> __insertionAdapterOfZeSportDataEntity;

  /**
   * Reusable DELETE keyed only by a timestamp cutoff; the cutoff is exactly the value the caller
   * passes.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteOlderThan30Days;

  /**
   * Reusable DELETE of every row carrying one device name.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteDeviceRelatedData;

  /**
   * Reusable UPDATE that sets syncstate to 1 on every row of one device.
   */
  private final SharedSQLiteStatement __preparedStmtOfUpdateSyncState;

  public ZeSportDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfZeSportDataEntity = new EntityInsertionAdapter<ZeSportDataEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif turns an id of 0 into NULL, so an entity still holding id 0 is inserted with a
        // NULL id rather than the literal 0. OR REPLACE makes a row that clashes on a unique key
        // replace the stored row instead of failing.
        return "INSERT OR REPLACE INTO `ze_sport_data` (`id`,`username`,`devicename`,`devicetype`,`sporttype`,`timestamp`,`step`,`duration`,`calorie`,`distance`,`updatetimestamp`,`syncstate`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ZeSportDataEntity value) {
        // Placeholder indexes are 1-based and must follow the column list above, from id at 1 to
        // syncstate at 12.
        stmt.bindLong(1, value.getId());
        // String columns need a null check because bindString does not take null; the numeric
        // getters give primitives that are bound directly.
        if (value.getUserName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getUserName());
        }
        if (value.getDeviceName() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getDeviceName());
        }
        stmt.bindLong(4, value.getDeviceType());
        stmt.bindLong(5, value.getSportType());
        stmt.bindLong(6, value.getTimestamp());
        stmt.bindLong(7, value.getStep());
        stmt.bindLong(8, value.getDuration());
        stmt.bindLong(9, value.getCalorie());
        stmt.bindLong(10, value.getDistance());
        stmt.bindLong(11, value.getUpdateTimestamp());
        stmt.bindLong(12, value.getSyncState());
      }
    };
    // Each SharedSQLiteStatement supplies its SQL through createQuery, and one compiled instance
    // is shared across calls.
    this.__preparedStmtOfDeleteOlderThan30Days = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Strictly less than: a row whose timestamp equals the cutoff is kept.
        final String _query = "DELETE FROM ze_sport_data WHERE timestamp < ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteDeviceRelatedData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Matches on the name alone, so every row with that name is removed, whatever its user or
        // device type.
        final String _query = "DELETE FROM ze_sport_data WHERE devicename = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSyncState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // getSportHistory returns only rows at syncstate 0, so once this runs it returns nothing
        // for the device until new rows with syncstate 0 are inserted.
        final String _query = "UPDATE ze_sport_data SET syncstate = 1 WHERE devicename = ?";
        return _query;
      }
    };
  }

  @Override
  public long[] insertAll(final List<ZeSportDataEntity> zeSportData) {
    // Room check that this blocking call is not made from inside a coroutine-based transaction.
    __db.assertNotSuspendingTransaction();
    // All inserts share one transaction. If any row fails, endTransaction runs without
    // setTransactionSuccessful and the whole batch is rolled back.
    __db.beginTransaction();
    try {
      // Gives one row id per entity, in list order; an empty list yields an empty array.
      final long[] _result = __insertionAdapterOfZeSportDataEntity.insertAndReturnIdsArray(zeSportData);
      // Must come after the last step that can throw, or a half-finished batch would be committed.
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteOlderThan30Days(final long time) {
    __db.assertNotSuspendingTransaction();
    // acquire hands out the shared compiled statement instead of compiling the DELETE on each
    // call.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteOlderThan30Days.acquire();
    int _argIndex = 1;
    _stmt.bindLong(_argIndex, time);
    __db.beginTransaction();
    try {
      // The affected-row count is discarded here, unlike in updateSyncState.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // Released after the transaction ends and on every path, including exceptions, so later
      // callers can acquire the statement again.
      __preparedStmtOfDeleteOlderThan30Days.release(_stmt);
    }
  }

  @Override
  public void deleteDeviceRelatedData(final String deviceName) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDeviceRelatedData.acquire();
    int _argIndex = 1;
    // A null name is bound as SQL NULL. devicename = NULL is never true, so a null name deletes
    // nothing.
    if (deviceName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, deviceName);
    }
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteDeviceRelatedData.release(_stmt);
    }
  }

  /**
   * Returns how many rows the WHERE matched. Rows already at 1 are set again and still counted, so
   * a second call for the same device returns the same count.
   */
  @Override
  public int updateSyncState(final String deviceName) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSyncState.acquire();
    int _argIndex = 1;
    if (deviceName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, deviceName);
    }
    __db.beginTransaction();
    try {
      // Commits before returning; the finally block still ends the transaction and releases the
      // statement.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSyncState.release(_stmt);
    }
  }

  /**
   * Sums four columns over the device's rows from time onward, with no upper bound. With time
   * 1000, rows at 1000 and 5000 are counted but a row at 999 is not.
   */
  @Override
  public ZeSportDataSum getRecordTotal(final long time, final String deviceName) {
    // An aggregate without GROUP BY always yields exactly one row, so moveToFirst succeeds even
    // when nothing matches. The sums are then SQL NULL rather than 0, which also happens for a
    // null device name.
    final String _sql = "SELECT SUM(step) as todaystep, SUM(calorie) as totalcalorie, SUM(distance) as totaldistance, SUM(duration) as totalduration FROM ze_sport_data WHERE timestamp >= ? AND devicename = ?";
    // Pooled query holding two arguments; the release in finally returns it to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, time);
    _argIndex = 2;
    if (deviceName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceName);
    }
    __db.assertNotSuspendingTransaction();
    // The cursor must be closed in finally, on success and on failure.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Fixed positions work because they follow the order of the SELECT list; reordering those
      // columns in the SQL means changing these indexes.
      final int _cursorIndexOfTodaystep = 0;
      final int _cursorIndexOfTotalcalorie = 1;
      final int _cursorIndexOfTotaldistance = 2;
      final int _cursorIndexOfTotalduration = 3;
      final ZeSportDataSum _result;
      if(_cursor.moveToFirst()) {
        _result = new ZeSportDataSum();
        // todayStep holds the step sum for whatever range was queried, from time onward here, not
        // necessarily a single day.
        _result.todayStep = _cursor.getInt(_cursorIndexOfTodaystep);
        _result.totalCalorie = _cursor.getInt(_cursorIndexOfTotalcalorie);
        _result.totalDistance = _cursor.getInt(_cursorIndexOfTotaldistance);
        _result.totalDuration = _cursor.getInt(_cursorIndexOfTotalduration);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns only the device's rows still at syncstate 0. No ORDER BY is given, so row order is
   * whatever SQLite yields.
   */
  @Override
  public List<ZeSportDataEntity> getSportHistory(final String deviceName) {
    final String _sql = "SELECT * FROM ze_sport_data WHERE devicename = ? AND syncstate = 0";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (deviceName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // With SELECT *, column order depends on the table definition, so positions are looked up by
      // name; a missing column throws instead of filling the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "devicename");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "devicetype");
      final int _cursorIndexOfSportType = CursorUtil.getColumnIndexOrThrow(_cursor, "sporttype");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfStep = CursorUtil.getColumnIndexOrThrow(_cursor, "step");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfCalorie = CursorUtil.getColumnIndexOrThrow(_cursor, "calorie");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfUpdateTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "updatetimestamp");
      final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncstate");
      // getCount only sets the list's starting capacity; rows are added as the cursor moves
      // forward from before the first row.
      final List<ZeSportDataEntity> _result = new ArrayList<ZeSportDataEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ZeSportDataEntity _item;
        _item = new ZeSportDataEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpUserName;
        // A NULL username stays null on the entity instead of going through getString.
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _tmpUserName = null;
        } else {
          _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        }
        _item.setUserName(_tmpUserName);
        final String _tmpDeviceName;
        if (_cursor.isNull(_cursorIndexOfDeviceName)) {
          _tmpDeviceName = null;
        } else {
          _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
        }
        _item.setDeviceName(_tmpDeviceName);
        final int _tmpDeviceType;
        _tmpDeviceType = _cursor.getInt(_cursorIndexOfDeviceType);
        _item.setDeviceType(_tmpDeviceType);
        final int _tmpSportType;
        _tmpSportType = _cursor.getInt(_cursorIndexOfSportType);
        _item.setSportType(_tmpSportType);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.setTimestamp(_tmpTimestamp);
        final int _tmpStep;
        _tmpStep = _cursor.getInt(_cursorIndexOfStep);
        _item.setStep(_tmpStep);
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        _item.setDuration(_tmpDuration);
        final int _tmpCalorie;
        _tmpCalorie = _cursor.getInt(_cursorIndexOfCalorie);
        _item.setCalorie(_tmpCalorie);
        final int _tmpDistance;
        _tmpDistance = _cursor.getInt(_cursorIndexOfDistance);
        _item.setDistance(_tmpDistance);
        final long _tmpUpdateTimestamp;
        _tmpUpdateTimestamp = _cursor.getLong(_cursorIndexOfUpdateTimestamp);
        _item.setUpdateTimestamp(_tmpUpdateTimestamp);
        final int _tmpSyncState;
        _tmpSyncState = _cursor.getInt(_cursorIndexOfSyncState);
        _item.setSyncState(_tmpSyncState);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Both ends are inclusive here, unlike getRecordTotalByTimeInterval. With start 100 and end 200,
   * a row at 200 is listed here but left out of that total.
   */
  @Override
  public List<ZeSportDataEntity> getSportHistoryByTimeInterval(final String deviceName, final long startTimeStamp,
      final long endTimeStamp) {
    final String _sql = "SELECT * FROM ze_sport_data WHERE devicename = ? AND timestamp >= ? AND timestamp <= ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    if (deviceName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceName);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, startTimeStamp);
    _argIndex = 3;
    _statement.bindLong(_argIndex, endTimeStamp);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Same name-based lookup and row mapping as getSportHistory; if the entity gains a column,
      // both mappings need it.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "devicename");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "devicetype");
      final int _cursorIndexOfSportType = CursorUtil.getColumnIndexOrThrow(_cursor, "sporttype");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfStep = CursorUtil.getColumnIndexOrThrow(_cursor, "step");
      final int _cursorIndexOfDuration = CursorUtil.getColumnIndexOrThrow(_cursor, "duration");
      final int _cursorIndexOfCalorie = CursorUtil.getColumnIndexOrThrow(_cursor, "calorie");
      final int _cursorIndexOfDistance = CursorUtil.getColumnIndexOrThrow(_cursor, "distance");
      final int _cursorIndexOfUpdateTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "updatetimestamp");
      final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncstate");
      final List<ZeSportDataEntity> _result = new ArrayList<ZeSportDataEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ZeSportDataEntity _item;
        _item = new ZeSportDataEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpUserName;
        if (_cursor.isNull(_cursorIndexOfUserName)) {
          _tmpUserName = null;
        } else {
          _tmpUserName = _cursor.getString(_cursorIndexOfUserName);
        }
        _item.setUserName(_tmpUserName);
        final String _tmpDeviceName;
        if (_cursor.isNull(_cursorIndexOfDeviceName)) {
          _tmpDeviceName = null;
        } else {
          _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
        }
        _item.setDeviceName(_tmpDeviceName);
        final int _tmpDeviceType;
        _tmpDeviceType = _cursor.getInt(_cursorIndexOfDeviceType);
        _item.setDeviceType(_tmpDeviceType);
        final int _tmpSportType;
        _tmpSportType = _cursor.getInt(_cursorIndexOfSportType);
        _item.setSportType(_tmpSportType);
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.setTimestamp(_tmpTimestamp);
        final int _tmpStep;
        _tmpStep = _cursor.getInt(_cursorIndexOfStep);
        _item.setStep(_tmpStep);
        final int _tmpDuration;
        _tmpDuration = _cursor.getInt(_cursorIndexOfDuration);
        _item.setDuration(_tmpDuration);
        final int _tmpCalorie;
        _tmpCalorie = _cursor.getInt(_cursorIndexOfCalorie);
        _item.setCalorie(_tmpCalorie);
        final int _tmpDistance;
        _tmpDistance = _cursor.getInt(_cursorIndexOfDistance);
        _item.setDistance(_tmpDistance);
        final long _tmpUpdateTimestamp;
        _tmpUpdateTimestamp = _cursor.getLong(_cursorIndexOfUpdateTimestamp);
        _item.setUpdateTimestamp(_tmpUpdateTimestamp);
        final int _tmpSyncState;
        _tmpSyncState = _cursor.getInt(_cursorIndexOfSyncState);
        _item.setSyncState(_tmpSyncState);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Half-open range from start up to but not including end, so back-to-back intervals such as
   * 0–100 and 100–200 count a row at 100 only once.
   */
  @Override
  public ZeSportDataSum getRecordTotalByTimeInterval(final long startTimeStamp, final long endTimeStamp,
      final String deviceName) {
    // As in getRecordTotal, one row always comes back, with NULL sums when no row falls in the
    // interval.
    final String _sql = "SELECT SUM(step) as todaystep, SUM(calorie) as totalcalorie, SUM(distance) as totaldistance, SUM(duration) as totalduration FROM ze_sport_data WHERE timestamp >= ? AND timestamp < ? AND devicename = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 3);
    int _argIndex = 1;
    // Binding follows the placeholder order (start, end, then device), not the order of the
    // parameter list.
    _statement.bindLong(_argIndex, startTimeStamp);
    _argIndex = 2;
    _statement.bindLong(_argIndex, endTimeStamp);
    _argIndex = 3;
    if (deviceName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceName);
    }
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _cursorIndexOfTodaystep = 0;
      final int _cursorIndexOfTotalcalorie = 1;
      final int _cursorIndexOfTotaldistance = 2;
      final int _cursorIndexOfTotalduration = 3;
      final ZeSportDataSum _result;
      if(_cursor.moveToFirst()) {
        _result = new ZeSportDataSum();
        _result.todayStep = _cursor.getInt(_cursorIndexOfTodaystep);
        _result.totalCalorie = _cursor.getInt(_cursorIndexOfTotalcalorie);
        _result.totalDistance = _cursor.getInt(_cursorIndexOfTotaldistance);
        _result.totalDuration = _cursor.getInt(_cursorIndexOfTotalduration);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * No type converters are needed, because every column maps to an int, a long or a String.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
