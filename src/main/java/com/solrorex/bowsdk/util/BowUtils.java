/*
 * Converts between text, hex strings and byte arrays for device payloads, and reads the current
 * Wi-Fi SSID. Text becomes bytes through String.getBytes with the platform default charset, which
 * is UTF-8 on Android. Uppercase digits are used by str2HexStr, str2HexStrNoSpace and hexStr2Str,
 * while encode and decode use the lowercase hexString field; jsonToByteArray chains encode into
 * hexToByteArray, and hexToByte and hexStringToByteArray accept either case.
 */
package com.solrorex.bowsdk.util;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.solrorex.bowsdk.BowSdk;

import java.io.ByteArrayOutputStream;

public class BowUtils {
    /**
     * 获取WiFi名称
     *
     * @return
     */
    public static String getSSID() {
        WifiManager wm = (WifiManager) BowSdk.getInstance().bowContext.getSystemService(Context.WIFI_SERVICE);
        if (wm != null) {
            WifiInfo wi = wm.getConnectionInfo();
            if (wi != null) {
                String ssid = wi.getSSID();
                // Android reports a decodable SSID wrapped in double quotes, which are stripped
                // here, so a quoted Home gives Home; an unquoted value falls through to the empty
                // string.
                if (ssid.length() > 2 && ssid.charAt(0) == '"' && ssid.charAt(ssid.length() - 1) == '"') {
                    return ssid.substring(1, ssid.length() - 1);
                }
            }
        }
        return "";
    }

    public static byte[] jsonToByteArray(String json) {
        // The hex round trip yields the JSON's raw bytes: {} encodes to 7b7d and becomes {0x7B,
        // 0x7D}.
        return hexToByteArray(BowUtils.encode(json));
    }

    /**
     * 字符串转十六进制字符串
     *
     * @param strPart
     * @return
     */
    public static String str2HexStr(String strPart) {
        char[] chars = "0123456789ABCDEF".toCharArray();
        StringBuilder hexString = new StringBuilder("");
        byte[] bs = strPart.getBytes();
        int bit;
        for (int i = 0; i < bs.length; i++) {
            // Masking with 0x0f0 drops the sign extension of negative bytes, so 0xC3 gives 12,
            // printed as C, then 3; AB gives 41 42, and trim removes the trailing space.
            bit = (bs[i] & 0x0f0) >> 4;
            hexString.append(chars[bit]);
            bit = bs[i] & 0x0f;
            hexString.append(chars[bit]);
            hexString.append(' ');
        }
        return hexString.toString().trim();
    }

    /**
     * 十六进制字符串转字符串
     *
     * @param hexString
     * @return
     */
    public static String hexStr2Str(String hexString) {
        char[] hexArray = hexString.toCharArray();
        // Expects unspaced uppercase pairs such as str2HexStrNoSpace produces; a trailing odd
        // character is ignored.
        int length = hexString.length() / 2;
        byte[] rawByte = new byte[length];
        for (int i = 0; i < length; i++) {
            rawByte[i] = (byte) (("0123456789ABCDEF".indexOf(hexArray[i * 2]) * 16) + "0123456789ABCDEF"
                    .indexOf(hexArray[i * 2 + 1]));
        }
        return new String(rawByte);
    }


    public static String str2HexStrNoSpace(String strPart) {
        char[] chars = "0123456789ABCDEF".toCharArray();
        StringBuilder hexString = new StringBuilder("");
        byte[] bs = strPart.getBytes();
        int bit;

        for (int i = 0; i < bs.length; i++) {
            bit = (bs[i] & 0x0f0) >> 4;
            hexString.append(chars[bit]);
            bit = bs[i] & 0x0f;
            hexString.append(chars[bit]);
        }
        return hexString.toString().trim();
    }

    /**
     * 十六进制字符串转字节数组
     *
     * @param bytes 字符串
     * @return 返回字节数组
     */
    public static byte[] hexToByteArray(String bytes) {
        int len = bytes.length();
        byte[] results;
        // An odd-length input gets a leading 0, so abc becomes 0abc and yields {0x0A, 0xBC}.
        if (len % 2 == 1) {
            len += 1;
            results = new byte[len / 2];
            bytes = "0" + bytes;
        } else {
            results = new byte[len / 2];
        }

        int j = 0;
        for (int i = 0; i < len; i += 2) {
            String tmpStr = bytes.substring(i, i + 2);
            results[j++] = hexToByte(tmpStr);
        }
        return results;
    }

    public static byte hexToByte(String inHex) {
        // Parses the pair as an int and narrows it, so ff gives 255 and then -1 as a byte.
        return (byte) Integer.parseInt(inHex, 16);
    }

    /**
     * 累加和校验
     *
     * @param data
     * @return
     */
    public static byte checkSum(byte[] data) {
        byte num = 0;
        for (int i = 0; i < data.length; i++) {
            // The sum wraps in byte arithmetic, leaving the low eight bits of the total as a
            // signed byte: 0x80 plus 0x90 totals 0x110 and returns 0x10.
            num += data[i];
        }
        return (byte) (num % 256);
    }

    /**
     * 将字符串转为16进制数据
     *
     * @param arg
     * @return
     */
    public static String encode(String arg) {
        byte[] strBytes = arg.getBytes();
        StringBuilder strBuilder = new StringBuilder(strBytes.length * 2);
        for (int i = 0; i < strBytes.length; i++) {
            strBuilder.append(hexString.charAt((strBytes[i] & 0x0f0) >> 4));
            strBuilder.append(hexString.charAt(strBytes[i] & 0x0f));
        }
        return strBuilder.toString();
    }

    /**
     * 将16进制数据转为字符串
     *
     * @param arg
     * @return
     */
    public static String decode(String arg) {
        ByteArrayOutputStream out = new ByteArrayOutputStream(arg.length() / 2);
        // Reads two characters per pass, high nibble first; out.toString decodes the bytes with
        // the platform default charset.
        for (int i = 0; i < arg.length(); ) {
            out.write((BowUtils.hexString.indexOf(arg.charAt(i++)) << 4 | BowUtils.hexString.indexOf(arg.charAt(i++))));
        }
        return out.toString();
    }

    /**
     * 将16进制数据转为字节数组
     *
     * @param arg
     * @return
     */
    public static byte[] hexStringToByteArray(String arg) {
        int len = arg.length();
        byte[] data = new byte[len / 2];
        for (int i = 0; i < len; i += 2) {
            // Character.digit accepts both cases; an odd-length string throws
            // StringIndexOutOfBoundsException when the last pair lacks its second character.
            data[i / 2] = (byte) ((Character.digit(arg.charAt(i), 16) << 4) + Character.digit(arg.charAt(i + 1), 16));
        }
        return data;
    }

    /**
     * Lowercase alphabet used by encode and decode.
     */
    private static String hexString = "0123456789abcdef";
    protected static final char[] hexArray = "0123456789ABCDEF".toCharArray();

}
