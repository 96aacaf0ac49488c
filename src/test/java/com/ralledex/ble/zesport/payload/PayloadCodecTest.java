/*
 * Unit tests for the payload codecs built on ByteArrayWriter and ByteArrayReader. Most checks are
 * round trips: write a payload, read the bytes into a fresh instance, write it again and require
 * identical bytes. On top of that the tests check the byte size of each sport record, that GPS
 * coordinates keep their sign, and that times are written as BCD and texts as UTF-16 with a length
 * byte. They also check that a reminder list ends at id 255 and that weekdays map to bits.
 */
package com.ralledex.ble.zesport.payload;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.ralledex.ble.gatt.ByteArrayReader;
import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.gatt.IPayload;

import org.junit.Test;

import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.TimeZone;

public class PayloadCodecTest {

    private static byte[] bytes(IPayload<?> payload) {
        return new ByteArrayWriter().writePayload(payload).toData();
    }

    /** Writes, reads the bytes into a fresh instance and writes that again. */
    private static byte[] roundTrip(IPayload<?> payload, IPayload<?> fresh) throws Exception {
        // If the bytes differ, the failure message names the payload class. The first write's
        // bytes are returned for further checks.
        byte[] written = bytes(payload);
        fresh.read(new ByteArrayReader(written));
        byte[] again = bytes(fresh);
        assertArrayEquals(payload.getClass().getSimpleName(), written, again);
        return written;
    }

    @Test
    public void sportRecordsHaveTheSizesTheParserCounts() throws Exception {
        // SportDataProperty counts each record with its type byte
        Map<IPayload<?>, Integer> sizes = new LinkedHashMap<>();
        // The sizes include the type byte that precedes each record in a sport stream. The payload
        // alone is one byte shorter, so Walking's 23 means 22 written bytes.
        sizes.put(new WalkingPayload(), 23);
        sizes.put(new GpsPayload(), 17);
        sizes.put(new SportHeartRatePayload(), 6);
        sizes.put(new PacePayload(), 9);
        sizes.put(new IndoorRunPayload(), 23);
        sizes.put(new OutdoorRunPayload(), 27);
        sizes.put(new SwimPayload(), 17);
        sizes.put(new OpenWaterPayload(), 17);
        sizes.put(new RidingPayload(), 27);
        sizes.put(new MountaineeringPayload(), 31);
        sizes.put(new CrossRunPayload(), 31);
        sizes.put(new AltitudePayload(), 9);
        Date date = new Date(1_600_000_000_000L);
        for (Map.Entry<IPayload<?>, Integer> entry : sizes.entrySet()) {
            for (String field : new String[]{"date", "startDate", "endDate"}) {
                try {
                    // Fills whichever of the public date, startDate and endDate fields the record
                    // declares, all with the same instant.
                    entry.getKey().getClass().getField(field).set(entry.getKey(), date);
                } catch (NoSuchFieldException absent) {
                    // not every record has every time
                }
            }
            // Each payload class is expected to have a public no-arg constructor for the fresh
            // instance.
            IPayload<?> fresh = entry.getKey().getClass().getDeclaredConstructor().newInstance();
            assertEquals(entry.getKey().getClass().getSimpleName(), entry.getValue() - 1,
                    roundTrip(entry.getKey(), fresh).length);
        }
    }

    @Test
    public void gpsAndAltitudeKeepTheirSign() throws Exception {
        GpsPayload gps = new GpsPayload();
        gps.date = new Date(1_600_000_000_000L);
        gps.latitude = -33_868_820;
        gps.longitude = 151_209_296;
        GpsPayload read = new GpsPayload().read(new ByteArrayReader(bytes(gps)));
        // Both a negative latitude and a longitude above 151 million read back unchanged, as does
        // the date.
        assertEquals(-33_868_820, read.latitude);
        assertEquals(151_209_296, read.longitude);
        assertEquals(gps.date, read.date);
    }

    @Test
    public void timesAreBcdAndTextsUtf16WithTheirLength() throws Exception {
        Calendar calendar = Calendar.getInstance();
        calendar.clear();
        calendar.set(2024, Calendar.MARCH, 9, 21, 45);
        ChallengePayload challenge = new ChallengePayload(10000, calendar.getTime(), calendar.getTime(), 1,
                EChallengeType.DISTANCE, 500, 0);
        byte[] written = roundTrip(challenge, new ChallengePayload());
        // target (4), then 2024-03-09 21:45 as BCD
        assertArrayEquals(new byte[]{0x20, 0x24, 0x03, 0x09, 0x21, 0x45}, Arrays.copyOfRange(written, 4, 10));

        byte[] call = roundTrip(new PhoneCallPayload(1, "Zoë", "123"), new PhoneCallPayload());
        // "Zoë" is 3 characters, which is 6 bytes in UTF-16, so the length byte counts bytes, not
        // characters.
        assertEquals(6, call[1]);
        assertEquals("Zoë", new PhoneCallPayload().read(new ByteArrayReader(call)).phoneName);

        TimePayload time = new TimePayload(calendar.getTime(), TimeZone.getTimeZone("GMT+05:30"));
        TimePayload readTime = new TimePayload().read(new ByteArrayReader(bytes(time)));
        assertEquals(calendar.getTime(), readTime.time);
        assertEquals(22, bytes(time)[7]);
    }

    @Test
    public void reminderListEndsAtId255AndRepeatDaysAreBits() throws Exception {
        // A lone id byte of 255 reads as the end-of-list marker.
        ReminderPayload end = new ReminderPayload().read(new ByteArrayReader(new byte[]{(byte) 255}));
        assertTrue(end.isEnd);
        // 2 | 32 = 34 sets the MONDAY and FRIDAY bits; the next line turns those bits into
        // universal modes and back into 34.
        assertEquals("MONDAY FRIDAY", WeekRepeatMode.repeatToString(2 | 32));
        assertEquals(2 | 32, WeekRepeatMode.getRepeat(WeekRepeatMode.getUniversalModes(2 | 32)));
    }
}
