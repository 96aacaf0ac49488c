/*
 * Listens for SMS-reply events from the watch and turns each into an SmsReply holding the phone
 * number and the reply text. The text is either carried in the event, taken from a table of six
 * localized default replies, or looked up among the user's customized replies. The default table
 * is filled lazily on the first event, using the app context from ZeWearableManager.
 * responseReplyResult acknowledges a successful reply back to the watch.
 */
package com.obmedex.zetime.universal;

import android.content.Context;
import android.text.TextUtils;
import android.util.SparseArray;

import cn.selnorex.bluetoothsdk.app.BluetoothSDK;
import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;
import cn.selnorex.bluetoothsdk.model.CustomizeReply;

import com.obmedex.zetime.R;
import com.obmedex.zetime.ZeWearableManager;
import com.ralledex.wearable.universal.ISmsReplyProtocol;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.ArrayList;

public class ZeSmsReplyProtocol implements ISmsReplyProtocol {

    /**
     * Maps the event byte (keys 1 to 6) to a localized reply text; stays empty until the first
     * event arrives.
     */
    private SparseArray<String> defaultMessage = new SparseArray<>();

    @Override
    public void setSmsReplyListener(final NotifyCallback<SmsReply> callback) {
        ResultCallBack listener = new ResultCallBack() {
            @Override
            public void onSuccess(int type, Object[] objs) {
                // Filled inside the callback rather than in a constructor, so the app context only
                // has to exist once events start.
                if (defaultMessage.size() == 0) {
                    initMap(getAppContext());
                }
                // Only type 617 events are handled; every other type is ignored.
                if (type == 617) {
                    String message = objs[0].toString();
                    int handle = (int) objs[1];
                    byte event = (byte) objs[2];
                    int customID = (int) objs[3];
                    // The raw number string is kept unless Utility.getNumber yields a non-empty
                    // result, which then replaces it.
                    String number = objs[4].toString();
                    if (!Utility.getNumber(number).equals("")) {//解决短信回复有号码数据
                        number = Utility.getNumber(number);
                    }
                    // With a custom ID of 0xffff the text comes from the event or the default
                    // table; any other ID is resolved through the customized reply list.
                    if (customID == 0xffff) {
                        if (TextUtils.isEmpty(message)) {
                            // The event byte is the key; a value outside 1 to 6 leaves the message
                            // null.
                            message = defaultMessage.get(event);
                        }
                        if (callback != null) {
                            SmsReply result = new SmsReply();
                            result.number = number;
                            result.message = message;
                            callback.onNotify(result);
                        }
                    } else {
                        getCustomizeReplyMsg(callback, customID, number);
                    }
                }
            }

            @Override
            public void onFail(int i) {
            }
        };
        BluetoothSDK.setSMSReplyCallBack(listener);
    }

    @Override
    public void responseReplyResult(boolean success, SetResultCallback callback) {
        if (success) {
            // Only a successful reply is acknowledged to the watch, while the caller's callback
            // succeeds in both cases.
            BluetoothSDK.sendReplyResponse(0x00, true);
        }
        if (callback == null) {
            return;
        }
        callback.onSuccess();
    }

    /**
     * Each element of objs is a list of CustomizeReply; the first entry in a list whose crc equals
     * customID is sent with the number. The break leaves only the inner loop, so a match in each
     * of several lists notifies once per list, and no match or a failure sends nothing.
     */
    private void getCustomizeReplyMsg(final NotifyCallback<SmsReply> callback, final int customID, final String number) {
        ResultCallBack listener = new ResultCallBack() {
            @Override
            public void onSuccess(int code, Object[] objs) {
                int size = objs.length;
                for (int i = 0; i < size; i++) {
                    ArrayList<CustomizeReply> cReplyList = (ArrayList<CustomizeReply>) objs[i];
                    for (CustomizeReply reply : cReplyList) {
                        if (reply.crc == customID) {
                            if (callback != null) {
                                SmsReply result = new SmsReply();
                                result.message = reply.content;
                                result.number = number;
                                callback.onNotify(result);
                            }
                            break;
                        }
                    }
                }
            }

            @Override
            public void onFail(int code) {
            }
        };
        BluetoothSDK.getCustomizeReply(listener);
    }

    private Context getAppContext() {
        return ZeWearableManager.getInstance().getAppContext();
    }

    private void initMap(Context context) {
        defaultMessage.put(0x01, context.getString(R.string.reply1));
        defaultMessage.put(0x02, context.getString(R.string.reply2));
        defaultMessage.put(0x03, context.getString(R.string.reply3));
        defaultMessage.put(0x04, context.getString(R.string.reply4));
        defaultMessage.put(0x05, context.getString(R.string.reply5));
        defaultMessage.put(0x06, context.getString(R.string.reply6));
    }
}
