/*
 * Rebuilds device replies from notification chunks and hands each complete reply to the callback
 * of the head task in DataTaskUtil, then moves that queue on. The static fields carry a partial
 * reply between calls. A chunk whose first two bytes read as f5 and a5 resets the buffer and gives
 * the total length from bytes 2 and 3. Later chunks are appended at cmdIndex, and the reply is
 * handled once cmdIndex equals cmdLength and the buffer ends in 0d0a. Handling switches on the
 * command type at byte 4 and ends in success (drop the head) or finalNext (keep it). Because one
 * buffer is shared, chunks of different replies must not interleave. parseOTA bypasses both the
 * buffer and the queue.
 */
package com.solrorex.bowsdk.cmd;

import android.util.Log;

import com.blankj.utilcode.util.LogUtils;
import com.solrorex.bowsdk.MybottleSdk;
import com.solrorex.bowsdk.common_listner.BooleanResultCallback;
import com.solrorex.bowsdk.common_listner.EmptyResultCallback;
import com.solrorex.bowsdk.common_listner.IntResultCallback;
import com.solrorex.bowsdk.common_listner.StringResultCallback;
import com.solrorex.bowsdk.entity.mybottle.MyBottleLidStateModel;
import com.solrorex.bowsdk.entity.mybottle.MyBottleSterilizationIntervalModel;
import com.solrorex.bowsdk.protocol_listener.mybottle.MyBottleLidStateListener;
import com.solrorex.bowsdk.protocol_listener.mybottle.MyBottleSterilizationIntervalListener;
import com.solrorex.bowsdk.protocol_parse.mybottle.AlarmResultParse;
import com.solrorex.bowsdk.protocol_parse.mybottle.DrinkResultParse;
import com.solrorex.bowsdk.protocol_parse.mybottle.ForbiddenResultParse;
import com.solrorex.bowsdk.protocol_parse.mybottle.RemindResultParse;
import com.solrorex.bowsdk.protocol_parse.mybottle.SterilizationTimeResultParse;
import com.solrorex.bowsdk.util.BowDateUtil;
import com.solrorex.bowsdk.util.DataUtil;

/**
 * 类说明：返回结果解析
 */
public class ResultParse {


    /**
     * Reset to true on each parse call. Cases that clear it end with finalNext instead of success.
     */
    private static boolean isNext;
    /**
     * The reply being rebuilt. It is sized by the first chunk and kept after completion.
     */
    static byte[] contentBytes;
    /**
     * Count of bytes received so far for the current reply.
     */
    private static int cmdIndex;
    /**
     * Total reply length announced by the first chunk. It is 0 until the first start chunk
     * arrives.
     */
    private static int cmdLength;


