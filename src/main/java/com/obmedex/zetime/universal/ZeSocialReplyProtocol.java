/*
 * Listens for social-app reply events (type 619) and reports a SocialReply carrying the reply text
 * and the event's timestampCrc string. A custom ID of 0xffff takes the text from the event or from
 * a default table keyed by the event byte. Any other ID fetches the customized reply list and
 * matches on crc. responseReplyResult acknowledges a successful reply to the watch.
 */
package com.obmedex.zetime.universal;

import android.text.TextUtils;
import android.util.SparseArray;

import cn.selnorex.bluetoothsdk.app.BluetoothSDK;
import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;
import cn.selnorex.bluetoothsdk.model.CustomizeReply;

import com.ralledex.wearable.universal.ISocialReplyProtocol;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.ArrayList;

public class ZeSocialReplyProtocol implements ISocialReplyProtocol {

    /**
     * Built once per instance at construction, so Utility.getAppContext must already return a
     * context when this class is created.
     */
    private SparseArray<String> defaultReplyMsg = Utility.getDefaultReplyMsgArray(Utility.getAppContext());

    @Override
    public void setSocialReplyListener(final NotifyCallback<SocialReply> callback) {
        ResultCallBack listener = new ResultCallBack() {
            @Override
            public void onSuccess(int type, Object[] objs) {
                // Created before the type check, so other event types build one and then drop it.
                SocialReply result = new SocialReply();
                if (type == 619) {
                    String message = objs[0].toString();
                    int handle = (int) objs[1];
                    byte event = (byte) objs[2];
                    int customID = (int) objs[3];
                    result.timestampCrc = objs[4].toString();
                    if (customID == 0xffff) {
                        if (TextUtils.isEmpty(message)) {
                            // An event byte with no default entry leaves the message null.
                            result.message = defaultReplyMsg.get(event);
                        } else {
                            result.message = message;
                        }
                        if (callback != null) {
                            callback.onNotify(result);
                        }
                    } else {
                        // The partly filled result is passed on, and its message is set once the
                        // customized reply is found.
                        getCustomizeReplyMsg(callback, customID, result);
                    }
                }
            }

            @Override
            public void onFail(int i) {
            }
        };
        BluetoothSDK.setSocialReplyCallBack(listener);
    }

    /**
     * Fills in the message of the SocialReply it was given rather than making a new one. A match
     * in more than one list notifies the same object again, with its message overwritten.
     */
    private void getCustomizeReplyMsg(final NotifyCallback<SocialReply> callback, final int customID, final SocialReply socialReply) {
        ResultCallBack listener = new ResultCallBack() {
            @Override
            public void onSuccess(int code, Object[] objs) {
                int size = objs.length;
                for (int i = 0; i < size; i++) {
                    ArrayList<CustomizeReply> cReplyList = (ArrayList<CustomizeReply>) objs[i];
                    for (CustomizeReply reply : cReplyList) {
                        if (reply.crc == customID) {
                            if (callback != null) {
                                socialReply.message = reply.content;
                                callback.onNotify(socialReply);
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

    @Override
    public void responseReplyResult(boolean success, SetResultCallback callback) {
        if (success) {
            // Only a successful reply is acknowledged to the watch; the callback succeeds either
            // way.
            BluetoothSDK.sendReplyResponse(0x00, true);
        }
        if (callback != null) {
            callback.onSuccess();
        }
    }
}
