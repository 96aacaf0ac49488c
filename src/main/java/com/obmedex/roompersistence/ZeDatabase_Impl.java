/*
 * Concrete wiring for ZeDatabase. createOpenHelper supplies a version-4 RoomOpenHelper delegate.
 * The delegate creates all four tables on a fresh file and drops them on destructive migration. On
 * each open it checks the live schema against expected TableInfo values, and any mismatch returns
 * a failed result naming the table with its expected and found layouts. The invalidation tracker
 * watches the same four tables, and the DAO accessors each build one DAO per database object on
 * first use. clearAllTables empties every table in one transaction and then checkpoints and
 * vacuums the file.
 */
package com.obmedex.roompersistence;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.migration.AutoMigrationSpec;
import androidx.room.migration.Migration;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings("deprecation")
public final class ZeDatabase_Impl extends ZeDatabase {
  /**
   * One cached DAO per accessor. volatile lets the unlocked fast path in each accessor see an
   * instance that was fully constructed under the lock.
   */
  private volatile ZeSportDataDao _zeSportDataDao;

  private volatile HeartRateDataDao _heartRateDataDao;

  private volatile SleepDataDao _sleepDataDao;

  private volatile ReminderDataDao _reminderDataDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The version passed to Delegate must equal the highest migration target in ZeDatabase. The
    // first of the two trailing strings is the same value that createAllTables writes into
    // room_master_table.
    final SupportSQLiteOpenHelper.Callback _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(4) {
      @Override
      public void createAllTables(SupportSQLiteDatabase _db) {
        // Builds the version-4 layout directly for new installs. These statements must produce the
        // same columns, types, nullability and indexes as the migration chain, or upgraded and
        // fresh files would differ.
        _db.execSQL("CREATE TABLE IF NOT EXISTS `ze_sport_data` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `username` TEXT, `devicename` TEXT, `devicetype` INTEGER NOT NULL, `sporttype` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `step` INTEGER NOT NULL, `duration` INTEGER NOT NULL, `calorie` INTEGER NOT NULL, `distance` INTEGER NOT NULL, `updatetimestamp` INTEGER NOT NULL, `syncstate` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_ze_sport_data_timestamp` ON `ze_sport_data` (`timestamp`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `hrdata` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `username` TEXT, `devicename` TEXT, `devicetype` INTEGER NOT NULL, `sporttype` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `heartRate` INTEGER NOT NULL, `updatetimestamp` INTEGER NOT NULL, `syncstate` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_hrdata_timestamp` ON `hrdata` (`timestamp`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `sleepdata` (`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, `username` TEXT, `devicename` TEXT, `devicetype` INTEGER NOT NULL, `timestamp` INTEGER NOT NULL, `sleepState` INTEGER NOT NULL, `updatetimestamp` INTEGER NOT NULL, `syncstate` INTEGER NOT NULL)");
        _db.execSQL("CREATE UNIQUE INDEX IF NOT EXISTS `index_sleepdata_timestamp` ON `sleepdata` (`timestamp`)");
        _db.execSQL("CREATE TABLE IF NOT EXISTS `reminderdata` (`id` INTEGER NOT NULL, `devicename` TEXT NOT NULL, `type` TEXT, `remindmode` INTEGER NOT NULL, `begin` INTEGER NOT NULL, `end` INTEGER NOT NULL, `interval` INTEGER NOT NULL, `weekrepeat` INTEGER NOT NULL, `day` INTEGER NOT NULL, `alarmId` INTEGER NOT NULL, PRIMARY KEY(`id`, `devicename`))");
        // room_master_table keeps a single row at a fixed id, so INSERT OR REPLACE overwrites the
        // stored value instead of adding rows.
        _db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        _db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '134a63521927871d6a97d8706f4175be')");
      }

