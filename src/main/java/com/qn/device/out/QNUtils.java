/*
 * Decodes a shared measurement into a QNShareData. decodeShareData checks its arguments, then
 * extractShareCode takes a 24-character code from either a bare code or a URL and checks an
 * optional timestamp against the validity window. parseScaleResult turns that code's hex digits
 * into a serial string and a BleScaleData. buildScaleData fills the weight and resistance fields
 * and lets ScaleMeasuredBean finish the data for the user. Results and errors go to
 * QNResultCallback as a CheckStatus code and message, and the public methods return null on
 * failure.
 */
package com.qn.device.out;

import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.qingniu.qnble.utils.QNLogUtils;
import com.qingniu.scale.model.BleScaleData;
import com.qingniu.scale.model.BleUser;
import com.qingniu.scale.model.ScaleMeasuredBean;
import com.qingniu.scale.utils.ConvertUtils;
import com.qn.device.constant.CheckStatus;
import com.qn.device.listener.QNResultCallback;

import java.util.Set;

import sdk.internal.scale.config.AppConfig;

/**
 * 工具类
 */
public class QNUtils {

    private QNUtils() {

    }

    /**
     * Returns the value shifted right 17 bits ORed with it shifted left 15. For an input below
     * 2^32, the low 32 bits of the result are that word rotated left by 15, and bits from the left
     * shift can also land above bit 31.
     */
    private static long rotateLeft15(long uint32) {
        long result = ((uint32 >> 17) | (uint32 << 15));
        return result;
    }

    /**
     * Expects at least 24 hex characters, with each 8-character slice parsed as an unsigned 32-bit
     * word. A non-hex character throws NumberFormatException, which decodeShareData catches and
     * reports as ERROR_ILLEGAL_ARGUMENT.
     */
    private static Pair<String, BleScaleData> parseScaleResult(String scaleAssress, BleUser user, double clothesWeight) {
        String sn = null;

        String result = scaleAssress;

        long r1 = Long.parseLong(result.substring(0, 8), 16);
        long r2 = Long.parseLong(result.substring(8, 16), 16);
        long r3 = Long.parseLong(result.substring(16, 24), 16);
        // Each word is rotated and split into four bytes before the XOR and reorder steps below.
        long nr1 = QNUtils.rotateLeft15(r1);
        long nr2 = QNUtils.rotateLeft15(r2);
        long nr3 = QNUtils.rotateLeft15(r3);
        byte[] nr1Bytes = ConvertUtils.long2Bytes(nr1, 4);
        byte[] nr2Bytes = ConvertUtils.long2Bytes(nr2, 4);
        byte[] nr3Bytes = ConvertUtils.long2Bytes(nr3, 4);
        // XOR keys for the three decoded words
        int[] nArray1 = new int[]{0x00, 0x00, 0x00, 0x00};
        int[] nArray2 = new int[]{0x00, 0x00, 0x00, 0x00};
        for (int i = 0; i < 4; i++) {
            nr1Bytes[i] ^= nArray1[i];
            nr2Bytes[i] ^= nArray2[i];
            nr3Bytes[i] ^= nArray1[i];
        }
        // Fixed permutations: the first and third words take bytes 1, 3, 0, 2 and the second takes
        // 1, 2, 3, 0.
        nr1Bytes = new byte[]{nr1Bytes[1], nr1Bytes[3], nr1Bytes[0], nr1Bytes[2],};
        nr2Bytes = new byte[]{nr2Bytes[1], nr2Bytes[2], nr2Bytes[3], nr2Bytes[0],};
        nr3Bytes = new byte[]{nr3Bytes[1], nr3Bytes[3], nr3Bytes[0], nr3Bytes[2],};
        // The serial is the last three reordered bytes of the first word, as six uppercase hex
        // digits.
        sn = String.format("%02X%02X%02X", nr1Bytes[1], nr1Bytes[2], nr1Bytes[3]);
        // Weight is a big-endian 16-bit value in hundredths: bytes 0x1D and 0x4C give 29*256+76 =
        // 7500, which is 75.00.
        double scaleValue = (ConvertUtils.byte2Int(nr2Bytes[0]) * 256 + ConvertUtils.byte2Int(nr2Bytes[1])) / 100.0;
        // The high byte is a signed Java byte here, so R50 and R500 become negative when its top
        // bit is set.
        int R50 = (nr2Bytes[2] << 8) + ConvertUtils.byte2Int(nr2Bytes[3]);
        int R500 = (nr3Bytes[1] << 8) + ConvertUtils.byte2Int(nr3Bytes[2]);

        // Integer division truncates toward zero. For R50 = 650 and R500 = 130, adc = (1300 + 390)
        // / 13 = 130 and tmp = (5850 - 780) / 39 = 130. These two values are passed to
        // buildScaleData as its two resistance arguments.
        int adc = (R50 * 2 + R500 * 3) / 13;
        int tmp = (R50 * 9 - R500 * 6) / 39;
        BleScaleData data = buildScaleData(user, scaleValue, adc, tmp);
        return new Pair<>(sn, data);
    }

