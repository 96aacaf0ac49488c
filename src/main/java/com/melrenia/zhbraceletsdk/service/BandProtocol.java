/*
 * Encodes settings and queries for a wristband into byte frames and decodes frames it returns into
 * bean objects. Most outgoing frames share one layout: 0xAB at byte 0, a length byte at 3, 1 at
 * byte 8 (2 for text), the command code at byte 10, a payload length at 12 and payload bytes from
 * 13; buildRawCommand alone uses a 0x55 0xAA header. Dates and times are bit-packed as a 6-bit
 * two-digit year, 4-bit month, 5-bit day, 5-bit hour, 6-bit minute and 6-bit second by the clock,
 * alarm, meeting and weather builders, and formatTimestamp unpacks the same layout from offline
 * records. Parsers read fixed offsets; several first pass the frame to BraceletUtil.verifyFrame
 * and return null on rejection, and conversions such as energy, distance and temperature are
 * delegated to BraceletUtil. Every member is static, and the only state is the commandCodes table.
 */
package com.melrenia.zhbraceletsdk.service;

import android.graphics.Color;

import com.melrenia.zhbraceletsdk.bean.AlarmInfo;
import com.melrenia.zhbraceletsdk.bean.ContinuityTempInfo;
import com.melrenia.zhbraceletsdk.bean.DeviceInfo;
import com.melrenia.zhbraceletsdk.bean.DoNotDisturbPreferenceInfo;
import com.melrenia.zhbraceletsdk.bean.DrinkInfo;
import com.melrenia.zhbraceletsdk.bean.HeartInfo;
import com.melrenia.zhbraceletsdk.bean.MedicalInfo;
import com.melrenia.zhbraceletsdk.bean.MeetingInfo;
import com.melrenia.zhbraceletsdk.bean.MesureInfo;
import com.melrenia.zhbraceletsdk.bean.MotionInfo;
import com.melrenia.zhbraceletsdk.bean.MotionStepInfo;
import com.melrenia.zhbraceletsdk.bean.OffBpInfo;
import com.melrenia.zhbraceletsdk.bean.OffTempInfo;
import com.melrenia.zhbraceletsdk.bean.ScreensaverInfo;
import com.melrenia.zhbraceletsdk.bean.SitInfo;
import com.melrenia.zhbraceletsdk.bean.SleepData;
import com.melrenia.zhbraceletsdk.bean.SleepInfo;
import com.melrenia.zhbraceletsdk.bean.SleepPreferenceInfo;
import com.melrenia.zhbraceletsdk.bean.SwitchInfo;
import com.melrenia.zhbraceletsdk.bean.UserCalibration;
import com.melrenia.zhbraceletsdk.bean.UserInfo;
import com.melrenia.zhbraceletsdk.bean.WeatherInfo;
import com.melrenia.zhbraceletsdk.bean.WoHeartInfo;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

class BandProtocol {

    /**
     * Table searched by indexOfCommand; a code's position here is the index returned, so
     * reordering or inserting entries changes the index callers receive for the other codes.
     */
    static int[] commandCodes = {
            2, 3, 4, 7, 8, 9, 10,
            21, 22, 23, 26, 27, 30,
            31, 32, 41, 49, 50, 60
    };

    /**
     * Maps a digit character to its value by its position in the table, so '7' gives 7; a
     * character outside the table yields indexOf's -1 cast to byte. Callers here pass digits from
     * SimpleDateFormat output.
     */
    private static byte hexDigitValue(char ch) {
        return (byte) "0123456789ABCDEF".indexOf(ch);
    }

    /**
     * Linear scan returning the position of the first matching code, or -1 when absent; for
     * example 21 gives 7 and 5 gives -1.
     */
    static int indexOfCommand(int cmd) {

        int index;
        for (index = 0; index < commandCodes.length; ++index) {
            if (cmd == commandCodes[index]) {
                return index;
            }
        }

        return -1;
    }

    /**
     * Reads the unsigned byte at offset 13 as the raw heart value (the mask makes 0x90 read as
     * 144, not -112) and passes it with the step and calorie bases to BraceletUtil for the step
     * and energy deltas. There is no frame check, so the frame must hold at least 14 bytes.
     */
    static HeartInfo parseHeartInfo(byte[] frame, int stepBase, int calorieBase, int sensor) {

        int rawHeart = frame[13] & 255;
        int deltaSteps = BraceletUtil.calcStepDelta(rawHeart, stepBase, calorieBase);
        int deltaEnergy = BraceletUtil.calcDeltaKcal(rawHeart, stepBase, calorieBase);

        return new HeartInfo(rawHeart, deltaSteps, deltaEnergy);
    }


    static MotionInfo parseMotionInfo(byte[] frame, float calibrationA, float calibrationB) {

        // A frame rejected by BraceletUtil.verifyFrame yields null, which callers must handle.
        if (!BraceletUtil.verifyFrame(frame)) {
            return null;
        }

        String timestamp = BraceletUtil.parseDate(frame);
        int countByte = frame[16];
        // Only the low 5 bits of byte 16 count values, capped by how many 2-byte pairs fit after
        // offset 17, so a short frame is never read past its end; byte 16 = 24 with a 41-byte
        // frame gives min(24, 12) = 12 values.
        int count = Math.min(countByte & 31, (frame.length - 17) / 2);
        int index = 17;
        List<Integer> values = new ArrayList<>();
        int totalSteps = 0;

        int i;
        for (i = 0; i < count; ++i) {
            // Each value is an unsigned big-endian 16-bit step count: bytes 0x01 0x2C give 300.
            int step = (frame[index] & 255) << 8 | frame[index + 1] & 255;
            values.add(Integer.valueOf(step));
            totalSteps += step;
            index += 2;
        }

        // Energy and distance come from the summed steps and the caller's two calibration factors,
        // not from the individual values.
        float energy = BraceletUtil.calcEnergy(calibrationA, calibrationB, totalSteps);
        float distance = BraceletUtil.calcDistance(calibrationA, totalSteps);

        return new MotionInfo(timestamp, energy, distance, totalSteps, values);
    }