      @Override
      public void dropAllTables(SupportSQLiteDatabase _db) {
        // Drops only the four entity tables. Registered callbacks are then told of the destructive
        // migration; mCallbacks is null-checked because none may be registered.
        _db.execSQL("DROP TABLE IF EXISTS `ze_sport_data`");
        _db.execSQL("DROP TABLE IF EXISTS `hrdata`");
        _db.execSQL("DROP TABLE IF EXISTS `sleepdata`");
        _db.execSQL("DROP TABLE IF EXISTS `reminderdata`");
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(_db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase _db) {
        // Lets registered callbacks react once, after the tables of a new file exist.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(_db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase _db) {
        // Records the opened database and starts table-change tracking before the user onOpen
        // callbacks run, so those callbacks see a fully initialised database.
        mDatabase = _db;
        internalInitInvalidationTracker(_db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(_db);
          }
        }
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase _db) {
        // Runs before any migration step; it removes FTS sync triggers through the library helper.
        DBUtil.dropFtsSyncTriggers(_db);
      }

      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase _db) {
        // Validation builds, for each table, a map of expected columns, a foreign-key set and an
        // index set, then compares them with TableInfo.read of the live table. Column arguments
        // are name, type, not-null flag, primary-key position (0 means not part of the key),
        // default value and origin. The map capacity of 12 equals this table's column count.
        final HashMap<String, TableInfo.Column> _columnsZeSportData = new HashMap<String, TableInfo.Column>(12);
        _columnsZeSportData.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZeSportData.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZeSportData.put("devicename", new TableInfo.Column("devicename", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZeSportData.put("devicetype", new TableInfo.Column("devicetype", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZeSportData.put("sporttype", new TableInfo.Column("sporttype", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZeSportData.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZeSportData.put("step", new TableInfo.Column("step", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZeSportData.put("duration", new TableInfo.Column("duration", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZeSportData.put("calorie", new TableInfo.Column("calorie", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZeSportData.put("distance", new TableInfo.Column("distance", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZeSportData.put("updatetimestamp", new TableInfo.Column("updatetimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsZeSportData.put("syncstate", new TableInfo.Column("syncstate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysZeSportData = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesZeSportData = new HashSet<TableInfo.Index>(1);
        // This expects a unique ascending index named index_ze_sport_data_timestamp on timestamp.
        // A different name or a non-unique index on disk fails the comparison.
        _indicesZeSportData.add(new TableInfo.Index("index_ze_sport_data_timestamp", true, Arrays.asList("timestamp"), Arrays.asList("ASC")));
        final TableInfo _infoZeSportData = new TableInfo("ze_sport_data", _columnsZeSportData, _foreignKeysZeSportData, _indicesZeSportData);
        final TableInfo _existingZeSportData = TableInfo.read(_db, "ze_sport_data");
        // The first mismatching table returns immediately, so the tables after it are not checked
        // on that open.
        if (! _infoZeSportData.equals(_existingZeSportData)) {
          return new RoomOpenHelper.ValidationResult(false, "ze_sport_data(com.obmedex.roompersistence.ZeSportDataEntity).\n"
                  + " Expected:\n" + _infoZeSportData + "\n"
                  + " Found:\n" + _existingZeSportData);
        }
        // The nine expected hrdata columns; id alone carries primary-key position 1.
        final HashMap<String, TableInfo.Column> _columnsHrdata = new HashMap<String, TableInfo.Column>(9);
        _columnsHrdata.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHrdata.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHrdata.put("devicename", new TableInfo.Column("devicename", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHrdata.put("devicetype", new TableInfo.Column("devicetype", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHrdata.put("sporttype", new TableInfo.Column("sporttype", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHrdata.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHrdata.put("heartRate", new TableInfo.Column("heartRate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHrdata.put("updatetimestamp", new TableInfo.Column("updatetimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsHrdata.put("syncstate", new TableInfo.Column("syncstate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysHrdata = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesHrdata = new HashSet<TableInfo.Index>(1);
        _indicesHrdata.add(new TableInfo.Index("index_hrdata_timestamp", true, Arrays.asList("timestamp"), Arrays.asList("ASC")));
        final TableInfo _infoHrdata = new TableInfo("hrdata", _columnsHrdata, _foreignKeysHrdata, _indicesHrdata);
        final TableInfo _existingHrdata = TableInfo.read(_db, "hrdata");
        if (! _infoHrdata.equals(_existingHrdata)) {
          return new RoomOpenHelper.ValidationResult(false, "hrdata(com.obmedex.roompersistence.HeartRateDataEntity).\n"
                  + " Expected:\n" + _infoHrdata + "\n"
                  + " Found:\n" + _existingHrdata);
        }
        // sleepdata has no sporttype column, unlike the other two data tables, and so has 8
        // columns.
        final HashMap<String, TableInfo.Column> _columnsSleepdata = new HashMap<String, TableInfo.Column>(8);
        _columnsSleepdata.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepdata.put("username", new TableInfo.Column("username", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepdata.put("devicename", new TableInfo.Column("devicename", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepdata.put("devicetype", new TableInfo.Column("devicetype", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepdata.put("timestamp", new TableInfo.Column("timestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepdata.put("sleepState", new TableInfo.Column("sleepState", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepdata.put("updatetimestamp", new TableInfo.Column("updatetimestamp", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsSleepdata.put("syncstate", new TableInfo.Column("syncstate", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysSleepdata = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesSleepdata = new HashSet<TableInfo.Index>(1);
        _indicesSleepdata.add(new TableInfo.Index("index_sleepdata_timestamp", true, Arrays.asList("timestamp"), Arrays.asList("ASC")));
        final TableInfo _infoSleepdata = new TableInfo("sleepdata", _columnsSleepdata, _foreignKeysSleepdata, _indicesSleepdata);
        final TableInfo _existingSleepdata = TableInfo.read(_db, "sleepdata");
        if (! _infoSleepdata.equals(_existingSleepdata)) {
          return new RoomOpenHelper.ValidationResult(false, "sleepdata(com.obmedex.roompersistence.SleepDataEntity).\n"
                  + " Expected:\n" + _infoSleepdata + "\n"
                  + " Found:\n" + _existingSleepdata);
        }
        final HashMap<String, TableInfo.Column> _columnsReminderdata = new HashMap<String, TableInfo.Column>(10);
        // The composite key is expressed as positions 1 for id and 2 for devicename, matching the
        // order in PRIMARY KEY(id, devicename). Swapping the order in the DDL would fail this
        // check.
        _columnsReminderdata.put("id", new TableInfo.Column("id", "INTEGER", true, 1, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminderdata.put("devicename", new TableInfo.Column("devicename", "TEXT", true, 2, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminderdata.put("type", new TableInfo.Column("type", "TEXT", false, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminderdata.put("remindmode", new TableInfo.Column("remindmode", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminderdata.put("begin", new TableInfo.Column("begin", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminderdata.put("end", new TableInfo.Column("end", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminderdata.put("interval", new TableInfo.Column("interval", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminderdata.put("weekrepeat", new TableInfo.Column("weekrepeat", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminderdata.put("day", new TableInfo.Column("day", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        _columnsReminderdata.put("alarmId", new TableInfo.Column("alarmId", "INTEGER", true, 0, null, TableInfo.CREATED_FROM_ENTITY));
        final HashSet<TableInfo.ForeignKey> _foreignKeysReminderdata = new HashSet<TableInfo.ForeignKey>(0);
        // No indexes are expected, so any index added to reminderdata on disk would make
        // validation fail.
        final HashSet<TableInfo.Index> _indicesReminderdata = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoReminderdata = new TableInfo("reminderdata", _columnsReminderdata, _foreignKeysReminderdata, _indicesReminderdata);
        final TableInfo _existingReminderdata = TableInfo.read(_db, "reminderdata");
        if (! _infoReminderdata.equals(_existingReminderdata)) {
          return new RoomOpenHelper.ValidationResult(false, "reminderdata(com.obmedex.roompersistence.ReminderDataEntity).\n"
                  + " Expected:\n" + _infoReminderdata + "\n"
                  + " Found:\n" + _existingReminderdata);
        }
        // Reached only when all four tables match.
        return new RoomOpenHelper.ValidationResult(true, null);
      }

      // No work is needed after migrations, because the FTS helper before them has no counterpart
      // here.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase _db) {
        // do nothing
      }
    }, "134a63521927871d6a97d8706f4175be", "b16f443528c8e98b2353f9a3a379aa72");
    // The helper configuration carries the database name and the callback above. The sqlite open
    // helper factory taken from the Room configuration builds the actual helper.
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = SupportSQLiteOpenHelper.Configuration.builder(configuration.context)
        .name(configuration.name)
        .callback(_openCallback)
        .build();
    final SupportSQLiteOpenHelper _helper = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _helper;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty. Observers are notified
    // for writes to any of the four listed tables.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    final HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "ze_sport_data","hrdata","sleepdata","reminderdata");
  }

  @Override
  public void clearAllTables() {
    // This rejects calls on the main thread before any database work starts.
    super.assertNotMainThread();
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // All four DELETEs run in one transaction, so either every table is emptied or none is.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `ze_sport_data`");
      _db.execSQL("DELETE FROM `hrdata`");
      _db.execSQL("DELETE FROM `sleepdata`");
      _db.execSQL("DELETE FROM `reminderdata`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
      // The checkpoint cursor is closed at once because only its side effect matters. VACUUM runs
      // only when no outer transaction is still open, since SQLite refuses VACUUM inside one. If
      // this is called within a caller's transaction, the tables are emptied but the vacuum is
      // skipped.
      _db.query("PRAGMA wal_checkpoint(FULL)").close();
      if (!_db.inTransaction()) {
        _db.execSQL("VACUUM");
      }
    }
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the type-converter classes its implementation reports it needs.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(ZeSportDataDao.class, ZeSportDataDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(HeartRateDataDao.class, HeartRateDataDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(SleepDataDao.class, SleepDataDao_Impl.getRequiredConverters());
    _typeConvertersMap.put(ReminderDataDao.class, ReminderDataDao_Impl.getRequiredConverters());
    return _typeConvertersMap;
  }

  @Override
  public Set<Class<? extends AutoMigrationSpec>> getRequiredAutoMigrationSpecs() {
    // The set is empty, so there are no auto-migration specs; every upgrade comes from the three
    // manual migrations in ZeDatabase.
    final HashSet<Class<? extends AutoMigrationSpec>> _autoMigrationSpecsSet = new HashSet<Class<? extends AutoMigrationSpec>>();
    return _autoMigrationSpecsSet;
  }

  @Override
  public List<Migration> getAutoMigrations(
      Map<Class<? extends AutoMigrationSpec>, AutoMigrationSpec> autoMigrationSpecsMap) {
    return Arrays.asList();
  }

  /**
   * Lazy accessor: the fast path returns the cached DAO without locking. Otherwise it locks on
   * this database object, rechecks, and builds at most one instance.
   */
  @Override
  public ZeSportDataDao zeSportDataDao() {
    if (_zeSportDataDao != null) {
      return _zeSportDataDao;
    } else {
      synchronized(this) {
        if(_zeSportDataDao == null) {
          _zeSportDataDao = new ZeSportDataDao_Impl(this);
        }
        return _zeSportDataDao;
      }
    }
  }

  /**
   * Same lazy pattern as the other DAO accessors, sharing this object's lock with them.
   */
  @Override
  public HeartRateDataDao heartRateDataDao() {
    if (_heartRateDataDao != null) {
      return _heartRateDataDao;
    } else {
      synchronized(this) {
        if(_heartRateDataDao == null) {
          _heartRateDataDao = new HeartRateDataDao_Impl(this);
        }
        return _heartRateDataDao;
      }
    }
  }

  /**
   * Same lazy, at-most-once construction under this object's lock.
   */
  @Override
  public SleepDataDao sleepDataDao() {
    if (_sleepDataDao != null) {
      return _sleepDataDao;
    } else {
      synchronized(this) {
        if(_sleepDataDao == null) {
          _sleepDataDao = new SleepDataDao_Impl(this);
        }
        return _sleepDataDao;
      }
    }
  }

  /**
   * Same lazy pattern; only the first caller while the field is null constructs the DAO.
   */
  @Override
  public ReminderDataDao reminderDataDao() {
    if (_reminderDataDao != null) {
      return _reminderDataDao;
    } else {
      synchronized(this) {
        if(_reminderDataDao == null) {
          _reminderDataDao = new ReminderDataDao_Impl(this);
        }
        return _reminderDataDao;
      }
    }
  }
}
