/*
 * Adapts the library-wide protocol interfaces to this watch, with each set forwarding its values
 * to the PhoneSettingsProperty singleton. Where a matching get exists, keep wraps the callback and
 * saves the value in SpUtils under a fixed key once the watch accepts it. The gets then answer
 * from that saved copy, and features the watch lacks fail with NOSUPPORT. Media and call controls
 * from the watch reach onMediaDataResponse through MediaProperty and go to the listener set last.
 * getInstance(Context) must run before any method that uses the static context.
 */
package com.ralledex.ble.zesport.universal;

import android.content.Context;

import com.google.common.collect.Lists;
import com.google.gson.reflect.TypeToken;
import com.ralledex.ble.gatt.IPayload;
import com.ralledex.ble.utils.SpUtils;
import com.ralledex.ble.zesport.MediaProperty;
import com.ralledex.ble.zesport.PhoneSettingsProperty;
import com.ralledex.ble.zesport.R;
import com.ralledex.ble.zesport.Reminder;
import com.ralledex.ble.zesport.WearableManager;
import com.ralledex.ble.zesport.listener.MediaListener;
import com.ralledex.ble.zesport.payload.CallAction;
import com.ralledex.ble.zesport.payload.CallControlPayload;
import com.ralledex.ble.zesport.payload.MediaPayload;
import com.ralledex.ble.zesport.utils.NumberUtils;
import com.ralledex.wearable.universal.ICalendarProtocol;
import com.ralledex.wearable.universal.IChallengeProtocol;
import com.ralledex.wearable.universal.ICityProtocol;
import com.ralledex.wearable.universal.IDefaultSmsProtocol;
import com.ralledex.wearable.universal.ILanguageProtocol;
import com.ralledex.wearable.universal.IMusicProtocol;
import com.ralledex.wearable.universal.INotifyProtocol;
import com.ralledex.wearable.universal.INotifySettingProtocol;
import com.ralledex.wearable.universal.IPersonalProtocol;
import com.ralledex.wearable.universal.IResetProtocol;
import com.ralledex.wearable.universal.ISecondCityProtocol;
import com.ralledex.wearable.universal.ITimeProtocol;
import com.ralledex.wearable.universal.IWeatherProtocol;
import com.ralledex.wearable.universal.INotifySettingProtocol.NotifySource;
import com.ralledex.wearable.universal.RemindMode;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The settings the phone writes to the watch through PhoneSettingsProperty. The watch does not
 * report them back, so the values last set are kept on the phone and answer the gets. Music and
 * call controls pushed by the watch come through MediaProperty.
 */
