/*
 * Rejects notifications from one package and passes all others. TextUtils.equals accepts nulls, so
 * a filter built with null blocks only notifications whose package is null.
 */
package com.ralledex.wearable.notification.filter;

import android.text.TextUtils;

import com.ralledex.wearable.notification.INotificationFilter;

/**
 * Blocks every notification of one package.
 */
public class PackageNameFilter implements INotificationFilter {

    private String packageName;

    public PackageNameFilter(String packageName) {
        this.packageName = packageName;
    }

    @Override
    public boolean pass(String pkgname, String title, String text) {
        return !TextUtils.equals(packageName, pkgname);
    }
}
