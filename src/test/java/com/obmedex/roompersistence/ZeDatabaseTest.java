/*
 * Robolectric tests of the Room database, always reached through its singleton. One test writes a
 * version-1 file by hand and checks that opening it keeps the old row and adds the later tables.
 * The other two cover reading unsynced sport and sleep history per device, and renumbering
 * reminders after a delete. Every DAO call goes through off, and the @After step resets the
 * singleton so that each test's getInstance builds a new database for that test's application.
 */
package com.obmedex.roompersistence;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class ZeDatabaseTest {
    /**
     * Robolectric supplies a fresh application to each test, and each test instance takes it here.
     */
    private final Context context = RuntimeEnvironment.getApplication();

    /** Room refuses queries on the main thread, as the watch families know: run them on another. */
    private static <T> T off(Callable<T> call) throws Exception {
        // Each call creates its own single-thread executor and blocks on get. An exception thrown
        // by the DAO therefore reaches the test wrapped in ExecutionException.
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    /** The singleton outlives a test's application: close and forget it. */
    @After
    public void forgetDatabase() throws Exception {
        // Looks up the static field by the name INSTANCE, so renaming that field in ZeDatabase
        // breaks the teardown of every test.
        Field instance = ZeDatabase.class.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        ZeDatabase database = (ZeDatabase) instance.get(null);
        if (database != null) {
            database.close();
        }
        // Setting the field to null forces the next getInstance to open the database again,
        // against the next test's context.
        instance.set(null, null);
    }

    /**
     * Sets only the device, timestamp and step; every other column keeps its entity default.
     */
    private static ZeSportDataEntity sport(String device, long timestamp, int step) {
        ZeSportDataEntity entity = new ZeSportDataEntity();
        entity.setDeviceName(device);
        entity.setTimestamp(timestamp);
        entity.setStep(step);
        return entity;
    }

    @Test
    public void versionOneFileMigratesToFourAndKeepsItsRows() throws Exception {
        // The test relies on getInstance opening this same file name, so that Room finds an
        // existing database instead of creating one.
        SQLiteDatabase old = SQLiteDatabase.openOrCreateDatabase(context.getDatabasePath("obmedex.db"), null);
        old.execSQL("CREATE TABLE ze_sport_data (id INTEGER PRIMARY KEY AUTOINCREMENT NOT NULL, username TEXT, devicename TEXT, devicetype INTEGER NOT NULL, sporttype INTEGER NOT NULL, timestamp INTEGER NOT NULL, step INTEGER NOT NULL, duration INTEGER NOT NULL, calorie INTEGER NOT NULL, distance INTEGER NOT NULL, updatetimestamp INTEGER NOT NULL, syncstate INTEGER NOT NULL)");
        // Values follow the column order: id 1, no user, device ZeTrack, timestamp 1000, step 120,
        // and syncstate 0, so the row still counts as unsynced.
        old.execSQL("INSERT INTO ze_sport_data VALUES (1, NULL, 'ZeTrack', 0, 0, 1000, 120, 5, 9, 80, 0, 0)");
        // The version is written as SQLite's user_version, which Room compares with its own to
        // choose migrations. Closing the file first lets Room open it cleanly.
        old.setVersion(1);
        old.close();

        ZeDatabase database = ZeDatabase.getInstance(context);
        // The migrated row comes back because its syncstate is still 0, the state the history
        // query reads.
        List<ZeSportDataEntity> rows = off(() -> database.zeSportDataDao().getSportHistory("ZeTrack"));
        assertEquals(1, rows.size());
        assertEquals(120, rows.get(0).getStep());
        // the tables added by versions 3 and 4 are there and usable
        SleepDataEntity sleep = new SleepDataEntity();
        sleep.setDeviceName("ZeTrack");
        sleep.setTimestamp(2000);
        off(() -> database.sleepDataDao().insertAll(Arrays.asList(sleep)));
        ReminderDataEntity reminder = new ReminderDataEntity();
        reminder.setDeviceName("ZeTrack");
        // insertReminder's result is not used, so the lambda returns null to fit Callable.
        off(() -> { database.reminderDataDao().insertReminder(reminder); return null; });
        assertEquals(1, off(() -> database.reminderDataDao().getAllRemindByDeviceNameInOrder("ZeTrack")).size());
    }

    @Test
    public void historyIsReadByDeviceUntilMarkedSynced() throws Exception {
        ZeDatabase database = ZeDatabase.getInstance(context);
        ZeSportDataDao sports = database.zeSportDataDao();
        off(() -> sports.insertAll(Arrays.asList(sport("A", 1000, 10), sport("A", 2000, 20), sport("B", 3000, 30))));
        assertEquals(2, off(() -> sports.getSportHistory("A")).size());
        // The total is 30 = 10 + 20, so the row at exactly 1000 is counted, and B's row at 3000 is
        // excluded by its device.
        assertEquals(30, off(() -> sports.getRecordTotalByTimeInterval(1000, 3000, "A")).todayStep);
        // Returns the number of rows changed: both A rows and none of B's.
        assertEquals(2, (int) off(() -> sports.updateSyncState("A")));
        assertEquals(0, off(() -> sports.getSportHistory("A")).size());
        assertEquals(1, off(() -> sports.getSportHistory("B")).size());

        SleepDataDao sleeps = database.sleepDataDao();
        SleepDataEntity late = new SleepDataEntity();
        late.setDeviceName("A");
        late.setTimestamp(9000);
        late.setSleepState(SleepDataEntity.SleepState.END.getValue());
        SleepDataEntity early = new SleepDataEntity();
        early.setDeviceName("A");
        early.setTimestamp(5000);
        early.setSleepState(SleepDataEntity.SleepState.START.getValue());
        // a timestamp already stored is skipped, not doubled
        assertEquals(-1, off(() -> sleeps.insertAll(Arrays.asList(late, early, late)))[2]);
        List<SleepDataEntity> fresh = off(() -> sleeps.getNewSleepHistory("A"));
        // Early was inserted after late yet comes first, so the order is not insertion order; with
        // these rows it matches ascending timestamp.
        assertEquals(SleepDataEntity.SleepState.START, SleepDataEntity.SleepState.fromValue(fresh.get(0).getSleepState()));
        assertEquals(2, fresh.size());
        off(() -> sleeps.updateSyncState("A"));
        assertEquals(0, off(() -> sleeps.getNewSleepHistory("A")).size());
    }

    @Test
    public void deletingAReminderMovesTheLaterOnesDown() throws Exception {
        ReminderDataDao reminders = ZeDatabase.getInstance(context).reminderDataDao();
        // Creates reminders 0, 1 and 2 with begin 600, 601 and 602 and alarm ids 1, 2 and 3.
        for (int id = 0; id < 3; id++) {
            ReminderDataEntity reminder = new ReminderDataEntity();
            reminder.setId(id);
            reminder.setDeviceName("A");
            reminder.setType("alarm");
            reminder.setBegin(600 + id);
            reminder.setAlarmId(id + 1);
            off(() -> { reminders.insertReminder(reminder); return null; });
        }
        // as ZeRemindProtocol.deleteRemind does
        off(() -> {
            reminders.deleteReminderById("A", 0);
            // Ids above 0 come back as 1 then 2, and each is lowered by one, as the asserts show.
            // In ascending order each target id has already been vacated: 1 moves to 0, then 2
            // moves to 1.
            for (int id : reminders.getAllRemindByDeviceNameInOrderGreaterThan("A", 0)) {
                reminders.updateReminderIdByDeviceName("A", id);
            }
            return null;
        });
        assertEquals(601, off(() -> reminders.getRemindById("A", 0)).getBegin());
        assertEquals(602, off(() -> reminders.getRemindById("A", 1)).getBegin());
        assertNull(off(() -> reminders.getRemindById("A", 2)));
        // The maximum alarm id stays 3: renumbering changes reminder ids only, and the deleted
        // reminder had alarm id 1.
        assertEquals(3, (int) off(() -> reminders.getMaxAlarmIdByDeviceName("A")));
    }
}
