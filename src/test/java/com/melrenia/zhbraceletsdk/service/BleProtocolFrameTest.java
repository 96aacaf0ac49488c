/*
 * Checks the band protocol's byte layouts in both directions. Commands built by BandProtocol are
 * unpacked bit by bit. Reply frames built by the band helper's frame method go either straight to
 * BandProtocol's parsers or through BleProtocol.onCharacteristicChanged. For the second path,
 * notify splits each frame into 20-byte notifications, and BleProtocol must rejoin them and
 * dispatch each reply by its code to the listener callbacks. Each test builds its own frames,
 * protocol and listener.
 */
package com.melrenia.zhbraceletsdk.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.bluetooth.BluetoothGattCharacteristic;

import com.melrenia.zhbraceletsdk.bean.MotionStepInfo;
import com.melrenia.zhbraceletsdk.bean.OffBpInfo;
import com.melrenia.zhbraceletsdk.bean.WoHeartInfo;
import com.melrenia.zhbraceletsdk.bean.ContinuityTempInfo;
import com.melrenia.zhbraceletsdk.bean.OffTempInfo;
import com.melrenia.zhbraceletsdk.linstener.SimplePerformerListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;

/** The band's frame codec: commands built, the payload CRC checked, replies reassembled and parsed. */
@RunWith(RobolectricTestRunner.class)
public class BleProtocolFrameTest {

    @Test
    public void timeSyncAndStepWriteBackCommandsCarryTheirFields() {
        Calendar now = Calendar.getInstance();
        byte[] sync = BandProtocol.buildTimeSyncCommand();
        // The whole frame is the length in byte 3 plus 8, the same rule the helper's frame method
        // uses when it counts the length from byte 8.
        assertEquals(sync.length, (sync[3] & 0xFF) + 8);
        // Time is packed from the top bit down, straddling bytes 13-15: year from 2000 in 6 bits,
        // month in 4, day in 5 and hour in 5. For 17 December 2026 at 9h, byte 13 is 107, byte 14
        // is 34 and byte 15 has 9 in its top nibble; these shifts turn them back into 26, 12, 17
        // and 9.
        int year = (sync[13] & 0xFF) >> 2;
        int month = ((sync[13] & 3) << 2) | ((sync[14] & 0xFF) >> 6);
        int day = (sync[14] & 0x3E) >> 1;
        int hour = ((sync[14] & 1) << 4) | ((sync[15] & 0xFF) >> 4);
        assertEquals(now.get(Calendar.YEAR) - 2000, year);
        assertEquals(now.get(Calendar.MONTH) + 1, month);
        assertEquals(now.get(Calendar.DAY_OF_MONTH), day);
        assertEquals(now.get(Calendar.HOUR_OF_DAY), hour);

        // Only hour 9 carries steps, so any misplaced offset shows up as a zero or a wrong value.
        List<Integer> steps = new ArrayList<>(Collections.nCopies(24, 0));
        steps.set(9, 700);
        byte[] back = BandProtocol.buildMotionStepCommand(new MotionStepInfo(2026, 12, 17, steps));
        assertEquals(back.length, (back[3] & 0xFF) + 8);
        assertEquals(0x4B, back[10]);
        assertEquals("2026-12-17", BraceletUtil.parseDate(back));
        assertEquals(24, back[16]);
        // Step values start at byte 17, two bytes per hour with the high byte first, so hour 9
        // sits at bytes 35-36: 700 is 0x02BC, stored as 02 BC.
        assertEquals(700, ((back[17 + 18] & 0xFF) << 8) | (back[18 + 18] & 0xFF));
    }

