/*
 * Turns a Locale into the watch's language code and sends it with the SDK's setLanguage, reporting
 * the outcome to an optional callback. The instance keeps a locale-to-code map, filled on the
 * first call and reused after that.
 */
package com.obmedex.zetime.universal;

import cn.selnorex.bluetoothsdk.app.BluetoothSDK;
import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;

import com.google.common.base.Strings;
import com.ralledex.wearable.universal.ILanguageProtocol;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class ZeLanguageProtocol implements ILanguageProtocol {
    /**
     * Keys are whole Locale objects, so country counts: zh_TW and zh are separate keys, letting
     * zh_TW map to tw while another zh country falls back to zh.
     */
    private Map<Locale, String> localeStringMap = new HashMap<>();

    @Override
    public void setLanguage(Locale locale, final SetResultCallback callback) {
        // The map is filled before the null check, so even a call with a null locale fills it.
        if (localeStringMap.isEmpty())
            initializeLocaleMap();

        // A null locale fails with 340 without contacting the watch.
        if (locale == null) {
            if (callback != null)
                callback.onFailed(340, "Default language returns null");
            return;
        }
        // Lookup tries the exact locale first, then its language alone. Any locale still unmapped
        // is sent as en.
        String code = localeStringMap.get(locale);
        if (Strings.isNullOrEmpty(code))
            code = localeStringMap.get(new Locale(locale.getLanguage()));
        BluetoothSDK.setLanguage(new ResultCallBack() {
            @Override
            public void onSuccess(int commandId, Object[] values) {
                if (callback != null)
                    callback.onSuccess();
            }

            @Override
            public void onFail(int commandId) {
                if (callback != null)
                    callback.onFailed(340, "Set language failed");
            }
        }, Strings.isNullOrEmpty(code)?"en":code);
    }

    /**
     * A key put twice, as fr is, is simply overwritten with the same value, so the map holds one
     * fr entry.
     */
    private void initializeLocaleMap() {
        localeStringMap.put(new Locale("en"), "en");     //English
        localeStringMap.put(new Locale("zh"), "zh");    //Chinese
        localeStringMap.put(new Locale("zh", "TW"), "tw");     //Traditional Chinese
        localeStringMap.put(new Locale("zh", "HK"), "hk");     //Hong Kong
        localeStringMap.put(new Locale("mo"), "mo");
        localeStringMap.put(new Locale("ko"), "ko");     //Korean
        localeStringMap.put(new Locale("th"), "th");     //Thai
        localeStringMap.put(new Locale("ja"), "ja");     //Japanese
        localeStringMap.put(new Locale("fr"), "fr");     //French
        localeStringMap.put(new Locale("es"), "es");     //Spanish
        localeStringMap.put(new Locale("de"), "de");     //German
        localeStringMap.put(new Locale("it"), "it");     //Italian
        localeStringMap.put(new Locale("pl"), "pl");     //Polish
        localeStringMap.put(new Locale("pt"), "pt");     //Portuguese
        localeStringMap.put(new Locale("fr"), "fr");     //French
        localeStringMap.put(new Locale("ru"), "ru");     //Russian
        localeStringMap.put(new Locale("nl"), "nl");     //Dutch
    }
}
