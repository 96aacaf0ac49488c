/*
 * Runs the SleepDataDao queries on a RoomDatabase. The constructor builds one insert adapter and
 * one shared update statement, which the methods reuse on each call. insertAll writes a batch,
 * getNewSleepHistory maps unsynced rows of one device into new SleepDataEntity objects in
 * timestamp order, and updateSyncState marks rows of that device as synced. Every method first
 * asserts that it is not inside a suspending transaction.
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
public final class SleepDataDao_Impl implements SleepDataDao {
  private final RoomDatabase __db;

  private final EntityInsertionAdapter<SleepDataEntity> __insertionAdapterOfSleepDataEntity;

  private final SharedSQLiteStatement __preparedStmtOfUpdateSyncState;

  public SleepDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfSleepDataEntity = new EntityInsertionAdapter<SleepDataEntity>(__db) {
      @Override
      public String createQuery() {
        // nullif(?, 0) turns an id of 0 into NULL so SQLite picks the next rowid; an entity with
        // id 57 keeps 57. OR IGNORE drops any row that clashes with the unique timestamp index or
        // an existing id instead of failing the batch.
        return "INSERT OR IGNORE INTO `sleepdata` (`id`,`username`,`devicename`,`devicetype`,`timestamp`,`sleepState`,`updatetimestamp`,`syncstate`) VALUES (nullif(?, 0),?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, SleepDataEntity value) {
        // Bind indexes 1 to 8 follow the column list of the INSERT text, so a new column needs the
        // same position in both places.
        stmt.bindLong(1, value.getId());
        // Nullable text fields are bound as SQL NULL rather than passed as a null string.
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
        stmt.bindLong(5, value.getTimestamp());
        stmt.bindLong(6, value.getSleepState());
        stmt.bindLong(7, value.getUpdateTimestamp());
        stmt.bindLong(8, value.getSyncState());
      }
    };
    // One compiled statement shared by every updateSyncState call; acquire and release must stay
    // paired.
    this.__preparedStmtOfUpdateSyncState = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "UPDATE sleepdata SET syncstate = 1 WHERE devicename = ?";
        return _query;
      }
    };
  }

  @Override
  public long[] insertAll(final List<SleepDataEntity> sleepDataList) {
    __db.assertNotSuspendingTransaction();
    // The whole list goes in as one transaction: if any row throws, setTransactionSuccessful is
    // skipped and endTransaction rolls all rows back. An empty list yields an empty array.
    __db.beginTransaction();
    try {
      final long[] _result = __insertionAdapterOfSleepDataEntity.insertAndReturnIdsArray(sleepDataList);
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public int updateSyncState(final String deviceName) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateSyncState.acquire();
    int _argIndex = 1;
    // A null deviceName binds NULL, and "devicename = NULL" matches no row in SQL, so the result
    // is 0.
    if (deviceName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, deviceName);
    }
    __db.beginTransaction();
    try {
      // Returns the count of changed rows; the WHERE does not test syncstate, so with 3 synced and
      // 2 new rows for the device it returns 5, and rows inserted after the last read are marked
      // too.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      // Releasing in finally hands the shared statement back even when the update throws.
      __preparedStmtOfUpdateSyncState.release(_stmt);
    }
  }

  @Override
  public List<SleepDataEntity> getNewSleepHistory(final String deviceName) {
    final String _sql = "SELECT * FROM sleepdata WHERE devicename = ? AND syncstate = 0 ORDER BY timestamp ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (deviceName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceName);
    }
    __db.assertNotSuspendingTransaction();
    // Reads straight from the database with no cursor copy and no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column positions are looked up by name once, so the column order of SELECT * does not
      // matter; a missing column throws here.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfUserName = CursorUtil.getColumnIndexOrThrow(_cursor, "username");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "devicename");
      final int _cursorIndexOfDeviceType = CursorUtil.getColumnIndexOrThrow(_cursor, "devicetype");
      final int _cursorIndexOfTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "timestamp");
      final int _cursorIndexOfSleepState = CursorUtil.getColumnIndexOrThrow(_cursor, "sleepState");
      final int _cursorIndexOfUpdateTimestamp = CursorUtil.getColumnIndexOrThrow(_cursor, "updatetimestamp");
      final int _cursorIndexOfSyncState = CursorUtil.getColumnIndexOrThrow(_cursor, "syncstate");
      // No matching rows give an empty list, never null.
      final List<SleepDataEntity> _result = new ArrayList<SleepDataEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final SleepDataEntity _item;
        _item = new SleepDataEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpUserName;
        // username and devicename may be NULL in the table and come back as null.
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
        final long _tmpTimestamp;
        _tmpTimestamp = _cursor.getLong(_cursorIndexOfTimestamp);
        _item.setTimestamp(_tmpTimestamp);
        final int _tmpSleepState;
        _tmpSleepState = _cursor.getInt(_cursorIndexOfSleepState);
        _item.setSleepState(_tmpSleepState);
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
      // Closing the cursor and releasing the query in finally frees both even when mapping a row
      // throws.
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * Every column is an int, long or String, so no type converters are needed.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