    /**
     * Stores the weight and both resistances, as both true and raw values, together with the
     * configured measure method. It then runs ScaleMeasuredBean.generate() for the user and
     * returns whatever data the bean holds afterwards.
     */
    private static BleScaleData buildScaleData(BleUser user, double scaleValue, int R50, int R500) {
        BleScaleData data = new BleScaleData();
        data.setWeight(scaleValue);
        data.setTrueResistance50(R50);
        data.setTrueResistance500(R500);
        data.setResistance50(R50);
        data.setResistance500(R500);
        data.setMethod(AppConfig.MEASURE_METHOD);
        ScaleMeasuredBean scaleMeasuredBean = new ScaleMeasuredBean();
        scaleMeasuredBean.setData(data);
        scaleMeasuredBean.setUser(user);
        scaleMeasuredBean.generate();
        data = scaleMeasuredBean.getData();
        return data;
    }

    /**
     * Returns the 24-character share code or null, and each null return first reports a
     * CheckStatus through the callback. Any exception, such as a non-numeric timestamp or a code
     * placed after the timestamp, is reported as ERROR_CODER.
     */
    private static String extractShareCode(String shareIdentifier, long timeValid, QNResultCallback callback) {
        try {
            // Anything shorter than 24 characters cannot hold a code, so it is rejected as
            // ERROR_CODER_INVALID.
            if (TextUtils.isEmpty(shareIdentifier) || shareIdentifier.length() < 24) {
                CheckStatus status = CheckStatus.ERROR_CODER_INVALID;
                callback.onResult(status.getCode(), status.getMsg());
                return null;
            }
            String shareCode = "";

            // Exactly 24 characters is taken as the bare code; longer input is parsed as a URI.
            if (shareIdentifier.length() == 24) {
                shareCode = shareIdentifier;
            } else {
                Uri uri = Uri.parse(shareIdentifier);
                Set<String> paramNames = uri.getQueryParameterNames();
                // A link under the fixed share prefix with no query parameters carries the code in
                // its path. It is returned here without a length check, and decodeShareData
                // rejects it if it is not 24 characters.
                if (paramNames.isEmpty() && shareIdentifier.startsWith("http://t.share.example/")) {
                    return shareIdentifier.replace("http://t.share.example/", "").trim();
                }

                String encodedQuery = uri.getEncodedQuery();
                if (TextUtils.isEmpty(encodedQuery)) {
                    CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                    callback.onResult(status.getCode(), status.getMsg());
                    return null;
                }

                // Example query c=<24 chars>&timestamp=100: timestampIndex is 27, so end becomes
                // 26 (dropping the '&') and start becomes 37. codeIndex 0 plus 2 gives
                // substring(2, 26), which is the 24-character code.
                int timestampIndex = encodedQuery.indexOf("timestamp=");
                int codeIndex = encodedQuery.indexOf("c=");
                int start = -1;
                int end = encodedQuery.length();
                if (timestampIndex != -1) {
                    end = timestampIndex - 1;
                    start = timestampIndex + "timestamp=".length();
                }
                long timestamp = -1;
                if (start != -1) {
                    // The timestamp runs to the end of the query, so it must be the last
                    // parameter. Trailing text makes parseLong throw, and the catch reports
                    // ERROR_CODER.
                    int endIndex = encodedQuery.length();
                    String timestampStr = encodedQuery.substring(start, endIndex);
                    timestamp = Long.parseLong(timestampStr);
                }
                // Both time checks apply only when timeValid is non-zero and a timestamp was
                // present.
                if (timeValid != 0 && timestamp != -1 && timestamp < 0) {
                    QNLogUtils.error("QNUtils", "解析的时间戳异常");
                    CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                    callback.onResult(status.getCode(), status.getMsg());
                    return null;
                }
                // Timestamps are Unix seconds: with timestamp 100 and timeValid 60, the code
                // expires once the current time passes 160 seconds.
                if (timeValid != 0 && timestamp != -1 && (timestamp + timeValid) < System.currentTimeMillis() / 1000) {
                    CheckStatus status = CheckStatus.ERROR_CODER_INVALID;
                    callback.onResult(status.getCode(), status.getMsg());
                    return null;
                }
                // c= is preferred, and code= is searched only when c= is absent. Either value ends
                // at the timestamp or at the end of the query.
                if (codeIndex == -1) {
                    codeIndex = encodedQuery.indexOf("code=");
                    if (codeIndex != -1) {
                        codeIndex += "code=".length();
                        shareCode = encodedQuery.substring(codeIndex, end).trim();
                    }
                } else {
                    codeIndex += "c=".length();
                    shareCode = encodedQuery.substring(codeIndex, end).trim();
                }
                // Still -1 only when neither parameter exists.
                if (codeIndex == -1) {
                    CheckStatus status = CheckStatus.ERROR_CODER;
                    callback.onResult(status.getCode(), status.getMsg());
                    return null;
                }
            }
            // Final length check, which covers the bare-code and query-parameter cases.
            if (!TextUtils.isEmpty(shareCode) && shareCode.length() == 24) {
            } else {
                CheckStatus status = CheckStatus.ERROR_CODER;
                callback.onResult(status.getCode(), status.getMsg());
                return null;
            }

            return shareCode;
        } catch (Exception e) {
            e.printStackTrace();
            CheckStatus status = CheckStatus.ERROR_CODER;
            callback.onResult(status.getCode(), status.getMsg());
            return null;
        }
    }

