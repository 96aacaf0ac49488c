/*
 * Provides one process-wide Room database stored in the file obmedex.db, with four DAO accessors,
 * and holds the hand-written migrations that move an on-disk schema from version 1 up to 4.
 * getInstance builds the database on its first call and registers all three migrations, so Room
 * can chain them. A file at version 1 runs 1→2, 2→3 and 3→4 in that order, while a file at version
 * 3 runs only 3→4. Each migration issues raw SQL, and its end state must match the tables that
 * ZeDatabase_Impl creates and checks on open.
 */
package com.obmedex.roompersistence;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

/**
 * Abstract base; ZeDatabase_Impl extends it and implements the four DAO accessors, each returning
 * one lazily built DAO per database object.
 */
public abstract class ZeDatabase extends RoomDatabase {
    public abstract ZeSportDataDao zeSportDataDao();
    public abstract HeartRateDataDao heartRateDataDao();
    public abstract SleepDataDao sleepDataDao();
    public abstract ReminderDataDao reminderDataDao();
    /**
     * volatile makes the double-checked locking in getInstance publish a fully built database to
     * threads that read it without taking the lock.
     */
    private static volatile ZeDatabase INSTANCE;
    /**
     * The outer null check skips locking once the database exists. The inner check stops two
     * threads that both saw null from building two databases. Only the application context is
     * kept, so the singleton does not hold a shorter-lived context alive.
     */
    public static ZeDatabase getInstance(final Context context) {
        if (INSTANCE == null) {
            synchronized (ZeDatabase.class) {
                if (INSTANCE == null) {
                    INSTANCE = Room.databaseBuilder(context.getApplicationContext(), ZeDatabase.class, "obmedex.db")
                            .addMigrations(MIGRATION_1_2)
                            .addMigrations(MIGRATION_2_3)
                            .addMigrations(MIGRATION_3_4)
                            .build();
                }
            }
        }
        return INSTANCE;
    }


