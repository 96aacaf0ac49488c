/*
 * Passes notifications from packages other than the default SMS app and the MMS service package;
 * one fixed package name always passes. When the default SMS package or pkgname is null, the
 * notification is rejected.
 */
package com.ralledex.wearable.notification.filter;

import android.content.Context;
import android.provider.Telephony;

import com.ralledex.wearable.notification.INotificationFilter;

public class SmsFilter implements INotificationFilter {

    private String mpackageName;
    private String mmsDefaultName = "com.android.mms.service";
    
    public SmsFilter(Context context) {
        // Read once at construction, so a later change of default SMS app is not seen.
        mpackageName = Telephony.Sms.getDefaultSmsPackage(context);
    }

    @Override
    public boolean pass(String pkgname, String title, String text) {
    	if (mpackageName != null && pkgname != null) {
        	if (pkgname.equals("com.kakao.talk")) {
        		return true;
        	}
            if (!mpackageName.equals(pkgname) && !mmsDefaultName.equals(pkgname)) {
                return true;
            }
        }

        return false;
    }
}