    /**
     * 解析共享数据
     *
     * @param shareIdentifier  24位分享码，或二维码解析出的url（分享码在路径或 c/code 参数中，可带 timestamp 参数，
     *                         该时间戳是Unix Timestamp，单位秒）
     * @param timeValid        分享的有效时间（秒），为0时不校验时间戳
     * @param user             用户信息
     * @param qnResultCallback 回调接口
     * @return 共享数据，失败时返回null
     */
    public static QNShareData decodeShareData(String shareIdentifier,
                                              long timeValid,
                                              QNUser user,
                                              QNResultCallback qnResultCallback) {
        // Without a callback no status can be reported, so the method only logs and returns null.
        if (qnResultCallback == null) {
            QNLogUtils.error("QNUtils", "decodeShareData:callback为null");
            return null;
        }
        // Reports the stored QNBleApi status when the SDK has not been initialised.
        if (!QNBleApi.initialized) {
            qnResultCallback.onResult(QNBleApi.status.getCode(), QNBleApi.status.getMsg());
            return null;
        }
        if (user == null) {
            CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        QNUser newQNUser = new QNUser();
        // A null BleUser means the caller's QNUser could not be converted.
        BleUser bleUser = newQNUser.toBleUser(user, false);
        if (bleUser == null) {
            CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        // Negative validity is rejected; zero disables the timestamp checks.
        if (timeValid < 0) {
            QNLogUtils.error("QNUtils", "传递的有效时间异常");
            CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return null;
        }
        try {
            //step1:解析字符串
            String shareCode = QNUtils.extractShareCode(shareIdentifier, timeValid, qnResultCallback);
            // extractShareCode has already reported its error, so null is returned without a
            // second callback.
            if (shareCode == null) {
                return null;
            } else {
                if (shareCode.length() != 24) {
                    CheckStatus status = CheckStatus.ERROR_CODER;
                    qnResultCallback.onResult(status.getCode(), status.getMsg());
                    return null;
                }
            }
            //step2:解析分享数据
            Pair<String, BleScaleData> sharePair = QNUtils.parseScaleResult(shareCode, bleUser, user.getClothesWeight());
            if (sharePair.second == null) {
                CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
                qnResultCallback.onResult(status.getCode(), status.getMsg());
                return null;
            }
            QNScaleData shareQNScaleData = new QNScaleData();
            // Converts the decoded BleScaleData into the public QNScaleData for the caller's user.
            shareQNScaleData.convertData(null, sharePair.second, user);
            //step3:封装返回
            QNShareData qnShareData = new QNShareData();
            qnShareData.setSn(sharePair.first);
            qnShareData.setQNScaleData(shareQNScaleData);
            // OK is reported before the result is returned.
            CheckStatus status = CheckStatus.OK;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
            return qnShareData;
        } catch (Exception exception) {
            exception.printStackTrace();
            CheckStatus status = CheckStatus.ERROR_ILLEGAL_ARGUMENT;
            qnResultCallback.onResult(status.getCode(), status.getMsg());
        }
        return null;
    }

    /**
     * 解析共享数据，不校验有效时间
     *
     * @param shareIdentifier  24位分享码，或二维码解析出的url（分享码在路径或 c/code 参数中）
     * @param user             用户信息
     * @param qnResultCallback 回调接口
     * @return 共享数据，失败时返回null
     */
    public static QNShareData decodeShareData(String shareIdentifier,
                                              QNUser user,
                                              QNResultCallback qnResultCallback) {
        // Passing 0 as timeValid skips the timestamp expiry checks.
        return decodeShareData(shareIdentifier, 0, user, qnResultCallback);
    }

}
