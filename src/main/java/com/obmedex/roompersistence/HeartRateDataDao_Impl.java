/*
 * Implements HeartRateDataDao over a RoomDatabase with explicit SQL, binding and cursor mapping.
 * The constructor builds one insertion adapter and three reusable statements. Each write method
 * acquires its statement, binds the arguments, runs it inside a transaction and releases it in
 * finally. Each read binds a pooled RoomSQLiteQuery, maps cursor columns by name, and closes the
 * cursor and releases the query in finally. Null string arguments are bound as SQL NULL, and since
 * "= NULL" is never true in SQL, such calls match no rows.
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

@SuppressWarnings("unchecked")
public final class HeartRateDataDao_Impl implements HeartRateDataDao {
  /**
   * Every statement and transaction in this class runs against this database.
   */
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<HeartRateDataEntity> __insertionAdapterOfHeartRateDataEntity;

  private final SharedSQLiteStatement __preparedStmtOfDeleteDataByTime;

  private final SharedSQLiteStatement __preparedStmtOfDeleteDeviceRelatedData;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSyncState;

  public HeartRateDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    // The column order in the INSERT must match bind indexes 1 to 9 below: 1 is id, 2 username, 3
    // devicename, and so on up to 9 syncstate.
    this.__insertionAdapterOfHeartRateDataEntity = new EntityInsertionAdapter<HeartRateDataEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so that SQLite assigns the row id. Any other id
        // is inserted as given, and a row that clashes is ignored.
        return "INSERT OR IGNORE INTO `hrdata` (`id`,`username`,`devicename`,`devicetype`,`sporttype`,`timestamp`,`heartRate`,`updatetimestamp`,`syncstate`) VALUES (nullif(?, 0),?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, HeartRateDataEntity value) {
        stmt.bindLong(1, value.getId());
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
        stmt.bindLong(7, value.getHeartRate());
        stmt.bindLong(8, value.getUpdateTimestamp());
        stmt.bindLong(9, value.getSyncState());
      }
    };
    // Each shared statement is compiled once and reused: acquire hands out the cached statement
    // and release returns it, so every acquire below is paired with a release in finally.
    this.__preparedStmtOfDeleteDataByTime = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM hrdata WHERE timestamp < ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteDeviceRelatedData = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM hrdata WHERE devicename = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateSyncState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE hrdata SET syncstate = 1 WHERE devicename = ?";
        return _query;
      }
    };
  }

  @Override
  public long[] insertAll(final List<HeartRateDataEntity> heartRateDataList) {
    // Room checks here that this blocking call is not made inside a suspending transaction.
    __db.assertNotSuspendingTransaction();
    // Wrapping the batch in one transaction makes all the inserts commit together. If one throws,
    // endTransaction runs without setTransactionSuccessful and the whole batch rolls back.
    __db.beginTransaction();
    try {
      // Returns one id per list element, in list order. An empty list gives an empty array.
      final long[] _result = __insertionAdapterOfHeartRateDataEntity.insertAndReturnIdsArray(heartRateDataList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public void deleteDataByTime(final long localTimeStamp) {
    __db.assertNotSuspendingTransaction();
    // The statement is acquired before the transaction and released after endTransaction, so it is
    // returned even if the delete throws.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDataByTime.acquire();
    int _argIndex = 1;
    // Rows with a timestamp strictly below the argument are deleted, and a row equal to it stays.
    // For example, with 1000, rows stamped 999 are deleted and rows stamped 1000 are kept.
    _stmt.bindLong(_argIndex, localTimeStamp);
    __db.beginTransaction();
    try {
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteDataByTime.release(_stmt);
    }
  }

  @Override
  public void deleteDeviceRelatedData(final String deviceName) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteDeviceRelatedData.acquire();
    int _argIndex = 1;
    // A null name binds NULL, and devicename = NULL matches nothing, so no rows are deleted.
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
      // Counts every row of the device set to syncstate 1. This includes rows that were already 1,
      // because the WHERE clause does not filter on syncstate.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateSyncState.release(_stmt);
    }
  }

  @Override
  public List<HeartRateDataEntity> getHeartRateHistory(final String deviceName) {
    final String _sql = "SELECT * FROM hrdata WHERE devicename = ? AND syncstate = 0";
    // A pooled query with one argument slot. The release in finally returns it to the pool.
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
      // Columns are found by name, and a missing column throws, so the mapping does not depend on
      // the column order of SELECT *.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "devicename");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "devicetype");
      final int _cursorIndexOfSportType = CursorUtil.getColumnIndexOrThrow(_cursor, "sporttype");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfHeartRate = CursorUtil.getColumnIndexOrThrow(_cursor, "heartRate");
      final int _cursorIndexOfUpdateTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "updatetimestamp");
      final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncstate");
      // Presized to the row count. An empty result gives an empty list, never null.
      final List<HeartRateDataEntity> _result = new ArrayList<HeartRateDataEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final HeartRateDataEntity _item;
        _item = new HeartRateDataEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpUserName;
        // Only the two text columns are null-checked. The numeric columns are read straight into
        // primitives.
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
        final int _tmpHeartRate;
        _tmpHeartRate = _cursor.getInt(_cursorIndexOfHeartRate);
        _item.setHeartRate(_tmpHeartRate);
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
      // Runs on both return and exception, so the cursor never outlives the call.
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getHeartRate(final long localTime) {
    final String _sql = "SELECT heartRate FROM hrdata WHERE timestamp = ?";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    _statement.bindLong(_argIndex, localTime);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      final int _result;
      // The query has no ORDER BY, so if several rows share the timestamp, SQLite decides which
      // comes first. An empty result gives 0, the same value as a stored heart rate of 0.
      if(_cursor.moveToFirst()) {
        // Index 0 is heartRate, the only selected column.
        _result = _cursor.getInt(0);
      } else {
        _result = 0;
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Returns an empty list because none of these queries convert column types through converter
   * classes.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
