/*
 * Static helpers for the bracelet service that keep no fields. They compute checksums over
 * received frames and turn raw device readings (temperature, steps, packed dates) into display
 * values. They also pack a bitmap into two-byte pixels for upload and size payloads into 20-byte
 * packets. verifyFrame and verifyFrameBmp chain crcStep or crcStepBmp over a frame's payload.
 * bitmapToBytes feeds packPixels, which calls packRgb565Bmp once per pixel.
 */
package com.melrenia.zhbraceletsdk.service;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.math.BigInteger;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

class BraceletUtil {
    /**
     * One byte of a CRC-8, most significant bit first, with polynomial 0x97. The message byte is
     * XORed into the running value, then each of eight shifts XORs in 0x97 when the bit shifted
     * out was 1. Start from 0 and feed bytes in order, as verifyFrame does.
     */
    static byte crcStep(byte accstcrc, byte Msgbyte) {
        byte mskCrc;
        byte xorCrc = (byte) 0x97;
        byte tempByte = (byte) (Msgbyte ^ accstcrc);
        for (int j = 0; j < 8; j++) {
            mskCrc = (byte) (tempByte & 0x80);
            tempByte = (byte) (tempByte << 1);
            if (mskCrc != 0) tempByte = (byte) (tempByte ^ xorCrc);
        }
        return tempByte;
    }

    /**
     * Multiplies weight, stride and steps by a fixed factor of about 4.25e-6. For example, stride
     * 70, weight 60 and 10000 steps give about 178.4.
     */
    static float calcEnergy(float stride, float weight, int steps) {
        return (float) (weight * 1.036 * stride * 0.41 * steps * 0.00001);
    }

    /* calculate distance by steps */
    static float calcDistance(float stride, int steps) {
        // The constant factors reduce to stride × steps × 4.1e-6, so stride 70 and 10000 steps
        // give 2.87.
        return (float) (stride * 41.0f * steps * 0.00001 * 10 * 0.001);
    }

    static float toCelsius(int value) {
        // The raw value is tenths of a degree above 30, so 65 gives (65 + 300) / 10 = 36.5.
        return (value + 300) / 10f;
    }

    static int calcStepDelta(int nowStep, int lastStep, int stepDiff) {
        // Zero current steps return 0 whatever lastStep and stepDiff are.
        if (nowStep == 0) return 0;
        // Each count goes through (5.12 + s × 0.0318) / 0.05852 and is truncated before
        // subtracting. For example, nowStep 100 and lastStep 0 give 141 − 87 = 54, plus stepDiff.
        return
                (int) ((5.12d + nowStep * 0.0318d) / 0.05852d) -
                        (int) ((5.12d + lastStep * 0.0318d) / 0.05852d) + stepDiff;
    }

    /**
     * Expects "H:mm" strings. Hours 20 to 24 are kept and any other hour gets 24 added, so a span
     * across midnight still increases: "22:30" to "06:15" gives 1815 − 1350 = 465. A negative span
     * returns 0. A string without ':' or with non-numeric parts throws.
     */
    static int minutesBetween(String start, String end) {
        String[] times = start.split(":");
        int startHour = Integer.valueOf(times[0]) >= 20 && Integer.valueOf(times[0]) <= 24 ? Integer.valueOf(times[0]) : Integer.valueOf(times[0]) + 24;
        int startMin = Integer.valueOf(times[1]);
        times = end.split(":");
        int endHour = Integer.valueOf(times[0]) >= 20 && Integer.valueOf(times[0]) <= 24 ? Integer.valueOf(times[0]) : Integer.valueOf(times[0]) + 24;
        int endMin = Integer.valueOf(times[1]);
        int result = endMin + endHour * 60 - (startHour * 60 + startMin);
        if (result < 0) result = 0;
        return result;
    }

    /**
     * Elements must be Integers. The sum uses integer division, so [1, 2] averages to 1. An empty
     * list returns 0 instead of dividing by zero.
     */
    static int averageOf(List data) {
        int average = 0;
        if (data.size() > 0) {
            int sum = 0;
            for (int i = 0; i < data.size(); i++) {
                sum += (int) data.get(i);
            }
            average = sum / data.size();
        }
        return average;
    }

    /**
     * The second part is tens / 10 + 1 and the third is tens % 10, so digit 1 and tens 23 give
     * "1.3.3".
     */
    static String formatVersion(int digit, int tens) {
        return String.valueOf(digit) + "." + String.valueOf(((tens / 10) + 1)) + "." + String.valueOf(tens % 10);
    }

