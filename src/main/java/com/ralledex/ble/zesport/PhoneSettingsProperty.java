/*
 * Sends phone-side settings and messages to the watch as protocol frames on one
 * service/characteristic pair. Only writing is enabled on its worker. Most setters send a protocol
 * id byte followed by a payload object through the inherited sendProtocol. Each setter comes in
 * two forms: one that writes and tracks nothing, and one that queues a SetResultCallback first.
 * Calendar reminders and notifications can be larger than one packet. They are serialized into one
 * byte array and then sent in chunks. Each later chunk is written only after the previous chunk's
 * write succeeds, by chaining through subscribeWrite.
 */
package com.ralledex.ble.zesport;

import android.text.TextUtils;
import android.util.Log;

import com.ralledex.ble.gatt.ByteArrayWriter;
import com.ralledex.ble.internal.AbsBleWorker;
import com.ralledex.ble.zesport.payload.AccountPayload;
import com.ralledex.ble.zesport.payload.AltitudeHeightPayload;
import com.ralledex.ble.zesport.payload.CalorieModePayload;
import com.ralledex.ble.zesport.payload.ChallengePayload;
import com.ralledex.ble.zesport.payload.CityPayload;
import com.ralledex.ble.zesport.payload.CurrentMusicPayload;
import com.ralledex.ble.zesport.payload.CustomWatchFacePayload;
import com.ralledex.ble.zesport.payload.EChallengeType;
import com.ralledex.ble.zesport.payload.ERegionMode;
import com.ralledex.ble.zesport.payload.EWatchFaceEditMode;
import com.ralledex.ble.zesport.payload.FindWatchPayload;
import com.ralledex.ble.zesport.payload.LanguagePayload;
import com.ralledex.ble.zesport.payload.LossPayload;
import com.ralledex.ble.zesport.payload.NotifyPhoneCallPayload;
import com.ralledex.ble.zesport.payload.NotifySettingPayload;
import com.ralledex.ble.zesport.payload.PersonalPayload;
import com.ralledex.ble.zesport.payload.PhoneCallPayload;
import com.ralledex.ble.zesport.payload.PresetMessagePayload;
import com.ralledex.ble.zesport.payload.SecondCityPayload;
import com.ralledex.ble.zesport.payload.SyncPayload;
import com.ralledex.ble.zesport.payload.TimePayload;
import com.ralledex.ble.zesport.payload.WeatherPayload;
import com.ralledex.wearable.universal.INotifySettingProtocol;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.nio.charset.Charset;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

public class PhoneSettingsProperty extends ProtocolProperty {
    public static final int TYPE_SMS = 0x52;
    public static final int TYPE_OTHER = 0x0;

    private static final String TAG = PhoneSettingsProperty.class.getSimpleName();
    /**
     * Created lazily by getInstance under the class lock.
     */
    private static PhoneSettingsProperty property;

    public static PhoneSettingsProperty getInstance() {
        synchronized (PhoneSettingsProperty.class) {
            if (property == null) {
                property = new PhoneSettingsProperty();
            }
        }
        return property;
    }

    private PhoneSettingsProperty() {
        super("0000BBA0-0000-1000-8000-00805F9B34FB", "0000FB01-0000-1000-8000-00805F9B34FB");
    }

    @Override
    protected void onInitWorker(AbsBleWorker worker) {
        // This override only enables writing. The read and notify streams are subscribed in the
        // parent constructor, which calls this hook.
        worker.enableWrite();
    }

    public void setPersonalInfo(boolean male, int height, int weight, int stride) {
        sendProtocol(0, new PersonalPayload(male, height, weight, stride));
    }

    public void setPersonalInfo(boolean male, int height, int weight, int stride, SetResultCallback callback) {
        sendProtocol(0, new PersonalPayload(male, height, weight, stride), callback);
    }

    public void setAccount(String id) {
        sendProtocol(1, new AccountPayload(id));
    }

    public void setAccount(String id, SetResultCallback callback) {
        sendProtocol(1, new AccountPayload(id), callback);
    }

