/*
 * Helpers for turning raw device bytes into numbers and text and back: hex dumps, big- and
 * little-endian integer decoding, two-byte encodings, sub-array copies and bit strings. They also
 * read a whole file into memory, report the current UTC offset and an east or west flag, and
 * compute rounded ratios and percentages. Callers must keep indexes and lengths within the arrays
 * they pass, or the Java array exceptions are raised.
 */
package com.solrorex.bowsdk.util;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Calendar;

public class DataUtil {
    /**
     * 字节数组转成16进制表示格式的字符串
     *
     * @param byteArray 需要转换的字节数组
     * @return 16进制表示格式的字符串
     **/
    public static String bytesToHexStr(byte[] byteArray) {
        StringBuilder sb = new StringBuilder();
        // 如果字节数组不存在则返回null
        if (byteArray == null || byteArray.length <= 0) {
            return null;
        }
        // 遍历字节数组并拼接字符串
        for (int i = 0; i < byteArray.length; i++) {
            // 获取当前字节并将补码转为原码
            int v = byteArray[i] & 0xFF;
            // 将整数转为16进制后转为字符串
            String hv = Integer.toHexString(v);
            // 如果读取到的是单字符就在前面补0
            if (hv.length() < 2) {
                // Each byte prints as two lowercase hex digits after a space, and trim drops the
                // leading one, so {0x0A, 0xFF} gives 0a ff.
                sb.append(" 0" + hv);
            } else {
                sb.append(" " + hv);
            }
        }
        return sb.toString().trim();
    }

    /**
     * 字节数组转成16进制表示格式的字符串不带空格
     *
     * @param byteArray 需要转换的字节数组
     * @return 16进制表示格式的字符串
     **/
    public static String bytesToHexStrNoSpace(byte[] byteArray) {
        StringBuilder sb = new StringBuilder();
        // 如果字节数组不存在则返回null
        if (byteArray == null || byteArray.length <= 0) {
            return null;
        }
        // 遍历字节数组并拼接字符串
        for (int i = 0; i < byteArray.length; i++) {
            // 获取当前字节并将补码转为原码
            int v = byteArray[i] & 0xFF;
            // 将整数转为16进制后转为字符串
            String hv = Integer.toHexString(v);
            // 如果读取到的是单字符就在前面补0
            if (hv.length() < 2) {
                // Same formatting without separators, so {0x0A, 0xFF} gives 0aff.
                sb.append("0" + hv);
            } else {
                sb.append(hv);
            }
        }
        return sb.toString().trim();
    }

    public static int byteArrayToInt(byte[] b) {
        // Big-endian over the first four bytes: {0, 0, 1, 2} gives 258; the array needs at least
        // four elements.
        return b[3] & 0xFF |
                (b[2] & 0xFF) << 8 |
                (b[1] & 0xFF) << 16 |
                (b[0] & 0xFF) << 24;
    }

    public static int byte2ArrayToInt(byte[] b) {
        // Big-endian over two bytes, so the result is 0 to 65535: {0x01, 0x02} gives 258.
        return b[1] & 0xFF |
                (b[0] & 0xFF) << 8;
    }

