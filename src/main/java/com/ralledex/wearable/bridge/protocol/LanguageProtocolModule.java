/*
 * Sets the watch's display language from a JavaScript language tag. The tag is first turned into a
 * java.util.Locale, then the result settles the promise through a CallbackHelper callback.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.ILanguageProtocol;

import java.util.Locale;

public class LanguageProtocolModule extends BaseProtocolModule<ILanguageProtocol> {

    public LanguageProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<ILanguageProtocol> protocolClass() {
        return ILanguageProtocol.class;
    }

    @ReactMethod
    public void setLanguage(String languageTag, Promise promise) {
        protocol(promise)
                .setLanguage(languageToLocal(languageTag), CallbackHelper.setResultCallback(promise));
    }

    /**
     * The tag is split on underscores into language and country. For example, "en_US" gives
     * Locale("en", "US") and "fr" gives Locale("fr", ""). A hyphenated tag such as "zh-CN" is not
     * split, so the whole string becomes the language, and any part after a second underscore is
     * ignored.
     */
    private static Locale languageToLocal(final String language) {
        String[] arr = language.split("_");
        return new Locale(arr[0], (arr.length > 1) ? arr[1] : "");
    }

    @Override
    public String getName() {
        return "LanguageProtocolModule";
    }
}
