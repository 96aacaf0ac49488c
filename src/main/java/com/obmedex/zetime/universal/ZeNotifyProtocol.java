/*
 * Pushes app notifications, SMS messages and call events to the connected device through
 * BluetoothSDK.sendMessagePushEx, and turns the device's call-control events into PhoneCallControl
 * notifications. An app notification first passes two filters: calendar packages are dropped when
 * the device name contains "zetime", and telephony packages are dropped always. The package name
 * is then mapped to a message type, and the notify flag to an alert type. Both lookup collections
 * are filled on first use and kept for the life of the object. For each app notification the
 * device accepts, the send time is linked in DirectReplyManager with the first value the SDK
 * returns.
 */
package com.obmedex.zetime.universal;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.telecom.TelecomManager;

import cn.selnorex.bluetoothsdk.app.BluetoothSDK;
import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;

import com.google.common.base.Strings;
import com.obmedex.socialdirectreply.DirectReplyManager;
import com.obmedex.zetime.ZeBleConnection;
import com.ralledex.wearable.universal.INotifyProtocol;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class ZeNotifyProtocol implements INotifyProtocol {
    /**
     * Maps a package name to a message type code. initMap fills it on the first lookup, and names
     * not listed get 2.
     */
    private Map<String, Integer> appTypeMap = new HashMap<>();
    /**
     * Package names whose notifications count as call notifications. It is filled once, when first
     * found empty.
     */
    private List<String> filterTelephoneList = new ArrayList<>();

    /**
     * Returned by convertToSelnorexType for any flag it does not list.
     */
    private static final int DEFAULT_ALERT_TYPE_VIBRATION = 2;

    @Override
    public void sendMessageNotify(final String app, final String sender, final String content, int flag, final SetResultCallback callback) {
        // With no connected device nothing is sent and the callback reports a failure.
        if (ZeBleConnection.getInstance().getCurrentDevice() == null) {
            if (callback != null) {
                callback.onFailed(940, "Send message notify failed");
            }
            return;
        }

        // The name is lowercased, so only devices with "zetime" anywhere in their name drop
        // calendar notifications here, and those drops are reported as success.
        if (ZeBleConnection.getInstance().getCurrentDevice().getName().toLowerCase().contains("zetime")) {
            if (packageFilter(app)) {
                if (callback != null) {
                    callback.onSuccess();
                }

                return;
            }
        }

        // Notifications from telephony apps are skipped and reported as success. Calls are pushed
        // separately by sendPhoneCall, sendMissedPhoneCall and sendOffHook.
        if (isNotificationFromMissCall(app)) {
            if (callback != null) {
                callback.onSuccess();
            }

            return;
        }

        // On devices whose name lacks "zetime", calendar packages reach this point and get type 4
        // from the calendar check inside getMessageTypeByAppName.
        int messageType = getMessageTypeByAppName(app);
        int selnorexFlag = convertToSelnorexType(flag);

        if (selnorexFlag == -1) {
            return;
        }

        // The last push argument is true only for types 15 and 10, which initMap gives to
        // com.facebook.orca and com.whatsapp.
        boolean array = messageType == 15 || messageType == 10;
        // The time is taken before sending so the success handler can link it with the SDK's
        // reply.
        final long sentTimestamp = System.currentTimeMillis();
        String _content, _title;
        // Telegram without sender: the content is shown as title
        if (messageType == 26 && (sender == null || sender.equals(""))) {
            _title = content;
            _content = "";
        } else {
            _title = sender;
            _content = content;
        }

        // The arguments are title, content, time, message type, 0, alert type and the array flag.
        // The other send methods use the same order with fixed values.
        BluetoothSDK.sendMessagePushEx(new ResultCallBack() {
            @Override
            public void onSuccess(int what, Object[] objects) {
                // objects[0] is converted to a string and stored against the send time.
                DirectReplyManager.getInstance().addDateCrcToRelativeIndex(sentTimestamp, objects[0].toString());
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int errorId) {
                if (callback != null) {
                    callback.onFailed(940, "Send message notify failed");
                }
            }
        }, _title, _content, getCurrentTime(), messageType, 0, selnorexFlag, array);
    }

    /**
     * The list is filled on first call; a later empty state would trigger another fill.
     */
    private boolean isNotificationFromMissCall(String packageName) {
        if (filterTelephoneList.isEmpty()) {
            initFilterTelephoneList();
        }

        // The check needs an exact package match, not a substring.
        return filterTelephoneList.contains(packageName);
    }

    private void initFilterTelephoneList() {
        final Context context = Utility.getAppContext();
        filterTelephoneList.add("com.android.server.telecom");
        filterTelephoneList.add("com.android.contacts");
        filterTelephoneList.add("com.android.dialer");

        // determine the default dialer app (android 23 and above), else query all registered dialer apps
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            TelecomManager manager = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            // getDefaultDialerPackage may return null when no default dialer is set, and only a
            // non-null name is added. A name already in the fixed entries may be added twice,
            // which does not change the contains check.
            String dialer = manager.getDefaultDialerPackage();
            if (dialer != null) {
                filterTelephoneList.add(dialer);
            }
        } else {
            for (String string : getPackagesOfDialerApps(context)) {
                if (string != null) {
                    filterTelephoneList.add(string);
                }
            }
        }
    }

    /**
     * Collects the package of every activity that answers ACTION_DIAL; one package may appear more
     * than once.
     */
    private List<String> getPackagesOfDialerApps(Context context) {
        List<String> list = new ArrayList<>();

        Intent intent = new Intent();
        intent.setAction(Intent.ACTION_DIAL);
        PackageManager manager = context.getPackageManager();
        List<ResolveInfo> dialerList = manager.queryIntentActivities(intent, 0);
        for (ResolveInfo resolve : dialerList) {
            list.add(resolve.activityInfo.applicationInfo.packageName);
        }
        return list;
    }

    @Override
    public void sendSmsNotify(final String from, String contactName, String content, final SetResultCallback callback) {
        // The contact mapping is recorded only for a non-null sender.
        if (from != null) {
            Utility.contactToNumber(from, contactName);
        }

        // The title is from, or contactName when from is null or empty; for example, from "" with
        // contactName "Ann" gives the title "Ann". The message type is 1, the alert type 2, and
        // the array flag true.
        BluetoothSDK.sendMessagePushEx(new ResultCallBack() {
            @Override
            public void onSuccess(int what, Object[] objects) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int errorId) {
                if (callback != null) {
                    callback.onFailed(940, "Send message notify failed");
                }
            }
        }, Strings.isNullOrEmpty(from) ? contactName : from, content,
                getCurrentTime(), 1, 0, 2, true);
    }

    @Override
    public void sendPhoneCall(String who, String contactName, final SetResultCallback callback) {
        if (who != null) {
            Utility.contactToNumber(who, contactName);
        }

        // The message type is 5, the content is empty and the array flag is false. Failure reports
        // 920.
        BluetoothSDK.sendMessagePushEx(new ResultCallBack() {
            @Override
            public void onSuccess(int what, Object[] objects) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int errorId) {
                if (callback != null) {
                    callback.onFailed(920, "Send phone call failed");
                }
            }
        }, Strings.isNullOrEmpty(who) ? contactName : who, "", getCurrentTime(),
                5, 0, 2, false);
    }

    @Override
    public void sendMissedPhoneCall(int type, String who, String contactName, final SetResultCallback callback) {
        if (who != null) {
            Utility.contactToNumber(who, contactName);
        }

        // This first push is the same type-6 push that sendOffHook makes, and on failure it
        // reports 1070.
        BluetoothSDK.sendMessagePushEx(new ResultCallBack() {
            @Override
            public void onSuccess(int what, Object[] objects) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int errorId) {
                if (callback != null) {
                    callback.onFailed(1070, "Send off hook failed");
                }
            }
        }, Strings.isNullOrEmpty(who) ? contactName : who, "", getCurrentTime(), 6, 0, 2, false);

        // A non-zero type adds a second push with message type 0 that carries type in the fifth
        // slot. The callback can then be called once for each push.
        if (type != 0) {
            BluetoothSDK.sendMessagePushEx(new ResultCallBack() {
                @Override
                public void onSuccess(int what, Object[] objects) {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }

                @Override
                public void onFail(int errorId) {
                    if (callback != null) {
                        callback.onFailed(930, "Send missed phone call failed");
                    }
                }
            }, Strings.isNullOrEmpty(who) ? contactName : who, "", getCurrentTime(),
                    0, type, 2, false);
        }
    }

    @Override
    public void sendOffHook(String who, String contactName, final SetResultCallback callback) {
        if (who != null) {
            Utility.contactToNumber(who, contactName);
        }

        // The message type is 6 with empty content. The same push is the first step of
        // sendMissedPhoneCall.
        BluetoothSDK.sendMessagePushEx(new ResultCallBack() {
            @Override
            public void onSuccess(int what, Object[] objects) {
                if (callback != null) {
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int errorId) {
                if (callback != null) {
                    callback.onFailed(1070, "Send off hook failed");
                }
            }
        }, Strings.isNullOrEmpty(who) ? contactName : who, "", getCurrentTime(), 6, 0, 2, false);
    }

    @Override
    public void setPhoneCallControlListener(final NotifyCallback<PhoneCallControl> callback) {
        BluetoothSDK.setPhoneCallBack(new ResultCallBack() {
            @Override
            public void onSuccess(int what, Object[] objects) {
                // Code 613 becomes REJECT and 612 becomes ACCEPT. Other codes are ignored, and
                // failures are not reported.
                if (what == 613) {
                    if (callback != null) {
                        callback.onNotify(PhoneCallControl.REJECT);
                    }
                } else if (what == 612) {
                    if (callback != null) {
                        callback.onNotify(PhoneCallControl.ACCEPT);
                    }
                }
            }

            @Override
            public void onFail(int errorId) {

            }
        });
    }

    /**
     * The lookup order matters. Any name containing "calendar" returns 4 before the map is
     * checked, an empty name returns 2, and a listed name returns its value, or 2 if unlisted. For
     * example, "com.whatsapp" gives 10. appName must be non-null, since contains is called on it.
     */
    private int getMessageTypeByAppName(String appName) {
        if (appTypeMap.size() == 0) {
            initMap();
        }

        if (packageFilter(appName)) {
            return 4;
        }
        return appName.equals("") ? 2 : // Default 2
                appTypeMap.containsKey(appName) ? appTypeMap.get(appName) :
                        2;
    }

    /**
     * Values of 2 match the default for unlisted names.
     */
    private void initMap() {
        appTypeMap.put("com.android.email", 3);
        appTypeMap.put("com.android.calendar", 4);
        appTypeMap.put("cn.cj.pe", 3);
        appTypeMap.put("com.tencent.androidqqmail", 3);
        appTypeMap.put("com.vivo.email", 3);
        appTypeMap.put("com.kingsoft.email", 3);
        appTypeMap.put("com.samsung.android.email.provider", 3);
        appTypeMap.put("com.sina.mail.free", 3);
        appTypeMap.put("com.netease.mail", 3);
        appTypeMap.put("com.google.android.gm", 14);
        appTypeMap.put("com.yahoo.mobile.client.android.mail", 3);
        appTypeMap.put("com.microsoft.office.outlook", 57);
        appTypeMap.put("org.kman.AquaMail", 3);
        appTypeMap.put("com.fsck.k9", 3);
        appTypeMap.put("com.google.android.calendar", 4);
        appTypeMap.put("mikado.bizcalpro", 4);
        appTypeMap.put("cn.nubia.calendar.preset", 4);
        appTypeMap.put("com.samsung.android.opencalendar", 4);
        appTypeMap.put("com.htc.android.mail", 4);
        appTypeMap.put("com.facebook.katana", 12);
        appTypeMap.put("com.facebook.orca", 15);
        appTypeMap.put("flipboard.app", 25);
        appTypeMap.put("com.google.android.apps.plus", 2);
        appTypeMap.put("com.google.android.talk", 13);
        appTypeMap.put("com.instagram.android", 16);
        appTypeMap.put("com.kakao.talk", 80);
        appTypeMap.put("jp.naver.line.android", 20);
        appTypeMap.put("com.linkedin.android", 18);
        appTypeMap.put("com.pinterest", 35);
        appTypeMap.put("com.tencent.mobileqq", 11);
        appTypeMap.put("com.qzone", 2);
        appTypeMap.put("com.skype.raider", 21);
        appTypeMap.put("com.snapchat.android", 9);
        appTypeMap.put("org.telegram.messenger", 26);
        appTypeMap.put("ch.threema.app", 2);
        appTypeMap.put("com.tumblr", 2);
        appTypeMap.put("com.twitter.android", 17);
        appTypeMap.put("com.viadeo.android", 2);
        appTypeMap.put("com.viber.voip", 8);
        appTypeMap.put("com.vkontakte.android", 2);
        appTypeMap.put("com.tencent.mm", 7);
        appTypeMap.put("com.whatsapp", 10);
        appTypeMap.put("com.nextradiotv.bfmtvandroid", 43);
        appTypeMap.put("com.freerange360.mpp.businessinsider", 44);
        appTypeMap.put("com.cnn.mobile.android.phone", 45);
        appTypeMap.put("com.milibris.standalone.app.express", 2);
        appTypeMap.put("fr.playsoft.lefigarov3", 58);
        appTypeMap.put("com.mediapart.app", 2);
        appTypeMap.put("com.mobilesrepublic.appy", 2);
        appTypeMap.put("com.nytimes.android", 2);
        appTypeMap.put("wsj.reader_sp", 2);
        appTypeMap.put("com.shazam.android", 30);
        appTypeMap.put("com.airfrance.android.dinamoprd", 42);
        appTypeMap.put("com.amazon.mShop.android.shopping", 2);
        appTypeMap.put("com.dailymotion.dailymotion", 2);
        appTypeMap.put("com.deliveroo.orderapp", 34);
        appTypeMap.put("com.dropbox.android", 29);
        appTypeMap.put("com.ebay.mobile", 2);
        appTypeMap.put("com.google.android.apps.maps", 38);
        appTypeMap.put("fr.leboncoin", 2);
        appTypeMap.put("me.lyft.android", 39);
        appTypeMap.put("com.netflix.mediaclient", 36);
        appTypeMap.put("com.pandora.android", 27);
        appTypeMap.put("com.activaweb.matchendirect", 2);
        appTypeMap.put("com.slack", 33);
        appTypeMap.put("com.sportify.music", 28);
        appTypeMap.put("com.venteprivee", 2);
        appTypeMap.put("com.waze", 32);
        appTypeMap.put("com.contextlogic.wish", 2);
        appTypeMap.put("com.google.android.youtube", 37);
        appTypeMap.put("com.ubercab", 19);
        appTypeMap.put("com.eurosport", 2);
        appTypeMap.put("com.ubs.clientmobile", 2);
        appTypeMap.put("com.linxo.androlinxo", 2);
        appTypeMap.put("com.paypal.android.p2pmobile", 2);
        appTypeMap.put("com.dukascopy.informer", 2);
        appTypeMap.put("com.orangebank.android", 2);
        appTypeMap.put("com.htsu.hsbcpersonalbanking", 2);
        appTypeMap.put("com.bbk.calendar", 4);
        appTypeMap.put("com.lemonde.androidapp", 47);
        appTypeMap.put("com.booking", 23);
        appTypeMap.put("com.airbnb.android", 24);
        appTypeMap.put("com.venmo", 40);
        appTypeMap.put("com.agero.ncc", 48);
        appTypeMap.put("com.espn.score_center", 50);
        appTypeMap.put("com.squareup.cash", 52);
        appTypeMap.put("com.tinder", 53);
        appTypeMap.put("com.bumble.app", 54);
        appTypeMap.put("com.infonow.bofa", 55);
        appTypeMap.put("com.wf,wellsfargomobile", 56);
        appTypeMap.put("com.jeanmarcmorandini", 59);
        appTypeMap.put("com.indiegogo.android", 60);
        appTypeMap.put("com.kickstarter.kickstarter", 61);
        appTypeMap.put("com.stripe.android.dashboard", 62);
        appTypeMap.put("com.afklm.mobile.android.gomobile.klm", 63);
        appTypeMap.put("com.mttnow.droid.easyjet", 64);
        appTypeMap.put("com.yoc.swiss.swiss", 65);
        appTypeMap.put("com.lufthansa.android.lufthansa", 66);
        appTypeMap.put("com.aa.android", 67);
        appTypeMap.put("com.delta.mobile.android", 68);
        appTypeMap.put("com.jetsmarter.SmartJets", 69);
        appTypeMap.put("com.sdu.didi.psnger", 70);
        appTypeMap.put("com.ubercab.eats", 71);
        appTypeMap.put("com.opentable", 72);
        appTypeMap.put("net.mention.andorid", 73);
        appTypeMap.put("com.swissquote.android", 74);
        appTypeMap.put("com.diagral.diagralconnect", 75);
        appTypeMap.put("com.nest.android", 76);
        appTypeMap.put("com.netatmo.camera", 77);
        appTypeMap.put("com.ubs.swidKXJ.android", 78);
        appTypeMap.put("de.number26.android", 79);
    }

    private Date getCurrentTime() {
        // Calendar.getTime gives the current moment whatever the locale, so this is simply the
        // time of the call.
        Calendar calendar = Calendar.getInstance(Locale.getDefault());
        return calendar.getTime();
    }

    private boolean packageFilter(String packageName) {
        // The match is a case-sensitive substring check anywhere in the package name.
        if (packageName.contains("calendar")) {
            return true;
        }

        return false;
    }

    // maps the notify flag to the device's alert type
    private int convertToSelnorexType(int type) {
        // Flags 0, 1, 3, 4 and 5 become 12, 9, 14, 4 and 10; for example, flag 3 gives 14. Flag 2
        // and any other value give 2.
        switch (type) {
            case 0:
                return 12;
            case 1:
                return 9;
            case 3:
                return 14;
            case 4:
                return 4;
            case 5:
                return 10;
            default:
                return DEFAULT_ALERT_TYPE_VIBRATION;
        }
    }
}
