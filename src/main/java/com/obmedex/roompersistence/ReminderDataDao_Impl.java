/*
 * Room implementation of ReminderDataDao over the reminderdata table. Writes go through one
 * insertion adapter and three reusable statements built in the constructor; reads build a pooled
 * query on each call and copy the cursor rows into ReminderDataEntity objects or Integer lists.
 * Every method runs synchronously on the caller's thread, each write in its own transaction that
 * commits only after setTransactionSuccessful. Every statement except the insert filters on
 * deviceName, and a null name is bound as SQL NULL, which matches no row because NULL = NULL is
 * not true in SQL.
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
public final class ReminderDataDao_Impl implements ReminderDataDao {
  /**
   * The database every statement runs on; transactions and the suspending-transaction check go
   * through it.
   */
  private final RoomDatabase __db;

  /**
   * Turns one entity into one INSERT OR REPLACE, binding its fields in column order.
   */
  private final EntityInsertionAdapter<ReminderDataEntity> __insertionAdapterOfReminderDataEntity;

  /**
   * Each SharedSQLiteStatement compiles its SQL once and hands out that same statement on acquire
   * while it is free, while a second, concurrent acquire gets a freshly compiled one; the holder
   * must release it afterwards, which every method here does in finally.
   */
  private final SharedSQLiteStatement __preparedStmtOfDeleteReminderById;

  private final SharedSQLiteStatement __preparedStmtOfDeleteAllReminderByDeviceName;

  private final SharedSQLiteStatement __preparedStmtOfUpdateReminderIdByDeviceName;

  /**
   * Builds the adapter and the three statements up front; each compiles its SQL only when first
   * acquired, so creating the DAO does not touch the database.
   */
  public ReminderDataDao_Impl(RoomDatabase __db) {
    this.__db = __db;
    this.__insertionAdapterOfReminderDataEntity = new EntityInsertionAdapter<ReminderDataEntity>(__db) {
      @Override
      public String createQuery() {
        // The key is (id, devicename), so a reminder stored again under its id replaces the old row.
        return "INSERT OR REPLACE INTO `reminderdata` (`id`,`devicename`,`type`,`remindmode`,`begin`,`end`,`interval`,`weekrepeat`,`day`,`alarmId`) VALUES (?,?,?,?,?,?,?,?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, ReminderDataEntity value) {
        // Positions 1 to 10 follow the column list of createQuery; reordering one side without the
        // other would store values in the wrong columns.
        stmt.bindLong(1, value.getId());
        // Null strings are bound with bindNull because bindString does not accept null.
        if (value.getDeviceName() == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.getDeviceName());
        }
        if (value.getType() == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.getType());
        }
        stmt.bindLong(4, value.getRemindMode());
        stmt.bindLong(5, value.getBegin());
        stmt.bindLong(6, value.getEnd());
        stmt.bindLong(7, value.getInterval());
        stmt.bindLong(8, value.getWeekRepeat());
        stmt.bindLong(9, value.getDay());
        stmt.bindLong(10, value.getAlarmId());
      }
    };
    this.__preparedStmtOfDeleteReminderById = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM reminderdata WHERE deviceName = ? AND id = ?";
        return _query;
      }
    };
    this.__preparedStmtOfDeleteAllReminderByDeviceName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        final String _query = "DELETE FROM reminderdata WHERE deviceName = ?";
        return _query;
      }
    };
    this.__preparedStmtOfUpdateReminderIdByDeviceName = new SharedSQLiteStatement(__db) {
      @Override
      public String createQuery() {
        // Lowers one reminder's id by exactly 1: for example, id 4 of a device becomes 3, while
        // rows of other devices with id 4 stay as they are.
        final String _query = "UPDATE reminderdata SET id = id - 1 WHERE id = ? AND deviceName = ?";
        return _query;
      }
    };
  }

  @Override
  public void insertReminder(final ReminderDataEntity reminderData) {
    // The insert runs in its own transaction; without setTransactionSuccessful, the endTransaction
    // in finally would roll it back.
    __db.assertNotSuspendingTransaction();
    __db.beginTransaction();
    try {
      __insertionAdapterOfReminderDataEntity.insert(reminderData);
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  /**
   * Deletes only the rows that match both device and id; higher ids keep their values, so a gap
   * can remain, as when deleting 2 from 1, 2, 3 leaves 1 and 3.
   */
  @Override
  public void deleteReminderById(final String deviceName, final int reminderId) {
    __db.assertNotSuspendingTransaction();
    // Both placeholders are bound on every call, before beginTransaction, so no value from an
    // earlier use of the shared statement carries over.
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteReminderById.acquire();
    int _argIndex = 1;
    if (deviceName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, deviceName);
    }
    _argIndex = 2;
    _stmt.bindLong(_argIndex, reminderId);
    __db.beginTransaction();
    try {
      // The count of deleted rows is dropped, so deleting a reminder that does not exist is not an
      // error.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      // release runs after endTransaction and even when the delete throws, so the statement always
      // goes back to the shared holder.
      __preparedStmtOfDeleteReminderById.release(_stmt);
    }
  }

  @Override
  public void deleteAllReminderByDeviceName(final String deviceName) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfDeleteAllReminderByDeviceName.acquire();
    int _argIndex = 1;
    if (deviceName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, deviceName);
    }
    __db.beginTransaction();
    try {
      // Removes every reminder of the device in one statement; zero matching rows is fine.
      _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
      __preparedStmtOfDeleteAllReminderByDeviceName.release(_stmt);
    }
  }

  /**
   * Runs in its own transaction and returns from inside the try; the finally still ends the
   * transaction and releases the statement before the value reaches the caller.
   */
  @Override
  public int updateReminderIdByDeviceName(final String deviceName, final int reminderId) {
    __db.assertNotSuspendingTransaction();
    final SupportSQLiteStatement _stmt = __preparedStmtOfUpdateReminderIdByDeviceName.acquire();
    int _argIndex = 1;
    // Unlike in the deletes, id is bound first here, because this SQL names id before deviceName.
    _stmt.bindLong(_argIndex, reminderId);
    _argIndex = 2;
    if (deviceName == null) {
      _stmt.bindNull(_argIndex);
    } else {
      _stmt.bindString(_argIndex, deviceName);
    }
    __db.beginTransaction();
    try {
      // executeUpdateDelete returns the number of changed rows; 0 means that no reminder of that
      // device had the id.
      final int _result = _stmt.executeUpdateDelete();
      __db.setTransactionSuccessful();
      return _result;
    } finally {
      __db.endTransaction();
      __preparedStmtOfUpdateReminderIdByDeviceName.release(_stmt);
    }
  }

  @Override
  public ReminderDataEntity getRemindById(final String deviceName, final int reminderId) {
    // Only the first row of the result is read, so the id order decides which row wins if several
    // match.
    final String _sql = "SELECT * FROM reminderdata WHERE deviceName = ? AND id = ? ORDER BY id ASC";
    // The 2 sizes the pooled query's argument slots to the two placeholders; release in finally
    // returns the query to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (deviceName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceName);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, reminderId);
    __db.assertNotSuspendingTransaction();
    // false asks for no copy of the cursor, and null passes no cancellation signal.
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Column indexes are looked up by name once per call; a missing column throws
      // IllegalArgumentException instead of reading the wrong field.
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "devicename");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfRemindMode = CursorUtil.getColumnIndexOrThrow(_cursor, "remindmode");
      final int _cursorIndexOfBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "begin");
      final int _cursorIndexOfEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "end");
      final int _cursorIndexOfInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "interval");
      final int _cursorIndexOfWeekRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "weekrepeat");
      final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
      final int _cursorIndexOfAlarmId = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmId");
      final ReminderDataEntity _result;
      // moveToFirst is false on an empty cursor, and the result is then null, so callers must
      // check for null.
      if(_cursor.moveToFirst()) {
        _result = new ReminderDataEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _result.setId(_tmpId);
        final String _tmpDeviceName;
        // String columns are checked with isNull so that a NULL comes back as Java null.
        if (_cursor.isNull(_cursorIndexOfDeviceName)) {
          _tmpDeviceName = null;
        } else {
          _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
        }
        _result.setDeviceName(_tmpDeviceName);
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        _result.setType(_tmpType);
        final int _tmpRemindMode;
        // Integer columns use getInt without a null check, so a NULL there reads as 0.
        _tmpRemindMode = _cursor.getInt(_cursorIndexOfRemindMode);
        _result.setRemindMode(_tmpRemindMode);
        final int _tmpBegin;
        _tmpBegin = _cursor.getInt(_cursorIndexOfBegin);
        _result.setBegin(_tmpBegin);
        final int _tmpEnd;
        _tmpEnd = _cursor.getInt(_cursorIndexOfEnd);
        _result.setEnd(_tmpEnd);
        final int _tmpInterval;
        _tmpInterval = _cursor.getInt(_cursorIndexOfInterval);
        _result.setInterval(_tmpInterval);
        final int _tmpWeekRepeat;
        _tmpWeekRepeat = _cursor.getInt(_cursorIndexOfWeekRepeat);
        _result.setWeekRepeat(_tmpWeekRepeat);
        final int _tmpDay;
        _tmpDay = _cursor.getInt(_cursorIndexOfDay);
        _result.setDay(_tmpDay);
        final int _tmpAlarmId;
        _tmpAlarmId = _cursor.getInt(_cursorIndexOfAlarmId);
        _result.setAlarmId(_tmpAlarmId);
      } else {
        _result = null;
      }
      return _result;
    } finally {
      _cursor.close();
      // Both run even when a column lookup throws, so the pooled query is always returned.
      _statement.release();
    }
  }

  @Override
  public List<ReminderDataEntity> getAlarmReminderListByDeviceName(final String deviceName) {
    // Returns all rows of the device sorted by alarmId ascending, and an empty list, never null,
    // when none match.
    final String _sql = "SELECT * FROM reminderdata WHERE deviceName = ? ORDER BY alarmId ASC";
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
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "devicename");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfRemindMode = CursorUtil.getColumnIndexOrThrow(_cursor, "remindmode");
      final int _cursorIndexOfBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "begin");
      final int _cursorIndexOfEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "end");
      final int _cursorIndexOfInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "interval");
      final int _cursorIndexOfWeekRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "weekrepeat");
      final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
      final int _cursorIndexOfAlarmId = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmId");
      // getCount presizes the list to the exact row count before the loop fills it.
      final List<ReminderDataEntity> _result = new ArrayList<ReminderDataEntity>(_cursor.getCount());
      // moveToNext starts before the first row, so the loop visits each row once and does nothing
      // on an empty cursor.
      while(_cursor.moveToNext()) {
        final ReminderDataEntity _item;
        _item = new ReminderDataEntity();
        final int _tmpId;
        // Each row gets a new entity, with its fields set through the setters in column order.
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpDeviceName;
        if (_cursor.isNull(_cursorIndexOfDeviceName)) {
          _tmpDeviceName = null;
        } else {
          _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
        }
        _item.setDeviceName(_tmpDeviceName);
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        _item.setType(_tmpType);
        final int _tmpRemindMode;
        _tmpRemindMode = _cursor.getInt(_cursorIndexOfRemindMode);
        _item.setRemindMode(_tmpRemindMode);
        final int _tmpBegin;
        _tmpBegin = _cursor.getInt(_cursorIndexOfBegin);
        _item.setBegin(_tmpBegin);
        final int _tmpEnd;
        _tmpEnd = _cursor.getInt(_cursorIndexOfEnd);
        _item.setEnd(_tmpEnd);
        final int _tmpInterval;
        _tmpInterval = _cursor.getInt(_cursorIndexOfInterval);
        _item.setInterval(_tmpInterval);
        final int _tmpWeekRepeat;
        _tmpWeekRepeat = _cursor.getInt(_cursorIndexOfWeekRepeat);
        _item.setWeekRepeat(_tmpWeekRepeat);
        final int _tmpDay;
        _tmpDay = _cursor.getInt(_cursorIndexOfDay);
        _item.setDay(_tmpDay);
        final int _tmpAlarmId;
        _tmpAlarmId = _cursor.getInt(_cursorIndexOfAlarmId);
        _item.setAlarmId(_tmpAlarmId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<ReminderDataEntity> getAllRemindByDeviceNameInOrder(final String deviceName) {
    // Same mapping as the alarmId list but sorted by begin ascending; rows with equal begin come
    // back in no defined order.
    final String _sql = "SELECT * FROM reminderdata WHERE deviceName = ? ORDER BY begin ASC";
    // One placeholder, so the pooled query gets one argument slot.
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
      final int _cursorIndexOfId = CursorUtil.getColumnIndexOrThrow(_cursor, "id");
      final int _cursorIndexOfDeviceName = CursorUtil.getColumnIndexOrThrow(_cursor, "devicename");
      final int _cursorIndexOfType = CursorUtil.getColumnIndexOrThrow(_cursor, "type");
      final int _cursorIndexOfRemindMode = CursorUtil.getColumnIndexOrThrow(_cursor, "remindmode");
      final int _cursorIndexOfBegin = CursorUtil.getColumnIndexOrThrow(_cursor, "begin");
      final int _cursorIndexOfEnd = CursorUtil.getColumnIndexOrThrow(_cursor, "end");
      final int _cursorIndexOfInterval = CursorUtil.getColumnIndexOrThrow(_cursor, "interval");
      final int _cursorIndexOfWeekRepeat = CursorUtil.getColumnIndexOrThrow(_cursor, "weekrepeat");
      final int _cursorIndexOfDay = CursorUtil.getColumnIndexOrThrow(_cursor, "day");
      final int _cursorIndexOfAlarmId = CursorUtil.getColumnIndexOrThrow(_cursor, "alarmId");
      final List<ReminderDataEntity> _result = new ArrayList<ReminderDataEntity>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final ReminderDataEntity _item;
        _item = new ReminderDataEntity();
        final int _tmpId;
        _tmpId = _cursor.getInt(_cursorIndexOfId);
        _item.setId(_tmpId);
        final String _tmpDeviceName;
        if (_cursor.isNull(_cursorIndexOfDeviceName)) {
          _tmpDeviceName = null;
        } else {
          _tmpDeviceName = _cursor.getString(_cursorIndexOfDeviceName);
        }
        _item.setDeviceName(_tmpDeviceName);
        final String _tmpType;
        if (_cursor.isNull(_cursorIndexOfType)) {
          _tmpType = null;
        } else {
          _tmpType = _cursor.getString(_cursorIndexOfType);
        }
        _item.setType(_tmpType);
        final int _tmpRemindMode;
        _tmpRemindMode = _cursor.getInt(_cursorIndexOfRemindMode);
        _item.setRemindMode(_tmpRemindMode);
        final int _tmpBegin;
        _tmpBegin = _cursor.getInt(_cursorIndexOfBegin);
        _item.setBegin(_tmpBegin);
        final int _tmpEnd;
        _tmpEnd = _cursor.getInt(_cursorIndexOfEnd);
        _item.setEnd(_tmpEnd);
        final int _tmpInterval;
        _tmpInterval = _cursor.getInt(_cursorIndexOfInterval);
        _item.setInterval(_tmpInterval);
        final int _tmpWeekRepeat;
        _tmpWeekRepeat = _cursor.getInt(_cursorIndexOfWeekRepeat);
        _item.setWeekRepeat(_tmpWeekRepeat);
        final int _tmpDay;
        _tmpDay = _cursor.getInt(_cursorIndexOfDay);
        _item.setDay(_tmpDay);
        final int _tmpAlarmId;
        _tmpAlarmId = _cursor.getInt(_cursorIndexOfAlarmId);
        _item.setAlarmId(_tmpAlarmId);
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public List<Integer> getAllRemindByDeviceNameInOrderGreaterThan(final String deviceName,
      final int reminderIdGreaterThan) {
    // Returns only ids strictly above the bound, in ascending order: for a device with ids 1, 3
    // and 4, a bound of 2 gives [3, 4] and a bound of 4 gives an empty list.
    final String _sql = "SELECT id FROM reminderdata WHERE deviceName = ? AND id > ? ORDER BY id ASC";
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 2);
    int _argIndex = 1;
    if (deviceName == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, deviceName);
    }
    _argIndex = 2;
    _statement.bindLong(_argIndex, reminderIdGreaterThan);
    __db.assertNotSuspendingTransaction();
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Presized like the entity lists; each element is boxed to Integer.
      final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Integer _item;
        // Column 0 is the only selected column; a NULL id would be added as a null element.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getInt(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  @Override
  public int getMaxAlarmIdByDeviceName(final String deviceName) {
    // MAX over no matching rows still yields one row holding NULL, which getInt reads as 0, so a
    // device without reminders gives 0; the else branch only covers a cursor with no row at all.
    final String _sql = "SELECT MAX(alarmId) FROM reminderdata WHERE deviceName = ?";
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
      final int _result;
      if(_cursor.moveToFirst()) {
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
   * Returns one alarmId per reminder row of the device, so the list length equals that device's
   * row count.
   */
  @Override
  public List<Integer> getAllAlarmIdOfTypeAlarmByDeviceName(final String deviceName) {
    // There is no ORDER BY, so the ids come back in whatever order SQLite scans them, repeats
    // included.
    final String _sql = "SELECT alarmId FROM reminderdata WHERE deviceName = ?";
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
      final List<Integer> _result = new ArrayList<Integer>(_cursor.getCount());
      while(_cursor.moveToNext()) {
        final Integer _item;
        // A NULL alarmId becomes a null element rather than 0, unlike the int reads in the entity
        // queries.
        if (_cursor.isNull(0)) {
          _item = null;
        } else {
          _item = _cursor.getInt(0);
        }
        _result.add(_item);
      }
      return _result;
    } finally {
      _cursor.close();
      _statement.release();
    }
  }

  /**
   * The empty list tells Room that this DAO relies on no type converters.
   */
  public static List<Class<?>> getRequiredConverters() {
    return Collections.emptyList();
  }
}