    @Test
    public void aFrameWhosePayloadDoesNotMatchItsCrcIsDropped() {
        byte[] payload = new byte[52];
        // The payload date fits year from 2000, month and day into two bytes, with the month split
        // 1+3 bits across them; 2026-12-17 gives byte 0 = 53 and byte 1 = 145.
        payload[0] = (byte) ((26 << 1) | (12 >> 3));
        payload[1] = (byte) (((12 & 7) << 5) | 17);
        // Byte 3 is the hour count and the hours follow as big-endian pairs from byte 4, so byte 5
        // = 100 is the low byte of hour 0: 100 steps.
        payload[3] = 24;
        payload[5] = 100;
        byte[] frame = ZeTrackBand.frame(2, payload);
        assertEquals(100, BandProtocol.parseMotionInfo(frame, 170, 65).getMotionStep());

        // Frame byte 20 is payload byte 7, which lies inside the range covered by the CRC in byte
        // 4. One flipped bit makes the stored CRC wrong, so the parser returns null instead of a
        // record.
        frame[20] ^= 1;
        assertNull(BandProtocol.parseMotionInfo(frame, 170, 65));
    }

    @Test
    public void repliesAreReassembledFromNotificationsAndDispatchedByCode() {
        BleProtocol protocol = new BleProtocol(RuntimeEnvironment.getApplication());
        List<Object> heard = new ArrayList<>();
        protocol.addListener(new SimplePerformerListener() {
            @Override public void onResponseWoHeartInfo(WoHeartInfo info) { heard.add(info); }
            @Override public void onResponseSnCode(String sn) { heard.add(sn); }
            @Override public void onResponseContinuityTempInfo(ContinuityTempInfo info) { heard.add(info); }
            @Override public void onResponseOffTempList(List<OffTempInfo> list) { heard.add(list); }
        });

        byte[] day = new byte[4 + 288];
        day[0] = (byte) ((26 << 1) | (12 >> 3));
        day[1] = (byte) (((12 & 7) << 5) | 17);
        // Only slots 100 and 200 are non-zero. The test expects the maximum 90 and the average
        // over those two readings, (60 + 90) / 2 = 75.
        day[4 + 100] = 60;
        day[4 + 200] = 90;
        // The frame is 13 + 292 = 305 bytes, so it reaches the protocol as sixteen notifications:
        // fifteen of 20 bytes and one of 5. They must be joined before the code-13 reply can be
        // parsed.
        notify(protocol, ZeTrackBand.frame(13, day));
        notify(protocol, ZeTrackBand.frame(27, new byte[]{0x34, (byte) 0x91, 0x45, 0x67, (byte) 0x89, (byte) 0xab}));

        byte[] offline = new byte[3 + 24 * 5]; // 136 bytes: the length byte reads 0x80
        offline[2] = 24;
        for (int i = 0; i < 24; i++) {
            // Each record has five bytes: four time bytes, which here differ only in bytes 2 and 3
            // so every record has its own time, then the raw temperature 65.
            byte[] record = {(byte) ((26 << 2) | (12 >> 2)), (byte) (((12 & 3) << 6) | (17 << 1)), (byte) (i / 4), (byte) ((i % 4) << 6), 65};
            System.arraycopy(record, 0, offline, 3 + 5 * i, 5);
        }
        notify(protocol, ZeTrackBand.frame(40, offline));

        // There are three callbacks, in send order: heart info, serial, then the offline list. No
        // continuity-temperature callback fires because no such reply is sent.
        assertEquals(3, heard.size());
        // All 24 records arrive, so the 0x80 length byte was read as 128 and not as a negative
        // signed byte.
        assertEquals(24, ((List<?>) heard.get(2)).size());
        WoHeartInfo heart = (WoHeartInfo) heard.get(0);
        assertEquals("2026-12-17", heart.getWoHeartDate());
        assertEquals(288, heart.getWoHeartData().size());
        assertEquals(90, heart.getWoHeartDayMax());
        assertEquals(75, heart.getWoHeartDayAvg());
        assertEquals("3491456789ab", heard.get(1));
    }