    /**
     * Rebuilds ze_sport_data by copy and swap: it creates the table if absent, copies the rows
     * into a same-shaped temp table, drops the original, renames the temp table, and then adds a
     * unique index on timestamp. The existing rows must have distinct timestamps, or the CREATE
     * UNIQUE INDEX statement throws and the upgrade fails.
     */
    private static final Migration MIGRATION_1_2 = new Migration(1,2){
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS 'ze_sport_data'" +" (" +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`username` TEXT, " +
                    "`devicename` TEXT, " +
                    "`devicetype` INTEGER NOT NULL, " +
                    "`sporttype` INTEGER NOT NULL, " +
                    "`timestamp` INTEGER NOT NULL, " +
                    "`step` INTEGER NOT NULL, " +
                    "`duration` INTEGER NOT NULL, " +
                    "`calorie` INTEGER NOT NULL, " +
                    "`distance` INTEGER NOT NULL, " +
                    "`updatetimestamp` INTEGER NOT NULL, " +
                    "`syncstate` INTEGER NOT NULL" +
                    ")");
            // The temp table's column list and order must stay identical to ze_sport_data's,
            // because the copy below uses SELECT * with no column names.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'tempsportdata'" +" (" +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`username` TEXT, " +
                    "`devicename` TEXT, " +
                    "`devicetype` INTEGER NOT NULL, " +
                    "`sporttype` INTEGER NOT NULL, " +
                    "`timestamp` INTEGER NOT NULL, " +
                    "`step` INTEGER NOT NULL, " +
                    "`duration` INTEGER NOT NULL, " +
                    "`calorie` INTEGER NOT NULL, " +
                    "`distance` INTEGER NOT NULL, " +
                    "`updatetimestamp` INTEGER NOT NULL, " +
                    "`syncstate` INTEGER NOT NULL" +
                    ")");
            // The copy is positional. Reordering columns in either CREATE statement would silently
            // put values into the wrong columns.
            database.execSQL("INSERT INTO 'tempsportdata' SELECT * FROM 'ze_sport_data'");
            database.execSQL("DROP TABLE 'ze_sport_data'");
            database.execSQL("ALTER TABLE 'tempsportdata' RENAME TO 'ze_sport_data'");
            // This index name and column must match the index that ZeDatabase_Impl expects, or
            // schema validation rejects the migrated file.
            database.execSQL("CREATE UNIQUE INDEX `index_ze_sport_data_timestamp` ON `ze_sport_data` (`timestamp`)");
        }
    };

    /**
     * Applies the same copy-and-swap rebuild to hrdata, adding its unique timestamp index, and
     * then creates sleepdata from scratch.
     */
    private static final Migration MIGRATION_2_3 = new Migration(2, 3) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS 'hrdata'" +" (" +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`username` TEXT, " +
                    "`devicename` TEXT, " +
                    "`devicetype` INTEGER NOT NULL, " +
                    "`sporttype` INTEGER NOT NULL, " +
                    "`timestamp` INTEGER NOT NULL, " +
                    "`heartRate` INTEGER NOT NULL, " +
                    "`updatetimestamp` INTEGER NOT NULL, " +
                    "`syncstate` INTEGER NOT NULL" +
                    ")");
            database.execSQL("CREATE TABLE IF NOT EXISTS 'temphrdata'" +" (" +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`username` TEXT, " +
                    "`devicename` TEXT, " +
                    "`devicetype` INTEGER NOT NULL, " +
                    "`sporttype` INTEGER NOT NULL, " +
                    "`timestamp` INTEGER NOT NULL, " +
                    "`heartRate` INTEGER NOT NULL, " +
                    "`updatetimestamp` INTEGER NOT NULL, " +
                    "`syncstate` INTEGER NOT NULL" +
                    ")");
            // Positional copy: temphrdata's columns must mirror hrdata's in the same order.
            database.execSQL("INSERT INTO 'temphrdata' SELECT * FROM 'hrdata'");
            database.execSQL("DROP TABLE 'hrdata'");
            database.execSQL("ALTER TABLE 'temphrdata' RENAME TO 'hrdata'");
            database.execSQL("CREATE UNIQUE INDEX `index_hrdata_timestamp` ON `hrdata` (`timestamp`)");

            // sleepdata is only created here, not rebuilt, so it gets its index directly without a
            // temp-table copy.
            database.execSQL("CREATE TABLE IF NOT EXISTS 'sleepdata'" +" (" +
                    "`id` INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, " +
                    "`username` TEXT, " +
                    "`devicename` TEXT, " +
                    "`devicetype` INTEGER NOT NULL, " +
                    "`timestamp` INTEGER NOT NULL, " +
                    "`sleepState` INTEGER NOT NULL, " +
                    "`updatetimestamp` INTEGER NOT NULL, " +
                    "`syncstate` INTEGER NOT NULL" +
                    ")");
            database.execSQL("CREATE UNIQUE INDEX `index_sleepdata_timestamp` ON `sleepdata` (`timestamp`)");
        }
    };

    /**
     * Adds reminderdata with a two-column primary key, so the same id can appear once per
     * devicename. No index is created, which matches the empty index set that validation expects.
     */
    private static final Migration MIGRATION_3_4 = new Migration(3, 4) {
        @Override
        public void migrate(SupportSQLiteDatabase database) {
            database.execSQL("CREATE TABLE IF NOT EXISTS 'reminderdata'" +" (" +
                    "`id` INTEGER NOT NULL, " +
                    "`devicename` TEXT NOT NULL, " +
                    "`type` TEXT, " +
                    "`remindmode` INTEGER NOT NULL, " +
                    "`begin` INTEGER NOT NULL, " +
                    "`end` INTEGER NOT NULL, " +
                    "`interval` INTEGER NOT NULL, " +
                    "`weekrepeat` INTEGER NOT NULL, " +
                    "`day` INTEGER NOT NULL, " +
                    "`alarmId` INTEGER NOT NULL," +
                    " PRIMARY KEY(`id`, `devicename`)" +
                    ")");
        }
    };


}