    /**
     * Decodes a sleep frame into time-stamped segments plus minute totals. Records are 2 bytes
     * from offset 16: hour in the top 5 bits of the first byte, minute in the next 6 bits spanning
     * both bytes, record type in the low 4 bits of the second byte.
     */
    static SleepInfo parseSleepInfo(byte[] frame) {

        if (!BraceletUtil.verifyFrame(frame)) {
            return null;
        }

        // Record count comes from byte 15, capped by the complete 2-byte records present after
        // offset 16.
        int recordCount = Math.min(frame[15] & 0xFF, (frame.length - 16) / 2);
        List<SleepData> segments = new ArrayList<>();
        // The reported date is the day after the one parsed from the frame.
        String cycleDate = BraceletUtil.nextDay(BraceletUtil.parseDate(frame));

        // The first record's start is read here even when the count is zero, so the frame must
        // hold at least 18 bytes.
        int startHour = (frame[16] & 248) >> 3;
        int startMinute = (frame[16] & 7) << 3 | (frame[17] & 224) >> 5;

        int leadGapMinutes = 0;

        // A first record between 08:00 and 22:59 needs no lead-in. Any other start gets a
        // placeholder segment of type "0" at 23:00 ahead of the real records, and the span from
        // 23:00 to the first record, as computed by minutesBetween, becomes leadGapMinutes.
        if (startHour < 23 && startHour >= 8) {
            leadGapMinutes = 0;
        } else {

            String placeholder = "0";
            // Zero-padding gives minutesBetween the HH:mm form it is handed elsewhere, so 1:5
            // becomes 01:05.
            String fixedMinute = (startMinute < 10 ? "0" : "") + startMinute;
            String fixedHour = (startHour < 10 ? "0" : "") + startHour;
            String alignedStart = fixedHour + ":" + fixedMinute;

            segments.add(new SleepData(placeholder, "23:00"));
            leadGapMinutes = BraceletUtil.minutesBetween("23:00", alignedStart);
        }

        int deepMinutes = 0;
        int lightMinutes = 0;
        int awakeCount = 0;
        int sleepMinutes = 0;

        int lastStartMinute = 0;
        int lastStartHour = 0;

        int position = 16;
        for (int segmentIndex = 0; segmentIndex < recordCount; ++segmentIndex) {
            int slot = position + segmentIndex * 2;
            byte highByte = frame[slot];
            int segmentStartHour = (frame[slot] & 248) >> 3;
            int segmentStartMinute = (frame[slot] & 7) << 3 | (frame[slot + 1] & 224) >> 5;
            int segmentEndHour = segmentStartHour;
            int segmentEndMinute = segmentStartMinute;

            // A segment ends where the next record starts; the last record keeps its own start as
            // end, so a light or deep last record adds whatever minutesBetween returns for two
            // equal times.
            if (segmentIndex < recordCount - 1) {
                int nextSlot = position + (segmentIndex + 1) * 2;
                segmentEndHour = (frame[nextSlot] & 248) >> 3;
                segmentEndMinute = (frame[nextSlot] & 7) << 3 | (frame[nextSlot + 1] & 224) >> 5;
            }

            // currentHour is scratch for padding each field and finally holds the record type from
            // the low 4 bits of the second byte, which both labels the segment and picks the
            // branch below.
            int currentHour = segmentStartHour;
            String startHourText = (currentHour < 10 ? "0" : "") + currentHour;
            currentHour = segmentStartMinute;
            String startMinuteText = (currentHour < 10 ? "0" : "") + currentHour;
            currentHour = segmentEndHour;
            String endHourText = (currentHour < 10 ? "0" : "") + currentHour;
            currentHour = segmentEndMinute;
            String endMinuteText = (currentHour < 10 ? "0" : "") + currentHour;
            currentHour = frame[slot + 1] & 15;

            String startTimeText = startHourText + ":" + startMinuteText;
            SleepData parsedSegment = new SleepData(String.valueOf(currentHour), startTimeText);
            segments.add(parsedSegment);

            if (currentHour == 1) {
                // 记录类型 1 的起始时刻，供类型 5 计算时长
                sleepMinutes = segmentStartMinute;
                lastStartHour = segmentStartHour;

            } else if (currentHour == 2) {

                // Type 2 adds its span to the light total and type 3 to the deep total; types 1, 4
                // and 5 add to neither.
                String startTime = startHourText + ":" + startMinuteText;
                String endTime = endHourText + ":" + endMinuteText;
                lightMinutes += BraceletUtil.minutesBetween(startTime, endTime);

            } else if (currentHour == 3) {

                String startTime = startHourText + ":" + startMinuteText;
                String endTime = endHourText + ":" + endMinuteText;
                deepMinutes = deepMinutes + BraceletUtil.minutesBetween(startTime, endTime);

            } else if (currentHour == 4) {
                // Wake records are only counted; their duration is not summed anywhere.
                ++awakeCount;
            } else if (currentHour == 5) {
                // Type 5 sets lastStartMinute. In the daytime case it is the span from the last
                // type 1 record, adding 24 hours when the hour goes backwards: type 1 at 22:40 and
                // type 5 at 01:10 give (1 + 24 - 22) * 60 + (10 - 40) = 150. Otherwise it counts
                // from 23:00 into the next day: type 5 at 07:10 gives (7 + 1) * 60 + 10 = 490.
                if (startHour < 23 && startHour >= 8) {
                    int hourDelta = segmentStartHour - lastStartHour;
                    if (hourDelta >= 0) {
                        lastStartMinute = hourDelta * 60 + (segmentStartMinute - sleepMinutes);
                    } else {
                        lastStartMinute = (segmentStartHour + 24 - lastStartHour) * 60 + (segmentStartMinute - sleepMinutes);
                    }
                } else {
                    lastStartMinute = (segmentStartHour + 1) * 60 + segmentStartMinute;
                }
            }
        }

        // Total sleep counts light and deep minutes only; wake records and the lead gap are left
        // out.
        int totalSleepMinutes = deepMinutes + lightMinutes;
        return new SleepInfo(cycleDate, totalSleepMinutes, deepMinutes, lightMinutes, leadGapMinutes, awakeCount, segments, lastStartMinute);
    }

    /**
     * Builds the clock-sync frame (command 1, byte 3 = 9, four payload bytes) from the phone's
     * current local time formatted as yyyyMMddHHmmss.
     */
    static byte[] buildTimeSyncCommand() {

        // 1. 创建全0的数组 (注意：底层数组在Java中 new 出来默认都是 0)
        byte[] cmd = new byte[17];

        // 2. 固定的头部数据
        cmd[0] = (byte) 0xAB;
        cmd[3] = (byte) 0x09;

        String dateStr = new SimpleDateFormat("yyyyMMddHHmmss").format(new Date(System.currentTimeMillis()));
        char[] dateChars = dateStr.toCharArray();

        // Each field is rebuilt from two characters as tens * 10 + units, starting at index 2, so
        // only the last two digits of the year are sent.
        int year = hexDigitValue(dateChars[2]) * 10 + hexDigitValue(dateChars[3]);
        int month = hexDigitValue(dateChars[4]) * 10 + hexDigitValue(dateChars[5]);
        int day = hexDigitValue(dateChars[6]) * 10 + hexDigitValue(dateChars[7]);
        int hour = hexDigitValue(dateChars[8]) * 10 + hexDigitValue(dateChars[9]);
        int minute = hexDigitValue(dateChars[10]) * 10 + hexDigitValue(dateChars[11]);
        int second = hexDigitValue(dateChars[12]) * 10 + hexDigitValue(dateChars[13]);

        // 3. 固定标志位
        cmd[8] = (byte) 0x01;
        cmd[10] = (byte) 0x01;
        cmd[12] = (byte) 0x04;

        // 4. 纯位运算打包
        cmd[13] = (byte) ((year << 2) | (month >> 2));
        // The six fields fill 32 bits across bytes 13 to 16 in the order year, month, day, hour,
        // minute, second, each straddling byte boundaries; formatTimestamp reverses this exactly.
        cmd[14] = (byte) (((month & 0x03) << 6) | (day << 1) | (hour >> 4));
        // For 13:45:30, byte 15 = (13 & 0xF) << 4 | 45 >> 2 = 0xDB and byte 16 = (45 & 3) << 6 |
        // 30 = 0x5E.
        cmd[15] = (byte) (((hour & 0x0F) << 4) | (minute >> 2));
        cmd[16] = (byte) (((minute & 0x03) << 6) | second);

        return cmd;
    }

    /**
     * Builds a 20-byte frame with a 0x55 0xAA header, the command type at byte 5, one value byte
     * at 7 and the caller's checksum at 18; the checksum is stored as given rather than computed,
     * and value keeps its low 8 bits only.
     */
    static byte[] buildRawCommand(int commandType, int value, byte checksum) {

        byte[] buffer = new byte[20];

        buffer[0] = 85;
        buffer[1] = (byte) 170;
        buffer[2] = 0;
        buffer[3] = 0;
        buffer[4] = 0;
        buffer[5] = (byte) commandType;
        buffer[6] = 0;
        buffer[7] = (byte) value;
        buffer[18] = checksum;

        return buffer;
    }

    /**
     * Do-not-disturb period (command 56) goes out as four plain bytes, start hour and minute then
     * end hour and minute, unlike the bit-packed drink and sit reminders.
     */
    static byte[] buildDoNotDisturbCommand(DoNotDisturbPreferenceInfo info) {
        int periodStartH = info.getDoNotDisturStartHour();
        int periodStartM = info.getDoNotDisturStartMin();
        int periodEndH = info.getDoNotDisturEndHour();
        int periodEndM = info.getDoNotDisturEndMin();

        byte[] payload = new byte[17];

        payload[0] = (byte) 0xAB;
        payload[3] = (byte) 9;
        payload[8] = (byte) 1;
        payload[10] = (byte) 56;
        payload[12] = (byte) 4;
        payload[13] = (byte) periodStartH;
        payload[14] = (byte) periodStartM;
        payload[15] = (byte) periodEndH;
        payload[16] = (byte) periodEndM;
        return payload;

    }

    /**
     * Drink reminder (command 22) packs the enable flag, interval and a start/end window into
     * bytes 13 to 16 with the same bit layout as buildSitCommand.
     */
    static byte[] buildDrinkCommand(DrinkInfo info) {
        int drinkStartHour = info.getDrinkStartHour();
        int drinkStartMin = info.getDrinkStartMin();
        int drinkEndHour = info.getDrinkEndHour();
        int drinkEndMin = info.getDrinkEndMin();
        int intervalHours = info.getDrinkPeriod();
        boolean active = info.getDrinkEnable();

        byte[] payload = new byte[17];

        payload[0] = (byte) 0xAB;
        payload[3] = (byte) 9;
        payload[8] = (byte) 1;
        payload[10] = (byte) 22;
        payload[12] = (byte) 4;

        int intervalCoded = (intervalHours - 1) + 1;
        int activeBit = active ? 128 : 0;

        // Bit 7 is the enable flag and bits 4 to 6 the interval, so the interval must stay within
        // 0 to 7; the 5-bit start hour is split, its top 4 bits here and its lowest bit in bit 7
        // of byte 14.
        int byte13 = activeBit | (intervalCoded << 4) | (drinkStartHour >> 1);

        payload[13] = (byte) byte13;

        // Byte 14 holds the start-hour low bit, the 6-bit start minute in bits 6 to 1 and the top
        // bit of the end hour in bit 0; bytes 15 and 16 carry the other four end-hour bits and the
        // end minute split 4 + 2.
        int byte14 = ((drinkStartHour & 0x01) << 7) | (drinkStartMin << 1) | (drinkEndHour >> 4);
        payload[14] = (byte) byte14;

        int byte15 = ((drinkEndHour & 0xF) << 4) | (drinkEndMin >> 2);
        payload[15] = (byte) byte15;

        int byte16 = (drinkEndMin & 0x03) << 6;
        payload[16] = (byte) byte16;

        return payload;
    }