    @Test
    public void aSleepFrameWithMoreThan127RecordsKeepsItsSegments() {
        // The frame is 272 bytes, so its length field of 264 spans bytes 2 and 3. The count byte
        // 128 would read as -128 if taken as a signed byte.
        byte[] payload = new byte[3 + 2 * 128];
        payload[0] = (byte) ((26 << 1) | (12 >> 3));
        payload[1] = (byte) (((12 & 7) << 5) | 17);
        payload[2] = (byte) 128;
        for (int i = 0; i < 128; i++) {
            // Records are one minute apart starting at 01:00. Record 0 starts sleep, records 1-126
            // are deep, and record 127 at 03:07 ends it. Deep sleep therefore runs from 01:01 to
            // 03:07, the 126 minutes asserted below.
            int hour = 1 + i / 60, minute = i % 60, type = i == 0 ? 1 : i == 127 ? 5 : 3;
            // Hour takes 5 bits, minute 6 and type 5 over the two bytes; record 127 (03:07, end)
            // gives 24 and 229.
            payload[3 + 2 * i] = (byte) ((hour << 3) | (minute >> 3));
            payload[4 + 2 * i] = (byte) (((minute & 7) << 5) | type);
        }
        assertEquals(126, BandProtocol.parseSleepInfo(ZeTrackBand.frame(3, payload)).getSleepDeepTime());
    }

    @Test
    public void anEmptyNotificationAfterAFrameDoesNotDispatchItAgain() {
        BleProtocol protocol = new BleProtocol(RuntimeEnvironment.getApplication());
        List<String> heard = new ArrayList<>();
        protocol.addListener(new SimplePerformerListener() {
            @Override public void onResponseSnCode(String sn) { heard.add(sn); }
        });
        notify(protocol, ZeTrackBand.frame(27, new byte[]{0x34, (byte) 0x91, 0x45, 0x67, (byte) 0x89, (byte) 0xab}));
        BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(GattUuids.NOTIFY_UUID, 0, 0);
        // A zero-length value must not replay the frame just dispatched, so the serial callback
        // stays at one call.
        ch.setValue(new byte[0]);
        protocol.onCharacteristicChanged(ch);
        assertEquals(1, heard.size());
    }

    @Test
    public void offlinePressureKeepsOnlyRecordsWithBothPressures() {
        byte[] payload = new byte[3 + 14];
        payload[2] = 2;
        // Hour 8 sits across the low bit of the second time byte and the top nibble of the third,
        // as in the time-sync command, which gives 08:00:00.
        byte[] when = {(byte) ((26 << 2) | (12 >> 2)), (byte) (((12 & 3) << 6) | (17 << 1)), (byte) (8 << 4), 0};
        byte[] good = {when[0], when[1], when[2], when[3], 70, 120, 80};
        // Byte 5, read back as the systolic value, is zero in this second record, and the parser
        // drops the record.
        byte[] noSystolic = {when[0], when[1], when[2], when[3], 70, 0, 80};
        System.arraycopy(good, 0, payload, 3, 7);
        System.arraycopy(noSystolic, 0, payload, 10, 7);

        List<OffBpInfo> list = BandProtocol.parseOffBpList(ZeTrackBand.frame(16, payload));
        assertEquals(1, list.size());
        assertEquals("2026-12-17 08:00:00", list.get(0).getOffBpInfoTime());
        assertEquals(120, list.get(0).getOffBpInfoSBP());
    }

    /**
     * Splits a frame into 20-byte notifications on one reused characteristic, with the last piece
     * carrying the remainder; a 65-byte frame goes as 20, 20, 20 and 5.
     */
    private static void notify(BleProtocol protocol, byte[] frame) {
        BluetoothGattCharacteristic ch = new BluetoothGattCharacteristic(GattUuids.NOTIFY_UUID, 0, 0);
        for (int offset = 0; offset < frame.length; offset += 20) {
            ch.setValue(Arrays.copyOfRange(frame, offset, Math.min(frame.length, offset + 20)));
            protocol.onCharacteristicChanged(ch);
        }
    }
}
