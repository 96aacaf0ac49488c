/*
 * Tells JavaScript the day, month and year order of the device's short date format, judged by the
 * first letter of its localized pattern.
 */
package com.ralledex.wearable.bridge.utilmodule;

import android.text.format.DateFormat;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.google.common.base.Strings;

import java.text.SimpleDateFormat;

public class DatePatternUtilsModule extends ReactContextBaseJavaModule {

    /**
     * JavaScript receives these ordinals, 0 to 2, so reordering the constants changes what each
     * returned number means.
     */
    enum DatePattern {
        YYMMDD,
        DDMMYY,
        MMDDYY,
    }

    public DatePatternUtilsModule(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
    }

    @Override
    public String getName() {
        return "DatePatternUtilsModule";
    }

    @ReactMethod
    public void getPattern(final Promise promise) {
        String pattern = ((SimpleDateFormat) DateFormat.getDateFormat(getReactApplicationContext()))
                .toLocalizedPattern();

        // Upper-casing makes the check case-blind. For example "M/d/yy" becomes "M/D/YY", starts
        // with M and resolves to MMDDYY, ordinal 2, while an empty pattern or another first letter
        // keeps YYMMDD, ordinal 0.
        pattern = pattern.toUpperCase();

        DatePattern datePattern = DatePattern.YYMMDD;
        if (!Strings.isNullOrEmpty(pattern)) {
            if (pattern.startsWith("Y")) {
                datePattern = DatePattern.YYMMDD;
            } else if (pattern.startsWith("D")) {
                datePattern = DatePattern.DDMMYY;
            } else if (pattern.startsWith("M")) {
                datePattern = DatePattern.MMDDYY;
            }
        }

        promise.resolve(datePattern.ordinal());
    }
}