    /**
     * Medication reminder (command 21) uses the drink/sit window layout without interval bits in
     * byte 13; sendCount is ORed into the low 6 bits of byte 16 beside the end minute's last two
     * bits, so it must stay within 0 to 63.
     */
    static byte[] buildMedicalCommand(MedicalInfo info) {
        int medicalStartHour = info.getMedicalStartHour();
        int medicalStartMin = info.getMedicalStartMin();
        int medicalEndHour = info.getMedicalEndHour();
        int medicalEndMin = info.getMedicalEndMin();
        int sendCount = info.getMedicalPeriod();
        boolean active = info.getMedicalEnable();

        byte[] payload = new byte[17];

        payload[0] = (byte) 0xAB;
        payload[3] = (byte) 9;
        payload[8] = (byte) 1;
        payload[10] = (byte) 21;
        payload[12] = (byte) 4;

        int activeBit = active ? 128 : 0;
        int byte13 = activeBit | (medicalStartHour >> 1);
        payload[13] = (byte) byte13;

        int byte14 = ((medicalStartHour & 0x01) << 7) | (medicalStartMin << 1) | (medicalEndHour >> 4);
        payload[14] = (byte) byte14;

        int byte15 = ((medicalEndHour & 0xF) << 4) | (medicalEndMin >> 2);
        payload[15] = (byte) byte15;

        int byte16 = ((medicalEndMin & 0x03) << 6) | sendCount;
        payload[16] = (byte) byte16;

        return payload;
    }

    /**
     * Meeting reminder (command 23) packs date and time with the clock-sync layout minus seconds
     * and the enable flag in bit 7 of byte 17. The year is shifted in unchanged, so it must
     * already fit 6 bits (0 to 63), whereas buildMotionStepCommand subtracts 2000 itself.
     */
    static byte[] buildMeetingCommand(MeetingInfo info) {
        int meetingYear = info.getMeetingYear();
        int meetingMonth = info.getMeetingMonth();
        int meetingDay = info.getMeetingDay();
        int meetingHour = info.getMeetingHour();
        int meetingMin = info.getMeetingMin();
        boolean active = info.getMeetingEnable();

        byte[] payload = new byte[18];

        payload[0] = (byte) 0xAB;
        payload[3] = (byte) 10;
        payload[8] = (byte) 1;
        payload[10] = (byte) 23;
        payload[12] = (byte) 5;

        int byte13 = (meetingYear << 2) | (meetingMonth >> 2);
        payload[13] = (byte) byte13;

        int byte14 = ((meetingMonth & 0x03) << 6) | (meetingDay << 1) | (meetingHour >> 4);
        payload[14] = (byte) byte14;

        int byte15 = ((meetingHour & 0xF) << 4) | (meetingMin >> 2);
        payload[15] = (byte) byte15;

        byte byte16 = (byte) (((meetingMin & 0x03) << 6));
        payload[16] = byte16;

        byte byte17 = (byte) (((active ? 1 : 0) << 7));
        payload[17] = byte17;

        return payload;
    }

    /**
     * Measurement values (command 26) take one byte each, so only 0 to 255 survive the cast: 300
     * would be sent as 44.
     */
    static byte[] buildMeasureCommand(MesureInfo info) {
        int heartRate = info.getMesureInfoHR();
        int systolic = info.getMesureInfoSBP();
        int diastolic = info.getMesureInfoDBP();

        byte[] payload = new byte[16];

        payload[0] = (byte) 0xAB;
        payload[3] = (byte) 8;
        payload[8] = (byte) 1;
        payload[10] = (byte) 26;
        payload[11] = (byte) 0;
        payload[12] = (byte) 3;

        payload[13] = (byte) heartRate;
        payload[14] = (byte) systolic;
        payload[15] = (byte) diastolic;

        return payload;
    }

    /**
     * Sends a dated list of step values (command 0x4B); a null info, a null list or any size other
     * than 24 yields null instead of a frame.
     */
    static byte[] buildMotionStepCommand(MotionStepInfo info) {

        if (info == null) return null;

        int motionStepYear = info.getMotionStepYear() - 2000;
        int motionStepMonth = info.getMotionStepMonth();
        int motionStepDay = info.getMotionStepDay();
        List<Integer> stepList = info.getMotionStepData();
        if (stepList == null || stepList.size() != 24) {

            return null;
        }

        int stepCount = stepList.size();
        // For 24 values the payload is 4 + 48 = 52 bytes, the frame 65 bytes, byte 3 = 57 and byte
        // 12 = 52.
        int payloadLength = 4 + (stepCount * 2);      // 本体数据负载长度
        int frameLength = 13 + payloadLength;          // 总帧长度

        byte[] buffer = new byte[frameLength];         // 新建数组默认全0

        // --- 帧头与基本信息 ---
        buffer[0] = (byte) 0xAB;                       // 头同步字
        // buffer[1] 和 buffer[2] 为0
        buffer[3] = (byte) ((payloadLength + 5) & 0xFF); // 长度 (强转byte已包含 &0xFF 逻辑)
        buffer[8] = (byte) 0x01;
        buffer[10] = (byte) 0x4B;
        buffer[12] = (byte) (payloadLength & 0xFF);    // 负载长度

        // --- 日期：年 7 bit、月 4 bit、日 5 bit ---
        buffer[13] = (byte) ((motionStepYear << 1) | (motionStepMonth >> 3));

        buffer[14] = (byte) (((motionStepMonth & 0x07) << 5) | motionStepDay);

        // --- 附加元数据 ---
        buffer[15] = (byte) 0x00;
        buffer[16] = (byte) (stepCount & 0xFF);        // 本包总条数

        // --- 组包实际的 24 个步数 ---
        for (int i = 0; i < stepCount; i++) {
            int stepVal = stepList.get(i);

            // 每个步数占 2 字节，从索引 17 开始依次排列
            int highByteIndex = 16 + (i * 2) + 1;
            int lowByteIndex = highByteIndex + 1;

            // 直接用位运算推入缓冲区
            buffer[highByteIndex] = (byte) ((stepVal & 0xFF00) >> 8);
            // Only the low 16 bits of each value are sent, so 70000 arrives as 4464.
            buffer[lowByteIndex] = (byte) (stepVal & 0xFF);
        }

        return buffer;
    }

    /**
     * Sedentary reminder (command 7). With enable on, period 2 and a 09:00 to 18:30 window: byte
     * 13 = 0x80 | 2 << 4 | 9 >> 1 = 0xA4, byte 14 = 1 << 7 | 0 << 1 | 18 >> 4 = 0x81, byte 15 = 2
     * << 4 | 30 >> 2 = 0x27, byte 16 = (30 & 3) << 6 = 0x80.
     */
    static byte[] buildSitCommand(SitInfo info) {
        int sitStartHour = info.getSitStartHour();
        int sitStartMin = info.getSitStartMin();
        int sitEndHour = info.getSitEndHour();
        int sitEndMin = info.getSitEndMin();
        int cycle = info.getSitPeriod();
        boolean active = info.getSitEnable();

        byte[] payload = new byte[17];

        payload[0] = (byte) 0xAB;
        payload[3] = (byte) 9;
        payload[8] = (byte) 1;
        payload[10] = (byte) 7;
        payload[12] = (byte) 4;

        int activeBit = active ? 0x80 : 0x00;
        int cycleCoded = (cycle - 1) + 1;

        // The period occupies bits 4 to 6 below the enable bit, so it must stay within 0 to 7.
        int byte13 = activeBit | (cycleCoded << 4) | (sitStartHour >> 1);
        payload[13] = (byte) byte13;

        int byte14 = ((sitStartHour & 0x01) << 7) | (sitStartMin << 1) | (sitEndHour >> 4);
        payload[14] = (byte) byte14;

        int byte15 = ((sitEndHour & 0xF) << 4) | (sitEndMin >> 2);
        payload[15] = (byte) byte15;

        int byte16 = ((sitEndMin & 0x03) << 6);
        payload[16] = (byte) byte16;

        return payload;
    }

