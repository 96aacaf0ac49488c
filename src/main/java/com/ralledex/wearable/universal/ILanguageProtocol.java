/*
 * Sends a Locale to the watch as its language; there is no call to read it back.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.SetResultCallback;
import java.util.Locale;

/**
 * Language of the watch.
 */
public interface ILanguageProtocol extends IWearableProtocol {
    void setLanguage(Locale locale, SetResultCallback callback);
}