    public static byte[] convertBinToBytes(String path) {
        File file = new File(path);
        // A file that cannot be read gives an empty image.
        ByteArrayOutputStream stream = new ByteArrayOutputStream();
        // try-with-resources closes the stream; bytes read before a failure are still returned.
        try (InputStream is = new FileInputStream(file)) {
            byte[] b = new byte[1024];
            int n = -1;
            while ((n = is.read(b)) != -1) {
                stream.write(b, 0, n);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
        byte[] data = stream.toByteArray();
        return (data);
    }

    /**
     * 获取时区
     *
     * @return 0.东区 1.西区
     */
    public static int getTimeZoneNum() {
        // Only strictly positive offsets count as east, so a zero offset such as UTC returns 1.
        if (getUtcTimeZone() > 0) {
            return 0;
        } else {
            return 1;
        }
    }

    /**
     * 获取当前时区,单位是秒
     *
     * @return
     */
    public static int getUtcTimeZone() {
        Calendar cal = Calendar.getInstance();
        int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
        int dstOffset = cal.get(Calendar.DST_OFFSET);
        // Includes daylight saving and converts milliseconds to seconds: UTC+8 gives 28800, UTC-5
        // gives -18000.
        return (zoneOffset + dstOffset) / 1000;
    }

/////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * 一位除一位百分比，保留两位小数
     */
    public static Integer getPercentNum(int divisors, int dividend) {
        if (dividend == 0) {
            throw new RuntimeException("Divisor cannot be zero");
        }
        // The float ratio of divisors to dividend is rounded half up to two places and then
        // formatted by #% as a whole percent: 1 and 3 give 0.33, then 33%, then 33.
        double result = new BigDecimal((float) divisors / dividend)
                .setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        DecimalFormat percentFormat = new DecimalFormat("#%");
        String strPer = percentFormat.format(result);
        String num = strPer.replace("%", "");
        return Integer.valueOf(num);
    }

    /**
     * 一位除一位，保留两位小数
     */
    public static float getFloatNum(int divisors, int dividend) {

        if (dividend == 0) {
            throw new RuntimeException("Divisor cannot be zero");
        }

        // Same rounding without the percent step: 2 and 3 give 0.67.
        float result = new BigDecimal((float) divisors / dividend)
                .setScale(2, BigDecimal.ROUND_HALF_UP).floatValue();

        return result;
    }

    /**
     * 将字节数组中 start 到 length 之间的字节按十进制拼接为字符串
     *
     * @param demo_Char 原始字节数组
     * @param start     起始位置
     * @param length    结束位置(不含)
     * @return
     */
    public static String byteArrayToString(byte[] demo_Char, int start, int length) {
        StringBuilder stringBuilder = new StringBuilder();
        // length is an exclusive end index; each byte prints as unsigned decimal padded to two
        // digits, so {5, 200} gives 05200.
        for (int i = start; i < length; i++) {
            String s2 = String.valueOf(demo_Char[i] & 0xff);
            if (s2.length() < 2) {
                s2 = "0" + s2;
            }
            stringBuilder.append(s2);

        }
        return stringBuilder.toString();
    }


    public static int parseNumberHighEnd(byte[] data, int start, int end) {
        //低字节在前
        int length = 0;
        int index = 0;
        // The byte at start is least significant, so {0x34, 0x12} gives 0x1234, which is 4660. The
        // compound assignment narrows the double sum, so a total above Integer.MAX_VALUE saturates
        // there instead of wrapping.
        for (int i = start; i < end; i++) {
            int number = (data[i] & 0xFF);
            if (index == 0) {
                length += number;
            } else {
                double r = Math.pow(256, index);
                length += r * number;
            }
            ++index;
        }
        return length;
    }

    public static int parseNumberLowEnd(byte[] data) {
        //高位在前
        int d1 = (data[0] & 0xFF) << 24;
        int d2 = (data[1] & 0xFF) << 16;
        int d3 = (data[2] & 0xFF) << 8;
        int d4 = data[3] & 0xFF;
        return (d1 | d2 | d3 | d4);
    }

    /**
     * 获取字节数组对应index到length的hex字符串(补0)
     */
    public static String subBytesToString(byte[] bytes, int index, int lenth) {
        byte[] data = new byte[lenth];
        // lenth is a count, not an end index: index 2 and lenth 3 copy bytes 2 to 4.
        System.arraycopy(bytes, index, data, 0, lenth);
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < data.length; i++) {
            //将int转换为hex字符串
            String hex = Integer.toHexString(data[i] & 0xff);
            if (hex.length() < 2) {
                sb.append("0" + hex);
            } else {
                sb.append(hex);
            }
        }
        return sb.toString();
    }

    /**
     * 获取字节数组对应index到length的byte数组
     */
    public static byte[] subBytesToByte(byte[] bytes, int index, int lenth) {
        byte[] data = new byte[lenth];
        System.arraycopy(bytes, index, data, 0, lenth);
        return data;
    }

    /**
     * long 转为两字节byte数组 高位在前
     */
    public static byte[] longToByteArray(long value) {
        byte[] bytes = new byte[2];
        for (int i = 0; i < bytes.length; ++i) {
            // Offsets 8 then 0 keep only the low 16 bits, so 0x12345 gives {0x23, 0x45}.
            int offset = 8 * (1 - i);
            bytes[i] = (byte) ((value >>> offset) & 0xff);
        }
        return bytes;
    }

    public static void subArrayBytes(byte[] data, byte[] bytes, int index, int position) {
        // Copies the first position bytes of data into bytes starting at index; data is the
        // source.
        System.arraycopy(data, 0, bytes, index, position);
    }

    public static String byteToHex(byte bytes) {
        String hex = Integer.toHexString(bytes & 0xFF);
        if (hex.length() < 2) {
            return "0" + hex;
        } else {
            return hex;
        }
    }

    public static Integer byteToInteger(byte bytes) {
        String hex = Integer.toHexString(bytes & 0xFF);
        if (hex.length() < 2) {
            hex = "0" + hex;
        }
        // Equals the unsigned byte value, so -1 gives 255; the padding does not change the parsed
        // number.
        return Integer.parseInt(hex, 16);
    }

    /**
     * byte转8bit
     *
     * @param b
     * @return
     */
    public static String byteToBit8(byte b) {
        // Most significant bit first; the & 0x1 keeps sign extension out, so -1 gives 11111111 and
        // 5 gives 00000101.
        return "" + (byte) ((b >> 7) & 0x1) +
                (byte) ((b >> 6) & 0x1) +
                (byte) ((b >> 5) & 0x1) +
                (byte) ((b >> 4) & 0x1) +
                (byte) ((b >> 3) & 0x1) +
                (byte) ((b >> 2) & 0x1) +
                (byte) ((b >> 1) & 0x1) +
                (byte) ((b >> 0) & 0x1);
    }

    /***
     * int 转为两字节byte数组 高位在前
     */
    public static byte[] intToByte2High(int i) {
        byte[] targets = new byte[2];
        // Bits above 16 are dropped: 0x12345 gives {0x23, 0x45}.
        targets[0] = (byte) (i >> 8 & 0xFF);
        targets[1] = (byte) (i & 0xFF);
        return targets;
    }

    /***
     * int 转为两字节byte数组 高位在末尾
     */
    public static byte[] intToByte2Low(int i) {
        byte[] targets = new byte[2];
        // Low byte first: 0x1234 gives {0x34, 0x12}.
        targets[0] = (byte) (i & 0xFF);
        targets[1] = (byte) (i >> 8 & 0xFF);
        return targets;
    }


}