    public void syncTime(Date time, TimeZone timeZone) {
        sendProtocol(2, new TimePayload(time, timeZone));
    }

    public void syncTime(Date time, TimeZone timeZone, SetResultCallback callback) {
        sendProtocol(2, new TimePayload(time, timeZone), callback);
    }

    public void setSupportLanguage(int language, int textSize) {
        sendProtocol(3, new LanguagePayload(language, textSize));
    }

    public void setSupportLanguage(int language, int textSize, SetResultCallback callback) {
        sendProtocol(3, new LanguagePayload(language, textSize), callback);
    }

    public void syncCustomWatchFace(int mode, ERegionMode region1, ERegionMode region2, ERegionMode region3, ERegionMode region4, EWatchFaceEditMode editMode, byte[] data) {
        sendProtocol(4, new CustomWatchFacePayload(mode, region1, region2, region3, region4, editMode, data));
    }

    public void syncCustomWatchFace(int mode, ERegionMode region1, ERegionMode region2, ERegionMode region3, ERegionMode region4, EWatchFaceEditMode editMode, byte[] data, SetResultCallback callback) {
        sendProtocol(4, new CustomWatchFacePayload(mode, region1, region2, region3, region4, editMode, data), callback);
    }

    public void setCity(String city) {
        sendProtocol(5, new CityPayload(city));
    }

    public void setCity(String city, SetResultCallback callback) {
        sendProtocol(5, new CityPayload(city), callback);
    }

    public void setWeather(int weatherId, Date time, int temperatureCurrent, int temperatureHigh, int temperatureLow, boolean temperatureUnit, int airQuality) {
        sendProtocol(6, new WeatherPayload(weatherId, time, temperatureCurrent, temperatureHigh, temperatureLow, temperatureUnit, airQuality));
    }

    public void setWeather(int weatherId, Date time, int temperatureCurrent, int temperatureHigh, int temperatureLow, boolean temperatureUnit, int airQuality, SetResultCallback callback) {
        sendProtocol(6, new WeatherPayload(weatherId, time, temperatureCurrent, temperatureHigh, temperatureLow, temperatureUnit, airQuality), callback);
    }

    public void setCalendar(List<Reminder> dataList, int reserved) {
        // The whole reminder list is serialized first. It is then sent in chunks of reserved minus
        // 7 bytes under id byte 8, starting at packet index 0.
        sendCalendar(initCalendar(dataList), reserved - 7, (byte) 8, 0);
    }

    public void setCalendar(List<Reminder> dataList, int reserved, SetResultCallback callback) {
        sendCalendar(initCalendar(dataList), reserved - 7, (byte) 8, 0, callback);
    }

    /**
     * Each packet is the id byte, a 16-bit packet index and up to maxPdu bytes of data. For
     * example, with maxPdu 13 and 30 bytes of data, three packets are sent with indices 0, 1 and
     * 2, carrying 13, 13 and 4 bytes.
     */
    private void sendCalendar(byte[] array, int maxPdu, byte type, int index) {
        ByteArrayWriter writer = new ByteArrayWriter();
        byte[] data = new byte[maxPdu];
        writer.writeUint8(type);//写入id
        writer.writeUint16(index);//写入分包序号
        // The index of the next packet, captured by the chained callback.
        int cur = index + 1;
        // Only an array strictly longer than maxPdu is split. An array of exactly maxPdu bytes
        // goes out as one final packet.
        if (array.length > maxPdu) {
            System.arraycopy(array, 0, data, 0, maxPdu);
            writer.writeBytes(data);
            // The unsent tail is copied into its own array for the next recursive call.
            byte[] temp = subBytes(array, maxPdu, array.length - maxPdu);
            // The continuation is queued before the write, so this packet's write result triggers
            // the next chunk.
            subscribeWrite(new SetResultCallback() {
                @Override
                public void onSuccess() {
                    sendCalendar(temp, maxPdu, type, cur);
                }

                @Override
                public void onFailed(int errorCode, String error) {

                }
            });
            worker.write(writer.toData());
        } else {
            // An empty array sends nothing, including the header.
            if (array.length == 0) {
                Log.d(TAG, "no data");
            } else {
                writer.writeBytes(array);
                worker.write(writer.toData());
            }
        }
    }

