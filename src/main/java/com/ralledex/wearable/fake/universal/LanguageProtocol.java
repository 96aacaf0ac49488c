/*
 * Answers each setLanguage call with a success reported through Delay.oneSecond, whatever locale
 * is passed, and keeps no state between calls.
 */
package com.ralledex.wearable.fake.universal;

import com.ralledex.wearable.fake.util.Delay;
import com.ralledex.wearable.universal.ILanguageProtocol;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.Locale;

public class LanguageProtocol implements ILanguageProtocol {

    @Override
    public void setLanguage(Locale locale, SetResultCallback callback) {
        Delay.oneSecond(callback::onSuccess);
    }
}