    /**
     * Bedtime and wake time (command 57) go out as four plain bytes, like the do-not-disturb
     * frame.
     */
    static byte[] buildSleepPreferenceCommand(SleepPreferenceInfo info) {
        int bedHour = info.getSleepStartHour();
        int bedMin = info.getSleepStartMin();
        int wakeHour = info.getSleepEndHour();
        int wakeMin = info.getSleepEndMin();

        byte[] payload = new byte[17];

        payload[0] = (byte) 0xAB;
        payload[3] = (byte) 9;
        payload[8] = (byte) 1;
        payload[10] = (byte) 57;
        payload[12] = (byte) 4;

        payload[13] = (byte) bedHour;
        payload[14] = (byte) bedMin;
        payload[15] = (byte) wakeHour;
        payload[16] = (byte) wakeMin;

        return payload;

    }

    static byte[] buildSwitchCommand(SwitchInfo info) {
        boolean timeFormat = info.getTimeFormat();
        boolean autoHr = info.getUnitProduction();
        boolean displayMode = info.getLiftTheWrist();
        boolean unit = info.getContinuousHR();
        boolean wearing = info.getDontDisturb();
        boolean autoSync = info.getWeatherUnit();
        boolean mute = info.getContinuityTemp();

        byte[] payload = new byte[17];

        payload[0] = (byte) 0xAB;
        payload[3] = (byte) 9;
        payload[8] = (byte) 0x01;
        payload[10] = (byte) 0x1E;
        payload[12] = (byte) 0x04;

        // Byte 13 takes getTimeFormat as 0x80, getUnitProduction 0x40, getLiftTheWrist 0x20,
        // getDontDisturb 0x04 and getContinuousHR 0x02, leaving 0x10, 0x08 and 0x01 clear; byte 14
        // takes getContinuityTemp as 0x01 and getWeatherUnit as 0x02. With all seven true the
        // bytes are 0xE6 and 0x03.
        int byte13 = (timeFormat ? 0x80 : 0x00)
                | (autoHr ? 0x40 : 0x00)
                | (displayMode ? 0x20 : 0x00)
                | (unit ? 0x02 : 0x00)
                | (wearing ? 0x04 : 0x00);

        int byte14 = (mute ? 0x01 : 0x00)
                | (autoSync ? 0x02 : 0x00);

        payload[13] = (byte) byte13;
        payload[14] = (byte) byte14;

        return payload;
    }

    /**
     * Calibration values (command 31) are clamped to 0 to 250 before the cast so they cannot wrap:
     * 300 is sent as 250 and -5 as 0.
     */
    static byte[] buildCalibrationCommand(UserCalibration userCalibration) {
        int sbp = userCalibration.getUserCalibrationSBP();
        int hr = userCalibration.getUserCalibrationHR();

        sbp = (sbp > 250) ? 250 : (sbp <= 0 ? 0 : sbp);
        hr = (hr > 250) ? 250 : (hr <= 0 ? 0 : hr);

        byte[] payload = new byte[15];

        payload[0] = (byte) 0xAB;
        payload[3] = (byte) 5;
        payload[8] = (byte) 1;
        payload[10] = (byte) 31;
        payload[12] = (byte) 2;

        payload[13] = (byte) sbp;
        payload[14] = (byte) hr;

        return payload;
    }

    /**
     * User profile (command 4): age is ORed with 0x80 so bit 7 is always set, leaving 0 to 127 for
     * the age itself; height and weight keep their low 8 bits.
     */
    static byte[] buildUserInfoCommand(UserInfo userInfo) {
        int age = userInfo.getAge();
        int height = userInfo.getUserHeight();
        int weight = userInfo.getUserWeight();

        byte[] payload = new byte[16];

        payload[0] = (byte) 0xAB;
        payload[3] = (byte) 8;
        payload[8] = (byte) 1;
        payload[10] = (byte) 4;
        payload[12] = (byte) 4;

        int byte13 = 0x80 | age;

        payload[13] = (byte) byte13;
        payload[14] = (byte) height;
        payload[15] = (byte) weight;

        return payload;
    }

    /**
     * Encodes one day's weather as a bare 8-byte record, not a framed command; packWeatherList
     * lays these side by side. Null or empty fields keep placeholders (date parts 1, type 0x1F,
     * temperatures 0xFF), and non-numeric text makes Integer.valueOf throw NumberFormatException.
     */
    static byte[] buildWeatherCommand(WeatherInfo info) {

        int weatherYear = 0x01;
        int weatherMonth = 0x01;
        int weatherDay = 0x01;
        int weatherType = 0x1F;
        int weatherNowTem = 0xFF;
        int weatherLowTem = 0xFF;
        int weatherHeightTem = 0xFF;

        // 1. 动态替换参数
        if (info.getWeatherDate() != null && !info.getWeatherDate().equals("")) {
            // The date is split on "-" into year, month and day, with 2000 taken off the year;
            // fewer than three parts throws ArrayIndexOutOfBoundsException.
            String[] arrDate = info.getWeatherDate().split("-");
            weatherYear = Integer.valueOf(arrDate[0]) - 2000;
            weatherMonth = Integer.valueOf(arrDate[1]);
            weatherDay = Integer.valueOf(arrDate[2]);
        }

        if (info.getWeatherType() != null && !info.getWeatherType().equals("")) {
            weatherType = Integer.valueOf(info.getWeatherType());
        }

        if (info.getWeatherNowTemp() != null && !info.getWeatherNowTemp().equals("")) {
            weatherNowTem = Integer.valueOf(info.getWeatherNowTemp());
        }

        if (info.getWeatherHeightTemp() != null && !info.getWeatherHeightTemp().equals("")) {
            weatherHeightTem = Integer.valueOf(info.getWeatherHeightTemp());
        }

        if (info.getWeatherLowTemp() != null && !info.getWeatherLowTemp().equals("")) {
            weatherLowTem = Integer.valueOf(info.getWeatherLowTemp());
        }

        // 2. 申请 8 个字节的容器（默认里面全是 0）
        byte[] result = new byte[8];

        // 3. 按照协议进行位运算打包
        result[0] = (byte) ((weatherYear << 2) | (weatherMonth >> 2));
        // The date uses the clock-sync layout for year, month and day with bit 0 of byte 1 set;
        // byte 2 keeps the type in its low 5 bits under a fixed 0xE0, so types range 0 to 31.
        result[1] = (byte) (((weatherMonth & 0x03) << 6) | (weatherDay << 1) | 0x01);
        result[2] = (byte) (0xE0 | (weatherType & 0x1F));
        // Temperatures are stored as one two's-complement byte, so -5 becomes 0xFB and only -128
        // to 127 survive.
        result[3] = (byte) (weatherNowTem & 0xFF);
        result[4] = (byte) (weatherLowTem & 0xFF);
        result[5] = (byte) (weatherHeightTem & 0xFF);

        result[6] = (byte) 0;
        result[7] = (byte) 0;

        return result;
    }

    /**
     * Light effect (command 50): the colour is reduced to two RGB565 bytes by BraceletUtil,
     * brightness and speed go to bytes 16 and 18 with zeros between, and byte 19 carries status
     * bits.
     */
    static byte[] buildLightCommand(ScreenSettings settings) {
        int type = settings.getType();
        int color = settings.getColor();
        int brightness = settings.getBrightness();
        int speed = settings.getSpeed();
        boolean active = settings.isActive();

        // 1. 拆出颜色分量并打包成两个字节
        int r = Color.red(color);
        int g = Color.green(color);
        int b = Color.blue(color);

        byte[] colorBytes = BraceletUtil.packRgb565Bmp((byte) r, (byte) g, (byte) b);
        int colorHigh = colorBytes[0] & 0xFF;
        int colorLow = colorBytes[1] & 0xFF;

        // 2. 申请 20 个字节的容器（默认全是 0x00）
        byte[] payload = new byte[20];

        // 3. 按照协议封装固定的头部
        payload[0] = (byte) 0xAB;
        payload[3] = (byte) 12;

        payload[8] = (byte) 1;
        payload[10] = (byte) 50;
        payload[12] = (byte) 7;

        // 4. 赋值动态参数
        payload[13] = (byte) colorHigh;
        payload[14] = (byte) colorLow;

        payload[15] = (byte) 0;

        payload[16] = (byte) brightness;

        payload[17] = (byte) 0;

        payload[18] = (byte) speed;

        // 5. 组装最后一个字节的状态位
        int byte19 = 0xC0;

        // Byte 19 starts at 0xC0; active adds bit 5 and type 1 adds bit 4, so an active type-1
        // setting gives 0xF0 and an inactive setting of another type gives 0xC0.
        if (active) {
            byte19 |= (1 << 5);
        }

        if (type == 1) {
            byte19 |= (1 << 4);
        }

        payload[19] = (byte) byte19;

        return payload;
    }