    /**
     * Adds one day through Calendar, so month and year rollovers are handled. Unparsable input
     * returns "" instead of throwing.
     */
    static String nextDay(String syncDate) {
        String result = "";
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd");
        try {
            Date date = format.parse(syncDate);
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            calendar.add(Calendar.DATE, 1);
            result = format.format(calendar.getTime());
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * Reads a date packed into bytes 13 and 14, so the array needs at least 15 bytes. Bits 6–1 of
     * byte 13 are the year after 2000. Bit 0 of byte 13 with bits 7–5 of byte 14 is the month.
     * Bits 4–0 of byte 14 are the day. For example, 0x30 and 0x6F give year 24, month 3, day 15.
     */
    public static String parseDate(byte[] infos) {
        String mDateStr = "2018-08-08";
        int Ayear = (infos[13] & 0x7E) >> 1;
        int Amon = ((infos[13] & 0x01) << 3) | ((infos[14] & 0xE0) >> 5);
        int Aday = infos[14] & 0x1F;
        System.out.println("数据解析 = Ayear = " + Ayear + "  Amon = " + Amon + "  Aday = " + Aday);
        // Years under 17, or a zero month or day, return the fixed fallback string, which
        // isValidDate treats as no date.
        if (Ayear < 17 || Amon <= 0 || Aday <= 0) {
            mDateStr = "2018-08-08";
        } else {
            // Month and day are zero-padded. The year field is 17 to 63 here, so it always gives
            // two digits after "20".
            mDateStr = String.format("20" + "%s-%s-%s", Ayear, (Amon < 10 ? ("0" + Amon) : ("" + Amon)), (Aday < 10 ? ("0" + Aday) : Aday + ""));
        }
        return mDateStr;
    }

    static String toRadixString(byte[] data, int radix) {
        // Signum 1 reads the bytes as an unsigned magnitude, so 0xFF gives "11111111" in radix 2
        // rather than a negative number. Leading zeros are dropped.
        return new BigInteger(1, data).toString(radix);
    }

    /**
     * boolean_temp true selects Celsius and false selects Fahrenheit. A zero reading is kept as an
     * Integer 0 while others become Floats, so the list mixes types. A null or empty list returns
     * an empty list.
     */
    static List convertTemps(List temps, boolean boolean_temp) {

        List results = new ArrayList<>();
        if (temps != null && temps.size() > 0) {
            for (int i = 0; i < temps.size(); i++) {

                int value = 0;
                try {
                    value = (int) temps.get(i);
                } catch (java.lang.NumberFormatException e) {
                    e.printStackTrace();
                }
                if (value != 0) {
                    float data = boolean_temp ? BraceletUtil.toCelsius(value) : BraceletUtil.toFahrenheit(value);
                    results.add(data);
                } else {
                    results.add(0);
                }
            }
        }
        return results;
    }

    /**
     * Packs one pixel into big-endian RGB565. The first byte holds red's top five bits and green's
     * top three; the second holds green's next three and blue's top five. The masks strip sign
     * extension from the byte shifts, so white (0xFF, 0xFF, 0xFF) packs to 0xFF 0xFF.
     */
    static byte[] packRgb565Bmp(byte r, byte g, byte b) {
        byte[] data = new byte[2];
        byte temp1 = (byte) (b >> 3 & 0x1F);
        byte temp2 = (byte) (g >> 2 & 0x3F);
        byte temp3 = (byte) (r >> 3 & 0x1F);
        byte red = (byte) (temp3 << 3 & 0xF8);
        byte green = (byte) (temp2 >> 3 & 0x1F);
        byte blue1 = (byte) (temp2 << 5 & 0xE0);
        byte blue2 = (byte) (temp1 & 0x1F);
        data[0] = (byte) (red | green);
        data[1] = (byte) (blue1 | blue2);
        return data;
    }

    static byte[] bitmapToBytes(Bitmap image) {
        int x;
        int y;
        int check = 0;
        // Reads pixels row by row into three bytes each, dropping alpha. packPixels then reduces
        // this to two bytes per pixel, so a 240×240 image uses 172800 bytes in between and returns
        // 115200.
        int length = image.getWidth() * image.getHeight() * 3;
        byte[] data = new byte[length];
        for (y = 0; y < image.getHeight(); y++) {
            for (x = 0; x < image.getWidth(); x++) {
                int rgb = image.getPixel(x, y);
                int r = Color.red(rgb);
                int g = Color.green(rgb);
                int b = Color.blue(rgb);
                data[check] = (byte) r;
                check++;
                data[check] = (byte) g;
                check++;
                data[check] = (byte) b;
                check++;
            }
        }
        return packPixels(data);
    }

    static byte[] packPixels(byte[] data) {
        int pixel = 0;
        // The input length must be a multiple of three, or the last partial pixel is read past the
        // end of the array.
        byte[] bmp = new byte[data.length / 3 * 2];
        int index = 0;
        while (pixel < data.length) {
            byte[] temp = packRgb565Bmp(data[pixel], data[pixel + 1], data[pixel + 2]);
            bmp[index] = temp[0];
            index++;
            bmp[index] = temp[1];
            index++;
            pixel += 3;
        }
        return bmp;
    }

    static int[] toBitArray(byte data) {
        String tempString;
        int i;
        int[] tempBit = new int[8];
        // toRadixString drops leading zeros, so the loop right-aligns the digits with index 0 as
        // the most significant bit. For example, 5 gives "101", which fills indexes 5 to 7 and
        // leaves [0,0,0,0,0,1,0,1].
        tempString = toRadixString(new byte[]{data}, 2);

        for (i = tempString.length() - 1; i >= 0; i--) {
            tempBit[i + 8 - tempString.length()] = Integer.valueOf(tempString.
                    substring(i, (i + 1)));
        }
        return tempBit;
    }

    /**
     * Same bitwise CRC-8 step as crcStep but with polynomial 0x92. Only verifyFrameBmp uses it, so
     * a frame checked with the other step gives a different result.
     */
    static byte crcStepBmp(byte accstcrc, byte Msgbyte) {
        byte mskCrc;
        byte xorCrc = (byte) 0x92;
        byte tempByte = (byte) (Msgbyte ^ accstcrc);
        for (int j = 0; j < 8; j++) {
            mskCrc = (byte) (tempByte & 0x80);
            tempByte = (byte) (tempByte << 1);
            if (mskCrc != 0) tempByte = (byte) (tempByte ^ xorCrc);
        }
        return tempByte;
    }

    static float toFahrenheit(int value) {
        // Integer arithmetic works in tenths of a degree until the final division. For example, 65
        // becomes 365 × 9 / 5 = 657, plus 320, then 97.7.
        return (((value + 300) * 9 / 5) + 320) / 10f;
    }

    /***
     * calculate calorie by steps
     * @param nowStep
     * @param lastStep
     * @param stepDiff
     * @return
     */
    static int calcDeltaKcal(int nowStep, int lastStep, int stepDiff) {
        // Uses the same step delta as calcStepDelta, then scales it by 0.4 / 0.62 and truncates,
        // so a delta of 54 gives 34.
        if (nowStep == 0) return 0;
        int temp = (int) ((5.12d + nowStep * 0.0318d) / 0.05852d) -
                (int) ((5.12d + lastStep * 0.0318d) / 0.05852d) + stepDiff;
        return (int) (temp * 0.4d / 0.62d);
    }

    /**
     * Keeps whole characters while 14 plus their encoded byte length stays at or under 250, so at
     * most 236 bytes of text remain. Byte counts use the platform default charset.
     */
    static String truncateToBytes(String str) {
        char[] arr = str.toCharArray();
        String result = "";
        int count = 14;
        for (int i = 0; i < arr.length; i++) {
            count += String.valueOf(arr[i]).getBytes().length;
            if (count > 250) {
                break;
            }
            result += String.valueOf(arr[i]);
        }
        return result;
    }

    static boolean hasNoLowReading(List data) {
        boolean result = true;
        // Only a list of exactly 288 entries is scanned; null or any other size counts as having
        // no reading. The result turns false at the first value in 1..44; zeros and values of 45
        // or more leave it true.
        if (data != null && data.size() == 288) {
            for (int i = 0; i < data.size(); i++) {
                int value = (Integer) data.get(i);
                if (value > 0 && value < 45) {
                    result = false;
                    break;
                }
            }
        }
        return result;
    }

    static boolean verifyFrame(byte[] buffer) {
        byte crc = 0;
        // Byte 3 holds a length; that length minus 5 is the payload size starting at index 13, and
        // byte 4 holds its expected CRC. A length of 10 checks bytes 13 to 17. A length under 5
        // skips the loop and compares byte 4 against 0.
        byte respCrc = buffer[4];
        int dataLen = (buffer[3] & 0xFF) - 5;
        int i;
        for (i = 13; i < 13 + dataLen; i++) {
            crc = crcStep(crc, buffer[i]);
        }
        return respCrc == crc ? true : false;
    }

    static boolean isValidDate(String time) {
        // Rejects null and the fallback string that parseDate returns for an unreadable date.
        return time != null && (0 != time.compareTo("2018-08-08"));
    }

    /**
     * Same frame layout as verifyFrame, checked with crcStepBmp.
     */
    static boolean verifyFrameBmp(byte[] buffer) {
        byte crc = 0;
        byte respCrc = buffer[4];
        int dataLen = (buffer[3] & 0xFF) - 5;
        int i;
        for (i = 13; i < 13 + dataLen; i++) {
            crc = crcStepBmp(crc, buffer[i]);
        }
        return respCrc == crc ? true : false;
    }

    static boolean isValidDateTime(String time) {
        // Rejects null and one fixed placeholder date-time string.
        return time != null && (0 != time.compareTo("2018-08-08 12:00:00"));
    }

    static int packetCount(byte[] data) {
        // Counts 20-byte packets and adds one even when the length divides evenly. So 45 bytes
        // give 3 packets with a 5-byte remainder, and 40 bytes also give 3 with remainder 0.
        return data.length / 20 + 1;
    }

    static int remainderLength(byte[] data) {
        return data.length % 20;
    }


}