    /**
     * 解析硬件状态相关数据包
     */
    public static void parse(byte[] hexString) {
        // A null chunk changes no state and does not move the queue.
        if (hexString == null) return;
        //长度为7的一般回复包，第3字节为0表示成功
        isNext = true;
        // A 7-byte packet framed by f5a5 and 0d0a is a short ack: byte 2 equal to 0 means success,
        // which answers the head's EmptyResultCallback, anything else means failed. It returns
        // before reassembly.
        if (hexString.length == 7) {

            if (DataUtil.subBytesToString(hexString, 0, 2).equals("f5a5") && DataUtil.subBytesToString(hexString, hexString.length - 2, 2).equals("0d0a")) {
                if (hexString[2] == 0) {
                    // emptyCallback reads the head through getBaseCallback, so it has to run
                    // before success, which removes that head.
                    emptyCallback();
                    DataTaskUtil.getInstance().success();
                } else DataTaskUtil.getInstance().failed();
                return;
            } else if (DataUtil.bytesToHexStr(hexString).contains("0d") && DataUtil.bytesToHexStr(hexString).contains("0a")) {
                if (hasBytes(cmdIndex + hexString.length))
                    DataUtil.subArrayBytes(hexString, contentBytes, cmdIndex, hexString.length);
            }
        }
        // Stays empty for a 1-byte chunk, which is then handled as a continuation.
        String prefix = "";
        if (hexString.length >= 2)
            prefix = DataUtil.subBytesToString(hexString, 0, 2);
        //开始写入
        if (prefix.contains("f5") && prefix.contains("a5")) {
            // 返回数据包长度
            cmdIndex = 0;
            // A new start discards any partial reply. With fewer than 4 bytes there is no length
            // field, so failed is called and the head is resent.
            if (hexString.length < 4) {
                LogUtils.e("数据写入错误");
                DataTaskUtil.getInstance().failed();
                return;
            }
            // Counts the whole reply, header and 0d0a included, because cmdIndex below counts
            // every received byte.
            cmdLength = DataUtil.byte2ArrayToInt(DataUtil.subBytesToByte(hexString, 2, 2));

            // The buffer is the larger of cmdLength and the chunk length. A 12-byte first chunk of
            // a 20-byte reply gets 20 bytes. A 24-byte chunk announcing 20 gets 24 bytes and is
            // then rejected by the cmdIndex > cmdLength check.
            if (hexString.length <= cmdLength) {
                contentBytes = new byte[cmdLength];
            } else contentBytes = new byte[hexString.length];
            //将数据包拼接到contentBytes
            DataUtil.subArrayBytes(hexString, contentBytes, 0, hexString.length);
        } else {
            //pos+剩余长度
            int currPos = cmdIndex + hexString.length;
            // Without room the chunk is dropped, but cmdIndex still advances past cmdLength, so
            // failed is called. A continuation before any start ever arrived meets cmdLength 0 and
            // fails the same way. So does a stray chunk after a completed reply, since cmdIndex
            // stays at cmdLength.
            if (hasBytes(currPos))
                DataUtil.subArrayBytes(hexString, contentBytes, cmdIndex, hexString.length);
            else LogUtils.e("数组越界========================" + cmdIndex);
        }

        cmdIndex = cmdIndex + hexString.length;
        if (cmdIndex > cmdLength) {
            LogUtils.e("数据写入错误");
            DataTaskUtil.getInstance().failed();
            return;
        } else if (cmdIndex < cmdLength || !DataUtil.subBytesToString(contentBytes, contentBytes.length - 2, 2).equals("0d0a")) {
            Log.d("数据还未拼接完成或者数据不正确", "数据长度:" + contentBytes.length);
            return;
        }
        // Byte 4 is read below, so at least 5 bytes are needed.
        if (!hasBytes(5)) {
            LogUtils.e("数据写入错误");
            DataTaskUtil.getInstance().failed();
            return;
        }

        // In most replies the value sits at byte 7. Cases that clear isNext end in finalNext,
        // which keeps the head queued and leaves it alone while it is in flight.
        switch (contentBytes[4]) { //表示指令类型
            // Byte 7 is passed as a signed byte, so 0xC8 arrives as -56. Without byte 7 the head
            // still completes through success with no callback.
            case 0x01:
            case 0x02:
                if (hasBytes(8)) integerCallback(contentBytes[7]);
                break;
            case 0x03: //报警
                // AlarmResultParse completes a read's task itself.
                AlarmResultParse.parse(contentBytes);
                return;
            case 0x09:
                // Bytes 7 and 8 are joined as signed decimals, so 1 and 2 give "1.2".
                if (contentBytes.length > 8) {
                    String strV = contentBytes[7] + "." + contentBytes[8];
                    strCallback(strV);
                }
                break;
            case 0x0A: // 校准结果
                Log.e("水杯协议校准返回", "校准返回");
                // With fewer than 15 bytes, or no BooleanResultCallback at the head, nothing is
                // reported but success still removes the head.
                if (!hasBytes(15)) break;
                boolean isCaliSuccess = true;
                //获取空杯高度
                byte[] realValue = new byte[2];
                // Bytes 13 and 14 give the height, which must be 165 to 195 inclusive. Bytes 10 to
                // 12 minus their fixed offsets fail when their absolute value is above 20;
                // byte 10 = 140 gives 10 and passes.
                System.arraycopy(contentBytes, 13, realValue, 0, 2);
                int i = DataUtil.byte2ArrayToInt(realValue);
                int localX = DataUtil.byteToInteger(contentBytes[10]) - 130;
                int loc_y = DataUtil.byteToInteger(contentBytes[11]) - 126;
                int loc_z = DataUtil.byteToInteger(contentBytes[12]) - 63;
                if (i > 195 || i < 165) {
                    Log.e("水杯协议校准返回", "校准失败,空杯高度不足指定区间165~195");
                    isCaliSuccess = false;
                }

                if (Math.abs(localX) > 20 || Math.abs(loc_y) > 20 || Math.abs(loc_z) > 20) { //加速度超出20则校准失败
                    Log.e("水杯协议校准返回", "加速度绝对值超过最大值20");
                    isCaliSuccess = false;
                }
                if (isCaliSuccess) Log.e("水杯协议校准返回", "校准成功");
                else Log.e("水杯协议校准返回", "校准失败");

                BooleanResultCallback booleanResultCallback = DataTaskUtil.getInstance().getBaseCallback(BooleanResultCallback.class);
                if (booleanResultCallback != null) {
                    Log.e("水杯协议校准返回", "校准结果" + isCaliSuccess);
                    booleanResultCallback.success(isCaliSuccess);
                } else {
                    Log.e("水杯协议校准返回", "booleanResultCallback is null，请检查监听");
                }
                break;
            // Record, drink-day and current-record replies are parsed by DrinkResultParse and keep
            // the head queued through finalNext.
            case 0x0D: //喝水记录
                DrinkResultParse.parseRecord(contentBytes);
                isNext = false;
                break;
            case 0x3f:
                // Only a zero at byte 7 reports "0" through MybottleSdk.strCallBack. Other values
                // report nothing, and the head is kept either way.
                if (contentBytes.length > 7 && contentBytes[7] == (byte) 0x00) {
                    if (MybottleSdk.strCallBack != null) MybottleSdk.strCallBack.success("0");
                    else Log.e("resultParse", "strCallBack is null");
                }
                isNext = false;
                break;
            case 0x0b:
                if (hasBytes(8)) integerCallback(contentBytes[7]);
                break;
            case 0x0C: //饮水天数
                DrinkResultParse.parseDrinkDays(contentBytes);
                isNext = false;
                break;
            // These replies (0x0E, 0x3d, 0x31, 0x39) go to their own parsers and then complete the
            // head through success.
            case 0x0E://每日目标喝水量
                DrinkResultParse.parseRecommend(contentBytes);
                break;
            case 0x0F:
                if (hasBytes(8)) integerCallback(contentBytes[7]);
                break;
            case 0x12: //总饮水量
                // The two bytes from offset 7 are combined by DataUtil.byte2ArrayToInt, the same
                // call that reads the reply length.
                if (hasBytes(9)) integerCallback(DataUtil.byte2ArrayToInt(DataUtil.subBytesToByte(contentBytes, 7, 2)));
                break;
            case 0x11:
                DrinkResultParse.parseCurDrinkRecord(contentBytes);
                isNext = false;
                break;
            case 0x3d:
                RemindResultParse.parse(contentBytes);
                break;
            case 0x3b:
                isNext = false;
                if (contentBytes.length > 13) {
                    // Reads six bytes from offset 7 as hex, so at least 14 bytes are required. A
                    // queued readFirmwareSNCode takes the code; otherwise it answers bindBottle.
                    String timeStemp = DataUtil.subBytesToString(contentBytes, 7, 6);
                    StringResultCallback snCallback = DataTaskUtil.getInstance().getBaseCallback(StringResultCallback.class);
                    if (snCallback != null) {
                        snCallback.success(timeStemp);
                        isNext = true;
                    } else if (MybottleSdk.strCallBack != null) MybottleSdk.strCallBack.success(timeStemp);
                }
                break;
            case 0x31: //禁饮
                ForbiddenResultParse.parse(contentBytes);
                break;
            case 0x40:
                if (!hasBytes(8)) break;
                // Byte 7 is taken as a signed byte and sent as the int result.
                int state = contentBytes[7];
                integerCallback(state);
                break;
            case 0x38: //灭菌间隔
                //首位为开关,后七位为间隔
                if (!hasBytes(8)) break;
                // For the bit string 10000101, on is true and the interval is 5 (binary 0000101).
                String bitIntervalStr = DataUtil.byteToBit8(contentBytes[7]);
                int onIntValue = Integer.parseInt(bitIntervalStr.substring(0, 1));
                int intervalValue = Integer.parseInt(bitIntervalStr.substring(1, 8), 2);
                MyBottleSterilizationIntervalModel intervalModel = new MyBottleSterilizationIntervalModel();
                intervalModel.setOn(onIntValue == 1);
                intervalModel.setInterval(intervalValue);
                // Without an interval listener at the head the value is dropped, and success still
                // removes the head.
                MyBottleSterilizationIntervalListener intervalListener = DataTaskUtil.getInstance().getBaseCallback(MyBottleSterilizationIntervalListener.class);
                if (intervalListener != null) {
                    intervalListener.readSterilizationInterval(intervalModel);
                }
                break;
            case 0x39: //灭菌时间
                SterilizationTimeResultParse.parse(contentBytes);
                break;
            case 0x33:
                // Unlike the neighbouring cases, byte 7 goes through DataUtil.byteToInteger
                // instead of being used as a raw signed byte.
                if (hasBytes(8)) integerCallback(DataUtil.byteToInteger(contentBytes[7]));
                break;
            case 0x34:
                if (hasBytes(8)) integerCallback(contentBytes[7]);
                break;
            case 0x35:
                if (hasBytes(8)) integerCallback(contentBytes[7]);
                break;
            case 0x32:
                if (hasBytes(8)) integerCallback(contentBytes[7]);
                break;
            case 0x3e: //灭菌查询
                // The result comes from byte 8. With fewer than 9 bytes nothing is reported, and
                // the head is kept in both paths.
                if (!hasBytes(9)) {
                    isNext = false;
                    break;
                }
                int finish = DataUtil.byteToInteger(contentBytes[8]);
                if (MybottleSdk.sterilzationListener != null)
                    MybottleSdk.sterilzationListener.success(finish);
                isNext = false;
                break;
            case 0x42: //瓶盖状态改变
                if (!hasBytes(9)) {
                    isNext = false;
                    break;
                }
                MyBottleLidStateModel lidStateModel = new MyBottleLidStateModel(contentBytes[7], contentBytes[8]);
                // A queued lid read takes the state; otherwise the bottle reported a change itself.
                MyBottleLidStateListener lidStateListener = DataTaskUtil.getInstance().getBaseCallback(MyBottleLidStateListener.class);
                // Answering a queued read breaks with isNext still true, so success removes that
                // task. An unsolicited report falls through to finalNext and keeps the head.
                if (lidStateListener != null) {
                    lidStateListener.success(lidStateModel);
                    break;
                }
                if (MybottleSdk.commonListener != null)
                    MybottleSdk.commonListener.lidStateListener(lidStateModel);
                isNext = false;
                break;
            case 0x3a:
            case 0x41:
                if (!hasBytes(11)) break;
                // Indices 7 to 10 (hence the 11-byte check) become a number through
                // DataUtil.parseNumberLowEnd, then a UTC time string for the head's
                // StringResultCallback.
                String time = BowDateUtil.getStrUtcTime(DataUtil.parseNumberLowEnd(DataUtil.subBytesToByte(contentBytes, 7, 4)));
                strCallback(time);
                break;
            // Unknown types complete the head through success without calling anything back.
            default:
                break;
        }


        // success() drops the head. finalNext() keeps it and only starts it if it is not sent yet.
        if (isNext)
            DataTaskUtil.getInstance().success();
        else DataTaskUtil.getInstance().finalNext();
    }