    /**
     * Text frame with the caller's messageType as the command byte and byte 8 set to 2. For n text
     * bytes the frame is n + 14 long, byte 3 = n + 6, byte 12 = n + 1 and byte 13 = n, with the
     * text from offset 14; 10 bytes of text give a 24-byte frame carrying 16, 11 and 10.
     */
    static byte[] buildTextCommand(String text, int messageType) {

        // 先对文本做截断处理
        String safeText = BraceletUtil.truncateToBytes(text);

        // 使用平台默认编码转换为字节
        byte[] contentAsByte = safeText.getBytes();
        // Every length field is driven by the encoded byte count rather than the character count,
        // so multi-byte characters in the platform charset lengthen the frame.
        int contentAsByteLen = contentAsByte.length;

        int packetDataLength = contentAsByteLen + 5 + 1;

        // 开辟总共的数据包大小
        int textLength = contentAsByteLen + 14;
        byte[] result = new byte[textLength];

        // 组装包头
        result[0] = (byte) 0xAB;
        result[3] = (byte) packetDataLength; // Java中byte强转本身就包含了掐掉高位的逻辑
        result[8] = (byte) 2;

        // messageType 直接用作 result[10]
        result[10] = (byte) messageType;

        result[12] = (byte) (contentAsByteLen + 1);
        result[13] = (byte) contentAsByteLen;       // 真实长度标记

        // 将文本字节平移赋值进 result 数组的尾部
        for (int i = 0; i < contentAsByteLen; i++) {
            result[i + 14] = contentAsByte[i];
        }

        // 生成整帧的十六进制字符串（结果未被使用）
        StringBuilder hexbuilder = new StringBuilder();

        for (int j = 0; j < result.length; j++) {
            String hex = Integer.toHexString(result[j]);

            // 负数只保留最后两位，单个字符前补 0
            if (hex.length() > 2) {
                hex = hex.substring(hex.length() - 2);
            } else if (hex.length() < 2) {
                hex = "0" + hex;
            }

            hexbuilder.append(hex);
        }

        return result;
    }

    /**
     * Packs all alarms into one frame (command 2), 5 bytes each from offset 13: n alarms give 13 +
     * 5n bytes with byte 3 = 5 + 5n and byte 12 = 5n, and an empty list gives the 13-byte header
     * alone. Each alarm is dated today or tomorrow depending on whether its time has already
     * passed on the phone's clock.
     */
    static byte[] buildAlarmCommand(List<AlarmInfo> alarmInfos) {

        int alarmTotalLength = 5 * alarmInfos.size();

        int alarmLength = 13 + alarmTotalLength;

        byte[] alarm = new byte[alarmLength];

        // 组装包头
        alarm[0] = (byte) 171;
        alarm[3] = (byte) (5 + alarmTotalLength); // Java中byte强转本身就包含了掐掉高位的逻辑
        alarm[8] = (byte) 1;


        alarm[10] = (byte) 2;

        alarm[12] = (byte) alarmTotalLength; // 闹钟数据总长度

        // 每个闹钟占 5 个字节
        int index = 5;
        // 遍历
        for (int i = 0; i < alarmInfos.size(); i++) {

            int alarmHour = alarmInfos.get(i).getAlarmtHour();
            int alarmMinute = alarmInfos.get(i).getAlarmtMin();
            int alarmIndex = alarmInfos.get(i).getAlarmId();
            int alarmTime = alarmInfos.get(i).getAlarmtData();
            // 重复模式
            if (alarmInfos.get(i).isRepeat()) {

                // A repeating alarm stays on today unless its time is strictly earlier than now:
                // at 08:30 an alarm for 08:30 stays today while one for 08:29 moves to tomorrow by
                // adding 86400000 ms.
                SimpleDateFormat sdfHour = new SimpleDateFormat("HH:mm");
                String nowHourvue = sdfHour.format(new Date(System.currentTimeMillis()));
                //当前小时
                int currentHour = Integer.parseInt(nowHourvue.split(":")[0]);
                //当前分钟
                int currentMinute = Integer.parseInt(nowHourvue.split(":")[1]);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                String date = sdf.format(new Date(System.currentTimeMillis()));
                String alarmDate = "";

                // 如果闹钟小时和当前小时相同
                if (alarmHour == currentHour) {
                    //闹钟分钟数小于当前分钟数
                    if (alarmMinute < currentMinute) {
                        //不再今天设置
                        alarmDate = sdf.format(new Date(System.currentTimeMillis() + 86400000));
                    } else {
                        //今天设置
                        alarmDate = sdf.format(new Date(System.currentTimeMillis()));
                    }
                } else {
                    if (alarmHour < currentHour) {

                        //不再今天设置
                        alarmDate = sdf.format(new Date(System.currentTimeMillis() + 86400000));
                    } else {

                        //今天设置
                        alarmDate = sdf.format(new Date(System.currentTimeMillis()));
                    }
                }

                char[] arrDate = alarmDate.toCharArray();
                int weatherYear = hexDigitValue(arrDate[2]) * 10 + hexDigitValue(arrDate[3]) - 1;
                int weatherMonth = hexDigitValue(arrDate[4]) * 10 + hexDigitValue(arrDate[5]);
                int weatherDay = hexDigitValue(arrDate[6]) * 10 + hexDigitValue(arrDate[7]);

                // The first four record bytes use the clock-sync layout for year, month, day, hour
                // and minute; the alarm id fills bits 3 to 5 of the fourth byte, so ids 0 to 7
                // fit, and the fifth byte carries getAlarmtData as given.
                alarm[13 + index * i] = (byte) ((weatherYear << 2) | (weatherMonth >> 2));
                alarm[14 + index * i] = (byte) (((weatherMonth & 0x03) << 6) | (weatherDay << 1) | alarmHour >> 4);
                alarm[15 + index * i] = (byte) (((alarmHour & 0x0F) << 4) | (alarmMinute >> 2));
                alarm[16 + index * i] = (byte) (((alarmMinute & 0x03) << 6) | (alarmIndex << 3));

                alarm[17 + index * i] = (byte) (alarmTime);

            } else {
                // 只响一次
                alarmTime = alarmTime & 0x80;
                // A one-shot alarm keeps only bit 7 of getAlarmtData and treats the current minute
                // as already passed, so at 08:30 an alarm for 08:30 goes to tomorrow.
                SimpleDateFormat sdfHour = new SimpleDateFormat("HH:mm");
                String nowHourvue = sdfHour.format(new Date(System.currentTimeMillis()));
                //当前小时
                int currentHour = Integer.parseInt(nowHourvue.split(":")[0]);
                //当前分钟
                int currentMinute = Integer.parseInt(nowHourvue.split(":")[1]);

                SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
                String alarmDate = "";

                // 如果闹钟小时和当前小时相同
                if (alarmHour == currentHour) {
                    //闹钟分钟数小于等于当前分钟数
                    if (alarmMinute <= currentMinute) {
                        //不再今天设置
                        alarmDate = sdf.format(new Date(System.currentTimeMillis() + 86400000));
                    } else {
                        //今天设置
                        alarmDate = sdf.format(new Date(System.currentTimeMillis()));
                    }
                } else {
                    if (alarmHour < currentHour) {

                        //不再今天设置
                        alarmDate = sdf.format(new Date(System.currentTimeMillis() + 86400000));
                    } else {

                        //今天设置
                        alarmDate = sdf.format(new Date(System.currentTimeMillis()));
                    }
                }

                char[] arrDate = alarmDate.toCharArray();
                int weatherYear = hexDigitValue(arrDate[2]) * 10 + hexDigitValue(arrDate[3]);
                int weatherMonth = hexDigitValue(arrDate[4]) * 10 + hexDigitValue(arrDate[5]);
                int weatherDay = hexDigitValue(arrDate[6]) * 10 + hexDigitValue(arrDate[7]);

                alarm[13 + index * i] = (byte) ((weatherYear << 2) | (weatherMonth >> 2));
                alarm[14 + index * i] = (byte) (((weatherMonth & 0x03) << 6) | (weatherDay << 1) | alarmHour >> 4);
                alarm[15 + index * i] = (byte) (((alarmHour & 0x0F) << 4) | (alarmMinute >> 2));
                alarm[16 + index * i] = (byte) (((alarmMinute & 0x03) << 6) | (alarmIndex << 3));

                alarm[17 + index * i] = (byte) (alarmTime);
            }
        }


        return alarm;
    }

