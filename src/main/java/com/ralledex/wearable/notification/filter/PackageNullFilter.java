/*
 * Rejects a notification whose package name is empty, or whose text is null, empty, or the word
 * "null" in any letter case.
 */
package com.ralledex.wearable.notification.filter;

import android.text.TextUtils;

import com.ralledex.wearable.notification.INotificationFilter;

public class PackageNullFilter implements INotificationFilter {
    @Override
    public boolean pass(String pkgname, String title, String text) {
        return !TextUtils.isEmpty(pkgname) && text != null && !text.equals("") && !text.toLowerCase().equals("null");
    }
}
