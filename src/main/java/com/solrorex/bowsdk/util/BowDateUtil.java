package com.solrorex.bowsdk.util;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.TimeZone;

public class BowDateUtil {
    /**
     * 将utc秒数减去当前时区偏移后,格式化为 yyyy-MM-dd HH:mm:ss
     *
     * @param utc utc秒数
     * @return 格式化后的时间字符串
     */
    public static String getStrUtcTime(long utc) {
        // Shifts by the local offset at that instant so the local-zone formatter prints UTC wall
        // time. Example: utc 0 at UTC+8 gives -28,800,000 ms, shown as 1970-01-01 00:00:00.
        long utcTime = utc * 1000 - TimeZone.getDefault().getOffset(utc * 1000);
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(utcTime);
    }

    /**
     * 获取当前时间时区,单位是毫秒
     *
     * @return
     */
    public static int getUtcTimeZone() {
        Calendar cal = Calendar.getInstance();
        int zoneOffset = cal.get(Calendar.ZONE_OFFSET);
        int dstOffset = cal.get(Calendar.DST_OFFSET);
        return zoneOffset + dstOffset;
    }

    /**
     * 获取指定的时间
     */
    public static String getCurTime(long utc) {
        long utcTime = utc * 1000;
        SimpleDateFormat formatter = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        return formatter.format(utcTime);
    }

}