    /**
     * Unit setting (command 8): one payload byte, 1 when isMetric is true and 0 otherwise.
     */
    static byte[] buildUnitCommand(boolean isMetric) {
        byte[] data = new byte[14];

        data[0] = (byte) 0xAB;
        data[3] = (byte) 5;
        data[8] = (byte) 1;
        data[10] = (byte) 8;
        data[12] = (byte) 1;
        data[13] = (byte) (isMetric ? 1 : 0);

        return data;
    }

    /**
     * Reads battery, hardware and firmware values from bytes 13 to 15 and flags from the bit
     * arrays of bytes 17 and 18; with no frame check the frame needs at least 19 bytes.
     * batteryFlag is true whenever element 0 of byte 17's bits is not 1.
     */
    static DeviceInfo parseDeviceInfo(byte[] frame) {
        int battery = frame[13] & 0xFF;
        int hwVer = frame[14] & 0xFF;
        int fwVer = frame[15] & 0xFF;

        int[] val16 = BraceletUtil.toBitArray(frame[16]);  // 保留逻辑
        int[] val17 = BraceletUtil.toBitArray(frame[17]);
        int[] val18 = BraceletUtil.toBitArray(frame[18]);

        String version = BraceletUtil.formatVersion(hwVer, fwVer);
        boolean batteryFlag = val17[0] != 1;
        boolean firmwareFlag = val17[2] == 1;
        boolean forced = val18[0] == 1;

        return new DeviceInfo(battery, hwVer, fwVer, version, batteryFlag, firmwareFlag, forced);
    }

    /**
     * Query under command 0x18 with header only and no payload bytes.
     */
    static byte[] buildVersionQueryCommand() {
        byte[] data = new byte[13];

        data[0] = (byte) 0xAB;
        data[3] = (byte) 5;
        data[8] = (byte) 0x01;
        data[10] = (byte) 0x18;

        return data;
    }

    /**
     * Goal (command 3) as a big-endian 32-bit value in bytes 13 to 16 of a 20-byte frame whose
     * tail stays zero; 10000 gives 00 00 27 10.
     */
    static byte[] buildGoalCommand(int goal) {
        byte[] data = new byte[20];

        data[0] = (byte) 0xAB;
        data[3] = (byte) 8;
        data[8] = (byte) 1;
        data[10] = (byte) 3;
        data[12] = (byte) 4;
        data[13] = (byte) (goal >> 24);
        data[14] = (byte) ((goal & 0xFF0000) >> 16);
        data[15] = (byte) ((goal & 0xFF00) >> 8);
        data[16] = (byte) (goal & 0xFF);

        return data;
    }

    /**
     * Null gives null; otherwise up to seven weather records are packed into 56 bytes and wrapped
     * under command 0x3A, giving a 69-byte frame.
     */
    static byte[] buildWeatherListCommand(List<WeatherInfo> infos) {

        if (infos == null) {
            return null;
        } else {
            byte[] arrWeather = packWeatherList(infos);
            return wrapWithHeader(arrWeather);
        }
    }

    /**
     * Time format (command 9): one payload byte, 1 for 24-hour and 0 otherwise.
     */
    static byte[] buildTimeFormatCommand(boolean is24) {
        byte[] data = new byte[14];

        data[0] = (byte) 0xAB;
        data[3] = (byte) 5;
        data[8] = (byte) 1;
        data[10] = (byte) 9;
        data[12] = (byte) 1;
        data[13] = (byte) (is24 ? 1 : 0);

        return data;
    }

    // 解析心率数据
    static WoHeartInfo parseWoHeartInfo(byte[] frame) {

        // Slots are read from offsets 17 through 304, so even a frame that passes verification
        // must hold at least 305 bytes or the read throws.
        if (!BraceletUtil.verifyFrame(frame)) {
            return null;
        }

        String date = BraceletUtil.parseDate(frame);

        List<Integer> heartList = new ArrayList<>();
        List<Integer> list_heart2 = new ArrayList<>();    // 用来算全天平均值
        List<Integer> list_heart3 = new ArrayList<>();    // 用来算前 96 个时间片的平均值
        int nowHeart = 0;
        int maxHeart1 = 0;
        int minHeart1 = 0;
        int maxHeart2 = 0;
        int minHeart2 = 0;
        int avgHeart1 = 0;
        int avgHeart2 = 0;

        // 一天有多少时间片注意修改
        final int num = 288;
        // Zeros are kept in heartList but never enter the statistics, so the minimums are seeded
        // from the last nonzero slot; seeding from 0 would pin each minimum at 0.
        for (int i = 0; i < num; i++) {
            int val = (frame[17 + i] & 0xFF);
            heartList.add(val);

            // 以最后一个非零值作为最小值的初值和当前心率
            if (val != 0) {
                if (i < 96) {
                    minHeart1 = val;
                }
                minHeart2 = val;
                nowHeart = val;
            }
        }

        // Set 1 covers slots 0 to 95 and set 2 all 288. When no slot is nonzero every max, min and
        // nowHeart stays 0 and averageOf receives empty lists.
        for (int i = 0; i < heartList.size(); i++) {
            int dataInt = heartList.get(i);

            if (dataInt > 0) {
                if (i < 96) {
                    list_heart3.add(dataInt);
                    if (dataInt > maxHeart1) {
                        maxHeart1 = dataInt;
                    }
                    if (dataInt < minHeart1) {
                        minHeart1 = dataInt;
                    }
                }
                if (dataInt > maxHeart2) {
                    maxHeart2 = dataInt;
                }
                if (dataInt < minHeart2) {
                    minHeart2 = dataInt;
                }
                list_heart2.add(dataInt);
            }
        }

        avgHeart2 = BraceletUtil.averageOf(list_heart2) ;
        avgHeart1 = BraceletUtil.averageOf(list_heart3);



        return new WoHeartInfo(date, maxHeart1, minHeart1, avgHeart1, maxHeart2, minHeart2, avgHeart2, nowHeart, heartList);
    }

    /**
     * Header-only frame under command 48.
     */
    static byte[] buildShowPhotoCommand() {
        byte[] data = new byte[13];

        data[0] = (byte) 0xAB;
        data[3] = (byte) 5;
        data[8] = (byte) 0x01;
        data[10] = (byte) 48;

        return data;
    }

    /**
     * Same big-endian 32-bit layout as buildGoalCommand under command 72.
     */
    static byte[] buildTargetCommand(int target) {
        byte[] data = new byte[20];

        data[0] = (byte) 0xAB;
        data[3] = (byte) 8;
        data[8] = (byte) 1;
        data[10] = (byte) 72;
        data[12] = (byte) 4;
        data[13] = (byte) (target >> 24);
        data[14] = (byte) ((target & 0xFF0000) >> 16);
        data[15] = (byte) ((target & 0xFF00) >> 8);
        data[16] = (byte) (target & 0xFF);

        return data;
    }


    /**
     * Always returns 56 bytes in seven 8-byte slots; day i lands at offset 8i and slots beyond the
     * list size stay zero. A null list throws, which buildWeatherListCommand guards against.
     */
    static byte[] packWeatherList(List<WeatherInfo> infos) {
        final int num = 8;   // 每一条天气数据是 8 个字节
        byte[] arrWeather = new byte[7 * num];

        // 获取实际传入的天气数量
        int count = infos.size();

        // 最多只装 7 天的天气，超过时只取前 7 个，防止数组越界
        if (count > 7) {
            count = 7;
        }

        // 循环组装数据
        for (int i = 0; i < count; i++) {

            // 组装当前这一天的数据
            byte[] arrWeatherSub = buildWeatherCommand(infos.get(i));

            // 把返回的 8 个字节平铺到大数组的对应位置
            for (int j = 0; j < arrWeatherSub.length; j++) {

                // 计算底层索引：第0天从 0 开始，第1天从 8 开始...
                int index = i * num + j;

                arrWeather[index] = arrWeatherSub[j];
            }
        }

        return arrWeather;
    }

    /**
     * Continuous heart-rate switch (command 41): one payload byte, 1 or 0.
     */
    static byte[] buildContinuousHrCommand(boolean isOn) {
        byte[] data = new byte[14];

        data[0] = (byte) 0xAB;
        data[3] = (byte) 5;
        data[8] = (byte) 1;
        data[10] = (byte) 41;
        data[12] = (byte) 1;
        data[13] = (byte) (isOn ? 1 : 0);

        return data;
    }