    /**
     * On any chunk, a failure is passed to outCallback and the chain stops. outCallback is queued
     * only for the last packet, so success is reported once, after the final write.
     */
    private void sendCalendar(byte[] array, int maxPdu, byte type, int index, SetResultCallback outCallback) {
        ByteArrayWriter writer = new ByteArrayWriter();
        byte[] data = new byte[maxPdu];
        writer.writeUint8(type);//写入id
        writer.writeUint16(index);//写入分包序号
        int cur = index + 1;
        if (array.length > maxPdu) {
            System.arraycopy(array, 0, data, 0, maxPdu);
            writer.writeBytes(data);
            byte[] temp = subBytes(array, maxPdu, array.length - maxPdu);
            subscribeWrite(new SetResultCallback() {
                @Override
                public void onSuccess() {
                    sendCalendar(temp, maxPdu, type, cur, outCallback);
                }

                @Override
                public void onFailed(int errorCode, String error) {
                    if (outCallback != null) {
                        outCallback.onFailed(errorCode, error);
                    }
                }
            });
            worker.write(writer.toData());
        } else {
            if (array.length == 0) {
                Log.d(TAG, "no data");
            } else {
                // The caller's callback takes the final packet's write result.
                subscribeWrite(outCallback);
                writer.writeBytes(array);
                worker.write(writer.toData());
            }
        }
    }

    /**
     * Per reminder, this writes start, end and start again as BCD year, month, day, hour and
     * minute. Then comes the title's UTF-16LE byte length plus the title, and the same for the
     * content. The start date must be non-null. A null end date is written as zeros.
     */
    private byte[] initCalendar(List<Reminder> mList) {
        ByteArrayWriter writer = new ByteArrayWriter();
        for (Reminder m : mList) {
            String bodyTitle = m.getTitle();
            String bodyContent = m.getContent();
            // An empty or null title gives a length of 0.
            byte[] bodyTitleArray = new byte[0];
            if (!TextUtils.isEmpty(bodyTitle)) {
                bodyTitleArray = bodyTitle.getBytes(Charset.forName("UTF-16LE"));
            }
            byte[] bodyContentArray = new byte[0];
            if (!TextUtils.isEmpty(bodyContent)) {
                bodyContentArray = bodyContent.getBytes(Charset.forName("UTF-16LE"));
            }
            Calendar calendar1 = m.getStartDate();
            Calendar calendar2 = m.getEndeDate();
            // The third date is read from getStartDate again.
            Calendar calendar3 = m.getStartDate();

            writer.writeBcd16(calendar1.get(Calendar.YEAR))
                    .writeBcd8(calendar1.get(Calendar.MONTH) + 1)
                    .writeBcd8(calendar1.get(Calendar.DAY_OF_MONTH))
                    .writeBcd8(calendar1.get(Calendar.HOUR_OF_DAY))
                    .writeBcd8(calendar1.get(Calendar.MINUTE))
                    .writeBcd16(calendar2 == null ? 0 : calendar2.get(Calendar.YEAR))
                    .writeBcd8(calendar2 == null ? 0 : calendar2.get(Calendar.MONTH) + 1)
                    .writeBcd8(calendar2 == null ? 0 : calendar2.get(Calendar.DAY_OF_MONTH))
                    .writeBcd8(calendar2 == null ? 0 : calendar2.get(Calendar.HOUR_OF_DAY))
                    .writeBcd8(calendar2 == null ? 0 : calendar2.get(Calendar.MINUTE))
                    .writeBcd16(calendar3.get(Calendar.YEAR))
                    .writeBcd8(calendar3.get(Calendar.MONTH) + 1)
                    .writeBcd8(calendar3.get(Calendar.DAY_OF_MONTH))
                    .writeBcd8(calendar3.get(Calendar.HOUR_OF_DAY))
                    .writeBcd8(calendar3.get(Calendar.MINUTE))
                    .writeUint8(bodyTitleArray.length)
                    .writeString(bodyTitle)
                    .writeUint8(bodyContentArray.length)
                    .writeString(bodyContent);
        }
        byte[] data = writer.toData();
        int len = mList.size();
        writer = new ByteArrayWriter();
        // The prefix is the body length plus 1, then the reminder count. For example, 2 reminders
        // with 60 body bytes give 61 and then 2.
        writer.writeUint16(data.length + 1)
                .writeUint8(len)
                .writeBytes(data);
        return writer.toData();
    }

