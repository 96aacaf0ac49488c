/*
 * Manages the watch's quick-reply messages through the BluetoothSDK customize-reply calls. Each
 * operation first calls getCustomizeReply, whose result array holds lists of CustomizeReply, and
 * reads those lists. Add, edit and delete then call setCustomizeReply with an action code, id, crc
 * and content taken from that read. Nothing is cached between calls, so each operation sees the
 * watch's current list.
 */
package com.obmedex.zetime.universal;

import cn.selnorex.bluetoothsdk.app.BluetoothSDK;
import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;
import cn.selnorex.bluetoothsdk.model.CustomizeReply;

import com.ralledex.wearable.universal.IDefaultSmsProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.ArrayList;
import java.util.List;

public class ZeDefaultSmsProtocol implements IDefaultSmsProtocol {
    @Override
    public int getMaxSmsCount() {
        // The result is 0, and addSms checks no limit before adding.
        return 0;
    }

    @Override
    public void getSmsList(GetResultCallback<List<String>> callback) {
        BluetoothSDK.getCustomizeReply(new ResultCallBack() {
            @Override
            public void onSuccess(int index, Object[] objects) {
                ArrayList<String> messages = new ArrayList<>();

                // Each element is cast unchecked to ArrayList<CustomizeReply>, so any other type
                // throws ClassCastException. Messages come out in array order, then list order.
                for (int i = 0, objLength = objects.length; i < objLength; i++) {
                    ArrayList<CustomizeReply> customizeReplies = (ArrayList<CustomizeReply>) objects[i];
                    for (CustomizeReply customizeReply : customizeReplies) {
                        messages.add(customizeReply.content);
                    }
                }
                if (callback != null) {
                    callback.onSuccess(messages);
                }
            }


            @Override
            public void onFail(int index) {
                if (callback != null) {
                    // A failed read is reported as success with an empty list, so callers see the
                    // same result as a watch with no replies.
                    callback.onSuccess(new ArrayList<>());
                }
            }
        });
    }

    @Override
    public void addSms(final String reply, final SetResultCallback callback) {

        // The list is read only to count the replies, and that count gives the id for the new one.
        BluetoothSDK.getCustomizeReply(new ResultCallBack() {
            @Override
            public void onSuccess(int index, Object[] objects) {
                // The new id is one past the count, so 3 stored replies give id 4. The crc is 0
                // for an add. The count covers all returned lists and one add is sent.
                int size = 0;
                for (int i = 0, objLength = objects.length; i < objLength; i++) {
                    ArrayList<CustomizeReply> customizeReplies = (ArrayList<CustomizeReply>) objects[i];
                    size += customizeReplies.size();
                }
                BluetoothSDK.setCustomizeReply(new ResultCallBack() {
                    @Override
                    public void onSuccess(int index, Object[] objects) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }


                    @Override
                    public void onFail(int index) {
                        if (callback != null) {
                            callback.onFailed(430, "Set default sms failed");
                        }
                    }
                    // action 0: add, 1: set, 2: delete; then id, crc, content
                }, 0, size + 1, 0, reply);
            }


            // When the list cannot be read, the add fails, since the next free id is unknown.
            @Override
            public void onFail(int index) {
                if (callback != null) {
                    callback.onFailed(430, "Set default sms failed");
                }
            }
        });
    }




    @Override
    public void editSms(final int smsIndex, final String reply, final SetResultCallback callback) {
        // Reply indexes start at 1, so 0 or a negative index fails at once with 1110 and sends
        // nothing.
        if (smsIndex <= 0) {
            if (callback != null) {
                callback.onFailed(1110, "Edit default sms failed");
            }
            return;
        }
        BluetoothSDK.getCustomizeReply(new ResultCallBack() {
            @Override
            public void onSuccess(int index, Object[] objects) {
                int crc = 0;
                boolean found = false;
                for (Object object : objects) {

                    ArrayList<CustomizeReply> customizeReplies = (ArrayList<CustomizeReply>) object;
                    // The crc of the reply being replaced is sent with the edit. If no reply has
                    // that index, the edit fails without being sent.
                    for (CustomizeReply customizeReply : customizeReplies) {
                        // The break leaves only the inner loop. If a later list holds the same
                        // index, its crc replaces the earlier one.
                        if (customizeReply.index == smsIndex) {
                            crc = customizeReply.crc;
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) {
                    if (callback != null) {
                        callback.onFailed(1110, "Edit default sms failed");
                    }
                    return;
                }

                // The crc is copied to an effectively final local so the inner anonymous callback
                // can capture it.
                int finalCrc = crc;
                BluetoothSDK.setCustomizeReply(new ResultCallBack() {
                    @Override
                    public void onSuccess(int index, Object[] objects) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onFail(int index) {
                        if (callback != null) {
                            callback.onFailed(1110, "Edit default sms failed");
                        }
                    }
                    // action 0: add, 1: set, 2: delete; then id, crc, content

                }, 1, smsIndex, finalCrc, reply);
            }

            @Override
            public void onFail(int index) {
                if (callback != null) {
                    // A failed read is reported with the same 1110 code as a failed write.
                    callback.onFailed(1110, "Edit default sms failed");
                }
            }
        });
    }

    @Override
    public void deleteSms(final int smsIndex, final SetResultCallback callback) {

        // As in editSms, indexes below 1 fail at once with 1120 and send nothing.
        if (smsIndex <= 0) {
            if (callback != null) {
                callback.onFailed(1120, "Delete default sms failed");
            }

            return;
        }
        BluetoothSDK.getCustomizeReply(new ResultCallBack() {
            @Override
            public void onSuccess(int index, Object[] objects) {
                int crc = 0;
                boolean found = false;
                for (Object object : objects) {

                    ArrayList<CustomizeReply> customizeReplies = (ArrayList<CustomizeReply>) object;
                    // As in editSms, the stored crc is sent with the delete, and the delete fails
                    // if no reply matches. The content is empty for a delete.
                    for (CustomizeReply customizeReply : customizeReplies) {
                        if (customizeReply.index == smsIndex) {
                            crc = customizeReply.crc;
                            found = true;
                            break;
                        }
                    }
                }
                if (!found) {
                    if (callback != null) {
                        callback.onFailed(1120, "Delete default sms failed");
                    }
                    return;
                }
                int finalCrc = crc;
                BluetoothSDK.setCustomizeReply(new ResultCallBack() {
                    @Override
                    public void onSuccess(int index, Object[] objects) {
                        if (callback != null) {
                            callback.onSuccess();
                        }
                    }

                    @Override
                    public void onFail(int index) {
                        if (callback != null) {
                            callback.onFailed(1120, "Delete default sms failed");
                        }
                    }
                    // action 0: add, 1: set, 2: delete; then id, crc, content
                }, 2, smsIndex, finalCrc, "");
            }

            // A failed read gives the same 1120 error as a failed delete.
            @Override
            public void onFail(int index) {
                if (callback != null) {
                    callback.onFailed(1120, "Delete default sms failed");
                }
            }
        });
    }
}