    /**
     * Reads 288 unsigned raw temperature values from offset 17 without a frame check, so at least
     * 305 bytes are needed; BraceletUtil converts the same list once to Celsius and once to
     * Fahrenheit.
     */
    static ContinuityTempInfo parseContinuityTempInfo(byte[] frame) {   // 一天有多少时间片
        final int num = 288;
        List<Integer> arrTemp = new ArrayList<>();
        for (int i = 0; i < num; i++) {//数据长度288
            int val = (frame[17 + i] & 0xFF);
            arrTemp.add(val);
        }

        ContinuityTempInfo continuityTempInfo = new ContinuityTempInfo();
        continuityTempInfo.setDate(BraceletUtil.parseDate(frame));
        continuityTempInfo.setCentigradeDataList(BraceletUtil.convertTemps(arrTemp, true));
        continuityTempInfo.setFahrenheitDataList(BraceletUtil.convertTemps(arrTemp, false));


        return continuityTempInfo;
    }

    // --- 静态方法 1：睡眠数据查询 ---
    static byte[] buildSleepQueryCommand() {
        byte[] data = new byte[13];

        data[0] = (byte) 0xAB;
        data[3] = (byte) 5;
        data[8] = (byte) 0x01;
        data[10] = (byte) 49;

        return data;
    }

    // --- 静态方法 2：设置抬腕亮屏开关 ---
    static byte[] buildLiftUpScreenCommand(boolean isOn) {
        byte[] data = new byte[14];

        data[0] = (byte) 0xAB;
        data[3] = (byte) 5;
        data[8] = (byte) 1;
        data[10] = (byte) 10;
        data[12] = (byte) 1;
        data[13] = (byte) (isOn ? 1 : 0);

        return data;
    }

    /**
     * Same big-endian 32-bit layout as buildGoalCommand under command 71.
     */
    static byte[] buildAlarmLimitCommand(int limit) {
        byte[] data = new byte[20];

        data[0] = (byte) 0xAB;
        data[3] = (byte) 8;
        data[8] = (byte) 1;
        data[10] = (byte) 71;
        data[12] = (byte) 4;
        data[13] = (byte) (limit >> 24);
        data[14] = (byte) ((limit & 0xFF0000) >> 16);
        data[15] = (byte) ((limit & 0xFF00) >> 8);
        data[16] = (byte) (limit & 0xFF);

        return data;
    }

    // --- 解析离线体温记录列表 ---
    static List<OffTempInfo> parseOffTempList(byte[] frame) {
        List<OffTempInfo> list = new ArrayList<>();

        // 必须具备最低解析长度
        if (frame.length < 16) return null;

        // Count from byte 15, capped by the complete 5-byte records after offset 16.
        int cnt = Math.min(frame[15] & 0xFF, (frame.length - 16) / 5);
        // A frame under 16 bytes or a zero count gives null, but records that all fail the filter
        // give an empty list, so callers must handle both results.
        if (cnt == 0) return null;

        for (int i = 0; i < cnt; i++) {
            // 提取单笔记录 (报文偏移量 16 起始，每笔固定 5 字节)
            byte[] offTempBuf = new byte[5];
            for (int j = 0; j < 5; j++) {
                offTempBuf[j] = frame[16 + i * 5 + j];
            }

            // 调用单条解析器
            OffTempInfo info = parseOffTempInfo(offTempBuf);

            // 过滤掉时间无效和 0.0°C 的数据
            if (info != null && BraceletUtil.isValidDateTime(info.getMeasuringTime())
                    && info.getCentigradeValue() != 0.0f) {
                list.add(info);
            }
        }
        return list;
    }

    /**
     * Header-only query under command 0x1C.
     */
    static byte[] buildDeviceInfoQueryCommand() {
        byte[] data = new byte[13];

        data[0] = (byte) 0xAB;
        data[3] = (byte) 5;
        data[8] = (byte) 0x01;
        data[10] = (byte) 0x1C;
        data[12] = (byte) 0;

        return data;
    }

    // 以两个字节（高位在前）写入参数
    static byte[] buildWordValueCommand(int value) {
        // Command 60 in a 20-byte frame; only the low 16 bits are sent, so 70000 goes out as 0x11
        // 0x70.
        byte[] data = new byte[20];

        data[0] = (byte) 0xAB;
        data[3] = (byte) 8;
        data[8] = (byte) 1;
        data[10] = (byte) 60;
        data[12] = (byte) 2;
        data[13] = (byte) ((value & 0xFF00) >> 8);
        data[14] = (byte) (value & 0xFF);

        return data;
    }

    /**
     * Switch under command 32: one payload byte, 1 or 0.
     */
    static byte[] buildFeatureSwitchCommand(boolean active) {
        byte[] data = new byte[14];

        data[0] = (byte) 0xAB;
        data[3] = (byte) 5;
        data[8] = (byte) 1;
        data[10] = (byte) 32;
        data[12] = (byte) 1;
        data[13] = (byte) (active ? 1 : 0);

        return data;
    }

    /**
     * Splits a verified frame into 7-byte records from offset 16: four packed-time bytes decoded
     * by formatTimestamp, then three unsigned reading bytes for heart rate, systolic and
     * diastolic.
     */
    static List<OffBpInfo> parseOffBpList(byte[] frame) {
        if (!BraceletUtil.verifyFrame(frame)) {
            return null;
        }

        List<OffBpInfo> list = new ArrayList<>();

        if (frame.length < 16) {
            return null;
        }
        // Count from byte 15, capped by the complete 7-byte records present.
        int cnt = Math.min(frame[15] & 0xFF, (frame.length - 16) / 7);
        LogUtil.log("BleProtocol.class", "count = " + cnt);

        // A rejected frame, a frame under 16 bytes or a zero count gives null; records with an
        // empty time, any zero reading or an invalid time are dropped, so an empty list can also
        // come back.
        if (cnt == 0) {
            return null;
        }

        for (int i = 0; i < cnt; i++) {
            byte[] arrBp = new byte[7];           // 每条记录 7 字节
            for (int j = 0; j < 7; j++) {
                arrBp[j] = frame[16 + i * 7 + j];
            }
            // formatTimestamp reads only the first four bytes of the record.
            String date = formatTimestamp(arrBp);

            int mesureHR = arrBp[4] & 0xFF;
            int offBpInfoSBP = arrBp[5] & 0xFF;
            int offBpInfoOBP = arrBp[6] & 0xFF;
            LogUtil.log("BleProtocol.class", "measure_heart = " + mesureHR);
            LogUtil.log("BleProtocol.class", "systolic = " + offBpInfoSBP);
            LogUtil.log("BleProtocol.class", "diastolic = " + offBpInfoOBP);

            OffBpInfo offBpInfo = new OffBpInfo(date, mesureHR, offBpInfoSBP, offBpInfoOBP);

            // 过滤掉时间为空、数值为 0 或时间无效的数据
            if (!offBpInfo.getOffBpInfoTime().equals("") && offBpInfo.getOffBpInfoHR() > 0
                    && offBpInfo.getOffBpInfoSBP() > 0 && offBpInfo.getOffBpInfooDBP() > 0
                    && BraceletUtil.isValidDateTime(offBpInfo.getOffBpInfoTime())) {
                list.add(offBpInfo);
            }
        }
        return list;
    }

    /**
     * Switch under command 104 with one payload byte and byte 3 set to 6.
     */
    static byte[] buildSecondarySwitchCommand(boolean active) {
        byte[] data = new byte[14];

        data[0] = (byte) 0xAB;
        data[3] = (byte) 6;
        data[8] = (byte) 1;
        data[10] = (byte) 104;
        data[12] = (byte) 1;
        data[13] = (byte) (active ? 1 : 0);

        return data;
    }

    // --- 采集间隔设置 ---
    static byte[] buildIntervalCommand(int interval) {
        // Interval (command 102) as a big-endian 16-bit value in bytes 13 and 14; 300 gives 0x01
        // 0x2C.
        byte[] data = new byte[15];

        data[0] = (byte) 0xAB;
        data[3] = (byte) 7;
        data[8] = (byte) 1;
        data[10] = (byte) 102;
        data[12] = (byte) 2;
        data[13] = (byte) ((interval & 0xFF00) >> 8);
        data[14] = (byte) (interval & 0xFF);

        return data;
    }

    /**
     * Header-only query under command 0x4A.
     */
    static byte[] buildSnCodeQueryCommand() {
        byte[] data = new byte[13];

        data[0] = (byte) 0xAB;
        data[3] = (byte) 5;
        data[8] = (byte) 0x01;
        data[10] = (byte) 0x4A;

        return data;
    }

    /**
     * Header-only query under command 6.
     */
    static byte[] buildDataQueryCommand() {
        byte[] data = new byte[13];

        data[0] = (byte) 0xAB;
        data[3] = (byte) 5;
        data[8] = (byte) 0x01;
        data[10] = (byte) 0x06;
        data[12] = (byte) 0;

        return data;
    }