public class PhoneSettingProtocol implements IPersonalProtocol, ITimeProtocol, ILanguageProtocol,
        ICityProtocol, IWeatherProtocol, ICalendarProtocol, INotifyProtocol, INotifySettingProtocol,
        IDefaultSmsProtocol, IChallengeProtocol, IResetProtocol, ISecondCityProtocol, IMusicProtocol,
        MediaListener {

    /** Packet size the notification and calendar chains are cut to. */
    private static final int PDU = 20;
    /**
     * Each key pairs a set with its get: keep writes under the key, and answer or getObj reads the
     * same key back. Renaming one side alone loses the saved value.
     */
    private static final String KEY_PERSONAL = "ZESPORT_PERSONAL";
    private static final String KEY_ACCOUNT = "ZESPORT_ACCOUNT";
    private static final String KEY_CITY = "ZESPORT_CITY";
    private static final String KEY_CALENDAR = "ZESPORT_CALENDAR";
    private static final String KEY_NOTIFY = "ZESPORT_NOTIFY";
    private static final String KEY_SECOND_CITY = "ZESPORT_SECOND_CITY";

    private static PhoneSettingProtocol protocol;
    /**
     * This is replaced on every getInstance call and read by answer, keep and the SMS methods, so
     * the latest context passed in is the one used.
     */
    private static Context mcontext;
    private PhoneSettingsProperty property = PhoneSettingsProperty.getInstance();
    /**
     * Only one listener of each kind is held, and a new set replaces the old one. While a listener
     * is null, matching events from the watch are dropped.
     */
    private NotifyCallback<PhoneCallControl> callControlListener;
    private NotifyCallback<MusicControl> musicControlListener;

    /**
     * The instance is created once, but the context is overwritten even when the instance already
     * exists.
     */
    public static PhoneSettingProtocol getInstance(Context context) {
        mcontext = context;
        if (protocol == null) {
            protocol = new PhoneSettingProtocol();
        }
        return protocol;
    }

    private PhoneSettingProtocol() {
        MediaProperty.getInstance().addListener(this);
    }

    private static <T> void answer(String key, Class<T> type, GetResultCallback<T> callback) {
        // The stored object is passed on without a null check. A get before any successful set
        // therefore receives whatever SpUtils returns for a missing key.
        callback.onSuccess(SpUtils.INSTANCE.getObj(key, type, mcontext));
    }

    /** Keeps the value on the phone once the watch took it. */
    private static SetResultCallback keep(String key, Object value, SetResultCallback callback) {
        // Saving happens only in onSuccess, so a rejected write leaves the previous kept value in
        // place.
        return new SetResultCallback() {
            @Override
            public void onSuccess() {
                SpUtils.INSTANCE.putObj(key, value, mcontext);
                callback.onSuccess();
            }

            @Override
            public void onFailed(int errorCode, String error) {
                callback.onFailed(errorCode, error);
            }
        };
    }

    @Override
    public void getPersonalInfo(GetResultCallback<PersonalInfo> callback) {
        answer(KEY_PERSONAL, PersonalInfo.class, callback);
    }

    @Override
    public void setPersonalInfo(boolean isMale, int age, int height, int weight, SetResultCallback callback) {
        // Age is kept for getPersonalInfo but not sent. The watch gets sex, height, weight and the
        // stride, and a height of 170 gives a stride of 170 * 45 / 100 = 76 after integer
        // division.
        PersonalInfo info = new PersonalInfo();
        info.isMale = isMale;
        info.age = age;
        info.height = height;
        info.weight = weight;
        // the stride is taken as 45 % of the height
        property.setPersonalInfo(isMale, height, weight, height * 45 / 100, keep(KEY_PERSONAL, info, callback));
    }

    @Override
    public void getAccount(GetResultCallback<String> callback) {
        answer(KEY_ACCOUNT, String.class, callback);
    }

    @Override
    public void setAccount(String account, SetResultCallback callback) {
        property.setAccount(account, keep(KEY_ACCOUNT, account, callback));
    }

    @Override
    public void setTime(Date date, TimeZone timeZone, TimeZone timeZone2, SetResultCallback callback) {
        // Only the first zone goes to the watch; timeZone2 is not sent, and nothing is kept here.
        property.syncTime(date, timeZone, callback);
    }

    @Override
    public void setLanguage(Locale locale, SetResultCallback callback) {
        // The language id comes from NumberUtils, looked up with the full locale string and the
        // country code. The second argument is always 0 here.
        property.setSupportLanguage(NumberUtils.getId(locale.toString(), locale.getCountry()), 0, callback);
    }

    @Override
    public void getCity(GetResultCallback<String> callback) {
        answer(KEY_CITY, String.class, callback);
    }

    @Override
    public void setCity(String city, SetResultCallback callback) {
        property.setCity(city, keep(KEY_CITY, city, callback));
    }

    /**
     * The watch shows one day: the first entry is sent.
     */
    @Override
    public void setWeather(List<WeatherData> list, String name, SetResultCallback callback) {
        // A null or empty list fails with -1 before anything is sent.
        if (list == null || list.isEmpty()) {
            callback.onFailed(-1, "no weather");
            return;
        }
        WeatherData data = list.get(0);
        // weatherType is sent by its ordinal, so reordering that enum changes the ids the watch
        // sees. Air quality always goes as 0, and the name argument is not sent.
        property.setWeather(data.weatherType.ordinal(), data.date, data.currentTemp, data.maxTemp, data.minTemp,
                data.isDegreeOrFahrenheit, 0, callback);
    }

    @Override
    public boolean isSupportSwitchUnit() {
        return true;
    }

    @Override
    public void getCalendar(GetResultCallback<List<CalendarInfo>> callback) {
        // A TypeToken is needed to restore the generic list. A null result becomes an empty list,
        // so callers always get a list.
        List<CalendarInfo> list = SpUtils.INSTANCE.getObj(KEY_CALENDAR, new TypeToken<List<CalendarInfo>>() {
        }, mcontext);
        callback.onSuccess(list == null ? new ArrayList<>() : list);
    }

    @Override
    public void setCalendar(List<CalendarInfo> list, SetResultCallback callback) {
        // list must not be null, as the loop would throw NullPointerException before anything is
        // sent.
        List<Reminder> reminders = new ArrayList<>();
        for (CalendarInfo info : list) {
            // Each entry's dates become Calendars in the default zone, and a null date stays null.
            reminders.add(new Reminder(info.title, info.content, calendar(info.startDate), calendar(info.endDate)));
        }
        // The reminders are sent cut to PDU-sized packets, and the original CalendarInfo list, not
        // the reminders, is what gets kept.
        property.setCalendar(reminders, PDU, keep(KEY_CALENDAR, list, callback));
    }

    private static Calendar calendar(Date date) {
        if (date == null) return null;
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        return calendar;
    }

    @Override
    public void sendMessageNotify(String packageName, String title, String content, int mode, SetResultCallback callback) {
        // Every app message goes out as TYPE_OTHER with only the title and content; packageName
        // and mode are not sent.
        property.sendNotify(PhoneSettingsProperty.TYPE_OTHER, title, content, PDU, callback);
    }

    @Override
    public void sendSmsNotify(String contact, String number, String content, SetResultCallback callback) {
        // The contact name is shown when known, otherwise the number.
        property.sendNotify(PhoneSettingsProperty.TYPE_SMS, contact == null ? number : contact, content, PDU, callback);
    }

    /** Call index 0 rings, 1 is a missed call, 2 is answered. */
    @Override
    public void sendPhoneCall(String contact, String number, SetResultCallback callback) {
        property.phoneCall(0, contact, number, callback);
    }

    @Override
    public void sendMissedPhoneCall(int total, String contact, String number, SetResultCallback callback) {
        // total is not sent; only the caller is shown, with index 1.
        property.phoneCall(1, contact, number, callback);
    }

    @Override
    public void sendOffHook(String contact, String number, SetResultCallback callback) {
        property.phoneCall(2, contact, number, callback);
    }

    @Override
    public void setPhoneCallControlListener(NotifyCallback<PhoneCallControl> callback) {
        callControlListener = callback;
    }

    @Override
    public void getNotifySetting(GetResultCallback<List<NotifySetting>> callback) {
        // The list is restored the same way as the calendar list, with an empty list in place of
        // null.
        List<NotifySetting> list = SpUtils.INSTANCE.getObj(KEY_NOTIFY, new TypeToken<List<NotifySetting>>() {
        }, mcontext);
        callback.onSuccess(list == null ? new ArrayList<>() : list);
    }

    @Override
    public void setNotifySetting(List<NotifySetting> builtInDataList, List<NotifySetting> appDataList, SetResultCallback callback) {
        // Only the built-in list is sent and kept; appDataList is ignored.
        property.setNotification(builtInDataList, keep(KEY_NOTIFY, builtInDataList, callback));
    }

    @Override
    public List<NotifySupportConfig> getSupportedConfigs() {
        List<NotifySupportConfig> configs = new ArrayList<>();
        // Every notification source is reported, each with vibration as its only reminder mode.
        for (NotifySource source : NotifySource.values()) {
            NotifySupportConfig config = new NotifySupportConfig();
            config.source = source;
            config.modes = Lists.newArrayList(RemindMode.VIBRATION);
            configs.add(config);
        }
        return configs;
    }

    /** The replies the watch offers are the phone's preset list (R.array.default_sms). */
    @Override
    public void getSmsList(GetResultCallback<List<String>> callback) {
        // Arrays.asList gives a fixed-size list backed by the resource array, so callers cannot
        // add to it.
        callback.onSuccess(Arrays.asList(mcontext.getResources().getStringArray(R.array.default_sms)));
    }

    @Override
    public void addSms(String content, SetResultCallback callback) {
        // Add, edit and delete all fail with NOSUPPORT, leaving the preset list as the only
        // replies.
        callback.onFailed(-1, WearableManager.NOSUPPORT);
    }

    @Override
    public void editSms(int id, String content, SetResultCallback callback) {
        callback.onFailed(-1, WearableManager.NOSUPPORT);
    }

    @Override
    public void deleteSms(int id, SetResultCallback callback) {
        callback.onFailed(-1, WearableManager.NOSUPPORT);
    }

    @Override
    public int getMaxSmsCount() {
        // The limit equals the preset list's length, matching what getSmsList returns.
        return mcontext.getResources().getStringArray(R.array.default_sms).length;
    }

    @Override
    public void getChallenge(GetResultCallback<Challenge> callback) {
        // Challenges are not supported: both calls fail with NOSUPPORT, and
        // setChallengeResultListener stores nothing.
        callback.onFailed(-1, WearableManager.NOSUPPORT);
    }

    @Override
    public void setChallenge(Challenge challenge, SetResultCallback callback) {
        callback.onFailed(-1, WearableManager.NOSUPPORT);
    }

    @Override
    public void setChallengeResultListener(NotifyCallback<Challenge> callback) {
    }

    @Override
    public void reset(SetResultCallback callback) {
        property.restart(callback);
    }

    @Override
    public void getSecondCity(GetResultCallback<SecondCity> callback) {
        // The kept value is a two-element array of city and zone id, as written by setSecondCity.
        // A zone id that Java does not know resolves to GMT.
        String[] kept = SpUtils.INSTANCE.getObj(KEY_SECOND_CITY, String[].class, mcontext);
        SecondCity secondCity = kept == null ? null : new SecondCity();
        if (kept != null) {
            secondCity.city = kept[0];
            secondCity.timeZone = TimeZone.getTimeZone(kept[1]);
        }
        callback.onSuccess(secondCity);
    }

    /** Kept as the city and the zone's id: plain Gson cannot write a TimeZone. */
    @Override
    public void setSecondCity(SecondCity secondCity, SetResultCallback callback) {
        // secondCity and its timeZone must be non-null, as both are read before the write.
        property.setSecondCity(secondCity.city, secondCity.timeZone, keep(KEY_SECOND_CITY,
                new String[]{secondCity.city, secondCity.timeZone.getID()}, callback));
    }

    @Override
    public void setCurrentMusic(String name, boolean isPlaying, SetResultCallback callback) {
        // Only the track name is sent; isPlaying is not.
        property.setCurrentMusic(name, callback);
    }

    @Override
    public void setMusicControlListener(NotifyCallback<MusicControl> callback) {
        musicControlListener = callback;
    }

    @Override
    public void onMediaDataResponse(IPayload payload) {
        // A media payload with a null action, or with an action that has no case below, produces
        // no event.
        if (payload instanceof MediaPayload && ((MediaPayload) payload).action != null && musicControlListener != null) {
            switch (((MediaPayload) payload).action) {
                case PLAYNPAUSE: musicControlListener.onNotify(MusicControl.PLAY_PAUSE); break;
                case LAST: musicControlListener.onNotify(MusicControl.PREVIOUS); break;
                case NEXT: musicControlListener.onNotify(MusicControl.NEXT); break;
                case VOLUMEUP: musicControlListener.onNotify(MusicControl.VOLUME_UP); break;
                case VOLUMEDOWN: musicControlListener.onNotify(MusicControl.VOLUME_DOWN); break;
            }
        } else if (payload instanceof CallControlPayload && callControlListener != null) {
            CallAction action = ((CallControlPayload) payload).action;
            // Only ACCEPT maps to ACCEPT; any other action, null included, is reported as REJECT.
            callControlListener.onNotify(action == CallAction.ACCEPT ? PhoneCallControl.ACCEPT : PhoneCallControl.REJECT);
        }
    }
}