    public void sendNotify(int type, String title, String content, int maxPdu) {
        // The packet size is maxPdu minus 4, and every packet starts with type byte 10. For
        // example, with maxPdu 20 each packet is at most 16 bytes, of which 15 are data.
        sendMsg(initNotify(type, title, content), maxPdu - 4, (byte) 10);
    }

    public void sendNotify(int type, String title, String content, int maxPdu, SetResultCallback callback) {
        sendMsg(initNotify(type, title, content), maxPdu - 4, callback, (byte) 10);
    }

    private byte[] initNotify(int type, String title, String content) {
        // Title and content must be non-null, since getBytes is called on them directly.
        byte[] bTitle = title.getBytes(Charset.forName("UTF-16LE"));
        byte[] bContent = content.getBytes(Charset.forName("UTF-16LE"));
        ByteArrayWriter writer = new ByteArrayWriter();
        // The layout is the type byte, then the 16-bit UTF-16LE byte length and bytes of the
        // title, then the same for the content.
        writer.writeUint8(type)
                .writeUint16(bTitle.length)
                .writeBytes(bTitle)
                .writeUint16(bContent.length)
                .writeBytes(bContent);
        return writer.toData();
    }

    public void phoneCall(int index, String phoneName, String phoneNumber) {
        sendProtocol(11, new PhoneCallPayload(index, phoneName, phoneNumber));
    }

    public void phoneCall(int index, String phoneName, String phoneNumber, SetResultCallback callback) {
        sendProtocol(11, new PhoneCallPayload(index, phoneName, phoneNumber), callback);
    }

    public void setPresetMessage(String message) {
        sendProtocol(12, new PresetMessagePayload(message));
    }

    public void setPresetMessage(String message, SetResultCallback callback) {
        sendProtocol(12, new PresetMessagePayload(message), callback);
    }

    public void setChallenge(int stepTarget, Date start, Date end, int display, EChallengeType type, int average, int unit) {
        sendProtocol(13, new ChallengePayload(stepTarget, start, end, display, type, average, unit));
    }

    public void setChallenge(int stepTarget, Date start, Date end, int display, EChallengeType type, int average, int unit, SetResultCallback callback) {
        sendProtocol(13, new ChallengePayload(stepTarget, start, end, display, type, average, unit), callback);
    }

    public void restart() {
        // Sends only the protocol id byte, with no payload.
        sendProtocol(14);
    }

    public void restart(SetResultCallback callback) {
        sendProtocol(14, callback);
    }

    /**
     * 发送卡路里设置模式
     */
    public void setCalorie(int mode) {
        sendProtocol(15, new CalorieModePayload(mode));
    }

    /**
     * 发送卡路里设置模式
     */
    public void setCalorie(int mode, SetResultCallback callback) {
        sendProtocol(15, new CalorieModePayload(mode), callback);
    }

    public void setNotification(List<INotifySettingProtocol.NotifySetting> list, SetResultCallback callback) {
        sendProtocol(16, new NotifySettingPayload(list), callback);
    }

    public void setPhoneCallNotification(boolean enable) {
        // Uses the same id 16 as setNotification but with a different payload class.
        sendProtocol(16, new NotifyPhoneCallPayload(enable));
    }

    public void setSecondCity(String time, TimeZone timeZone) {
        sendProtocol(17, new SecondCityPayload(time, timeZone));
    }

    public void setSecondCity(String time, TimeZone timeZone, SetResultCallback callback) {
        sendProtocol(17, new SecondCityPayload(time, timeZone), callback);
    }