    /**
     * Wraps a payload under the fixed command 0x3A: frame length payload + 13, byte 3 = payload +
     * 5, byte 12 = payload length, payload copied from offset 13. A 56-byte weather payload yields
     * 69 bytes with 61 and 56 in the length fields; a null payload throws.
     */
    static byte[] wrapWithHeader(byte[] payload) {
        // 1. 计算动态长度
        final int num1 = 13;
        int cmdLen = payload.length;                // 本体负载有多少字节
        int totalArrLength = cmdLen + num1;         // 整个数据包的总长度

        int contentLength = cmdLen + 5;

        // 创建最终的报文容器
        byte[] result = new byte[totalArrLength];

        // 2. 填入固定的头部数据
        result[0] = (byte) 0xAB;
        result[3] = (byte) contentLength; // Java 风格强转，自动丢弃高位
        result[8] = (byte) 1;
        result[10] = (byte) 0x3A;         // 58
        result[12] = (byte) cmdLen;       // 负载长度

        // 3. 将 payload 粘贴进结果数组中
        for (int i = 0; i < cmdLen; i++) {
            // 从头部之后开始
            result[i + num1] = payload[i];
        }

        return result;
    }

    // 把 4 个字节的打包时间格式化为 "yyyy-MM-dd HH:mm:ss"
    static String formatTimestamp(byte[] data) {

        // Reverses the clock-sync packing over the first four bytes: with bit 0 of byte 1 clear,
        // bytes 2 and 3 of 0xDB 0x5E decode to 13:45:30.
        int year, month, day, hour, minute, second;

        // 从 4 个字节中按位拆出年月日时分秒
        year = (data[0] & 0xfc) >> 2;
        month = ((data[0] & 0x03) << 2) | ((data[1] & 0xc0) >> 6);
        day = (data[1] & 0x3e) >> 1;
        hour = ((data[1] & 0x01) << 4) | ((data[2] & 0xf0) >> 4);
        minute = ((data[2] & 0x0f) << 2) | ((data[3] & 0xc0) >> 6);
        second = data[3] & 0x3f;

        // 前补零
        String dayStr = day >= 10 ? String.valueOf(day) : "0" + String.valueOf(day);
        String monthStr = month >= 10 ? String.valueOf(month) : "0" + String.valueOf(month);
        String hourStr = hour >= 10 ? String.valueOf(hour) : "0" + String.valueOf(hour);
        String minuteStr = minute >= 10 ? String.valueOf(minute) : "0" + String.valueOf(minute);
        String secondStr = second >= 10 ? String.valueOf(second) : "0" + String.valueOf(second);

        return "20" + year + "-" + monthStr + "-" + dayStr + " " + hourStr + ":" + minuteStr + ":" + secondStr;

    }


    // 解析单条离线体温记录
    static OffTempInfo parseOffTempInfo(byte[] data) {
        // 前 4 字节为测量时间
        String measuringTime = formatTimestamp(data);
        // 第 5 字节为原始温度值
        int curValue = data[4] & 0xFF;
        // Conversion of the raw fifth byte to both scales is left to BraceletUtil; data must hold
        // at least 5 bytes.
        Float cenValue = BraceletUtil.toCelsius(curValue);
        Float farValue = BraceletUtil.toFahrenheit(curValue);

        OffTempInfo offTempInfo = new OffTempInfo();
        offTempInfo.setMeasuringTime(measuringTime);
        offTempInfo.setCentigradeValue(cenValue);
        offTempInfo.setFahrenheitValue(farValue);

        return offTempInfo;

    }

    /**
     * Reads colour, brightness, speed and the byte at 17 from fixed offsets with no frame check,
     * so the frame needs at least 20 bytes, then derives a mode from the first three elements of
     * byte 19's bit array.
     */
    static ScreensaverInfo parseScreensaverInfo(byte[] frame) {
        int colorLow = frame[14] & 0xFF;
        int brightness = frame[16] & 0xFF;
        int reserved = frame[17] & 0xFF;
        int speed = frame[18] & 0xFF;
        int[] bits = BraceletUtil.toBitArray(frame[19]);

        // 位组合 0,0,1 -> 1；0,1,0 -> 2；其余 -> 0
        int mode = 2;
        if (bits[0] != 0 || bits[1] != 0 || bits[2] != 0) {
            if (bits[0] == 0 && bits[1] == 0 && bits[2] == 1) {
                mode = 1;
            } else if (bits[0] != 0 || bits[1] != 1 || bits[2] != 0) {
                mode = 0;
            }
        } else {
            mode = 0;
        }

        return new ScreensaverInfo(colorLow, brightness, reserved, speed, mode);
    }

    /**
     * Query under command 25 with payload byte 1; buildResetQueryCommand uses the same command and
     * layout and differs only by sending 0.
     */
    static byte[] buildBatteryQueryCommand() {
        byte[] data = new byte[14];

        data[0] = (byte) 0xAB;
        data[3] = (byte) 6;
        data[8] = (byte) 1;
        data[10] = (byte) 25;
        data[12] = (byte) 1;
        data[13] = (byte) 1;

        return data;
    }

    /**
     * Interval (command 0x3B) as one byte keeping only its low 8 bits; the length arithmetic gives
     * byte 3 = 5 and byte 12 = 1.
     */
    static byte[] buildHeartIntervalCommand(int interval) {
        int length = 13;
        byte[] data = new byte[length + 1];

        data[0] = (byte) 0xAB;
        data[3] = (byte) (length - 8);
        data[8] = (byte) 0x01;
        data[10] = (byte) 0x3B;
        data[12] = (byte) (length - 12);

        data[length] = (byte) (interval & 0xFF);
        return data;
    }

    /**
     * Same one-byte layout as buildHeartIntervalCommand under command 0x49, payload 1 or 0.
     */
    static byte[] buildTempSwitchCommand(boolean isOn) {
        int length = 13;
        byte[] data = new byte[length + 1];

        data[0] = (byte) 0xAB;
        data[3] = (byte) (length - 8);
        data[8] = (byte) 0x01;
        data[10] = (byte) 0x49;
        data[12] = (byte) (length - 12);

        data[length] = (byte) (isOn ? 0x01 : 0x00);
        return data;
    }

    static byte[] buildResetQueryCommand() {
        int length = 13;
        byte[] data = new byte[length + 1];

        data[0] = (byte) 0xAB;
        data[3] = (byte) 6;
        data[8] = (byte) 0x01;
        data[10] = (byte) 0x19; // 25
        data[12] = (byte) (length - 12);
        data[length] = (byte) 0x00;

        return data;
    }

    /**
     * Switch under command 0x5F: one payload byte, 1 or 0, with byte 3 set to 6.
     */
    static byte[] buildScreensaverSwitchCommand(boolean isOn) {
        int length = 13;
        byte[] data = new byte[length + 1];

        data[0] = (byte) 0xAB;
        data[3] = (byte) 6;
        data[8] = (byte) 0x01;
        data[10] = (byte) 0x5F; // 95
        data[12] = (byte) (length - 12);

        data[length] = (byte) (isOn ? 0x01 : 0x00);
        return data;
    }

    /**
     * Language (command 0x1B) as a two-byte value whose high byte is fixed at 0, so only codes 0
     * to 255 can be sent.
     */
    static byte[] buildLanguageCommand(int language) {
        byte[] data = new byte[15];
        data[0] = (byte) 0XAB;
        data[3] = (byte) 7;
        data[8] = (byte) 1;
        data[10] = (byte) 0x1B;
        data[12] = (byte) 2;
        data[13] = 0;
        data[14] = (byte) language;
        return data;
    }

    /**
     * Literal form of the header-only layout: 0xAB, byte 3 = 5, byte 8 = 1, command 12 at byte 10.
     */
    static byte[] buildInfoQueryCommand() {
        return new byte[]{(byte) 0xAB, 0, 0, 5, 0, 0, 0, 0, 1, 0, 12, 0, 0};
    }

    /**
     * Header-only frame under command 33.
     */
    static byte[] buildEnterDfuCommand() {
        byte[] data = new byte[13];

        data[0] = (byte) 0xAB;
        data[3] = (byte) 5;
        data[8] = (byte) 0x01;
        data[10] = (byte) 33;

        return data;
    }

    /**
     * Header-only query under command 51.
     */
    static byte[] buildScreensaverQueryCommand() {
        byte[] data = new byte[13];

        data[0] = (byte) 0xAB;
        data[3] = (byte) 5;
        data[8] = (byte) 0x01;
        data[10] = (byte) 51;

        return data;
    }

}