    /**
     * Checks length with null handled, so hasBytes(n) permits reading indices up to n - 1.
     */
    private static boolean hasBytes(int length) {
        return contentBytes != null && contentBytes.length >= length;
    }

    /**
     * This helper and the two below answer the head only if its callback has the matching type.
     * None of them removes the task; that is left to the success or finalNext call at the end of
     * parse.
     */
    private static void strCallback(String str) {
        StringResultCallback strCallback = DataTaskUtil.getInstance().getBaseCallback(StringResultCallback.class);
        if (strCallback != null) strCallback.success(str);
        else Log.e("strCallback is NUll", "");
    }

    private static void emptyCallback() {
        EmptyResultCallback emptyCallback = DataTaskUtil.getInstance().getBaseCallback(EmptyResultCallback.class);
        if (emptyCallback != null) emptyCallback.success();
    }

    private static void integerCallback(int state) {
        IntResultCallback integerCallback = DataTaskUtil.getInstance().getBaseCallback(IntResultCallback.class);
        if (integerCallback != null) integerCallback.success(state);
        else Log.e("integerCallback is NUll", "");
    }

    /**
     * ota升级相关
     */
    public static void parseOTA(byte[] data) {
        // OTA data skips reassembly and the queue. It goes to MybottleSdk.mOtaCallback as
        // received, or is only logged when no callback is set.
        if (MybottleSdk.mOtaCallback != null) {
            MybottleSdk.mOtaCallback.otaCallback(data);
        } else Log.e("mOtaCallback", "mOtaCallback is null");
    }
}