    public void setCurrentMusic(String name) {
        sendProtocol(18, new CurrentMusicPayload(name));
    }

    public void setCurrentMusic(String name, SetResultCallback callback) {
        sendProtocol(18, new CurrentMusicPayload(name), callback);
    }

    public void findWatch(boolean status) {
        sendProtocol(19, new FindWatchPayload(status));
    }

    public void findWatch(boolean status, SetResultCallback callback) {
        sendProtocol(19, new FindWatchPayload(status), callback);
    }

    public void openLoss(boolean enable) {
        sendProtocol(21, new LossPayload(enable));
    }

    public void openLoss(boolean enable, SetResultCallback callback) {
        sendProtocol(21, new LossPayload(enable), callback);
    }

    public void openSync(boolean enable) {
        sendProtocol(22, new SyncPayload(enable));
    }

    public void openSync(boolean enable, SetResultCallback callback) {
        sendProtocol(22, new SyncPayload(enable), callback);
    }

    public void setAltitude(int mode) {
        sendProtocol(23, new AltitudeHeightPayload(mode));
    }

    public void setAltitude(boolean enable) {
        // Shares id 23 with the int overload; the payload is built from a boolean instead.
        sendProtocol(23, new AltitudeHeightPayload(enable));
    }

    public void setAltitude(int mode, SetResultCallback callback) {
        sendProtocol(23, new AltitudeHeightPayload(mode), callback);
    }

    // Splits the data into packets, each starting with the type byte
    private void sendMsg(byte[] array, int maxPdu, byte type) {
        byte[] data = new byte[maxPdu];
        int mtu = maxPdu - 1;
        data[0] = type;
        if (array.length > mtu) {
            System.arraycopy(array, 0, data, 1, mtu);
            byte[] temp = subBytes(array, mtu, array.length - mtu);
            subscribeWrite(new SetResultCallback() {
                @Override
                public void onSuccess() {
                    sendMsg(temp, maxPdu, type);
                }

                @Override
                public void onFailed(int errorCode, String error) {

                }
            });
            // Full chunks are always sent as a maxPdu-sized buffer.
            worker.write(data);
        } else {
            if (array.length == 0) {
                Log.d(TAG, "no data");
            } else {
                // The final chunk gets a buffer sized exactly to its data plus the type byte.
                data = new byte[array.length + 1];
                data[0] = type;
                System.arraycopy(array, 0, data, 1, array.length);
                worker.write(data);
            }
        }
    }

    /**
     * The chain is the same as in the variant without a callback. A failing chunk's error is
     * passed to outCallback, and outCallback is queued only for the final packet.
     */
    private void sendMsg(byte[] array, int maxPdu, SetResultCallback outCallback, byte type) {
        byte[] data = new byte[maxPdu];
        int mtu = maxPdu - 1;
        data[0] = type;
        if (array.length > mtu) {
            System.arraycopy(array, 0, data, 1, mtu);
            byte[] temp = subBytes(array, mtu, array.length - mtu);
            subscribeWrite(new SetResultCallback() {
                @Override
                public void onSuccess() {
                    sendMsg(temp, maxPdu, outCallback, type);
                }

                @Override
                public void onFailed(int errorCode, String error) {
                    if (outCallback != null) {
                        outCallback.onFailed(errorCode, error);
                    }
                }
            });
            worker.write(data);
        } else {
            if (array.length == 0) {
                Log.d(TAG, "no data");
            } else {
                // The caller's callback is queued before the last write, so it receives that
                // write's result.
                subscribeWrite(outCallback);
                data = new byte[array.length + 1];
                data[0] = type;
                System.arraycopy(array, 0, data, 1, array.length);
                worker.write(data);
            }
        }
    }

    /**
     * Throws if begin plus count exceeds src.length. The callers always pass the exact remaining
     * length.
     */
    public byte[] subBytes(byte[] src, int begin, int count) {
        byte[] bs = new byte[count];
        System.arraycopy(src, begin, bs, 0, count);
        return bs;
    }
}
