/*
 * Reads and changes a four-slot button configuration on the watch through the SDK. Settings come
 * back as four values in slot order. A single button is changed by read-modify-write:
 * setCustomButtonSetting reads all four values, replaces the one slot that the button position
 * owns and writes all four back. Write results go through one shared ResultCallBack field, which
 * passes them to the callback stored by the latest setCustomButtonSetting call.
 */
package com.obmedex.zetime.universal;

import cn.selnorex.bluetoothsdk.app.BluetoothSDK;
import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;

import com.ralledex.wearable.universal.ICustomWatchButtonsProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.ArrayList;
import java.util.List;

public class ZeCustomWatchButtonsProtocol implements ICustomWatchButtonsProtocol {


    /**
     * Holds the callback of the most recent setCustomButtonSetting call. resultCallBack reads this
     * field when the write answers, so a newer call redirects the result of an older write that is
     * still in flight.
     */
    private SetResultCallback setResultCallback;

    @Override
    public void getCustomButtonSetting(final GetResultCallback<List<Integer>> callback) {
        BluetoothSDK.getCustomizeButton(new ResultCallBack() {
            @Override
            public void onSuccess(int i, Object[] objects) {
                List<Integer> result = new ArrayList<>();
                // Values 0 to 3 are copied in slot order. A null or empty array gives an empty
                // list to onSuccess rather than a failure.
                if(objects!=null&&objects.length>0){
                    result.add( (int) objects[0] );
                    result.add( (int) objects[1] );
                    result.add( (int) objects[2] );
                    result.add( (int) objects[3] );
                }

                callback.onSuccess(result);

            }

            @Override
            public void onFail(int i) {
                callback.onFailed(1370,"Get Custom button failed");
            }
        },0);
    }

    /**
     * This callback is shared by all four cases. A write success or failure (code 1360) goes to
     * whatever setResultCallback holds at that moment.
     */
    private ResultCallBack resultCallBack = new ResultCallBack() {
        @Override
        public void onSuccess(int i, Object[] objects) {
            setResultCallback.onSuccess();
        }

        @Override
        public void onFail(int i) {
            setResultCallback.onFailed(1360,"Set Custom Button failed");
        }
    };

    @Override
    public void setCustomButtonSetting(final ButtonPosition buttonPosition, final CustomButtonMode mode, final SetResultCallback setResultCallback) {
        this.setResultCallback = setResultCallback;
        // The cases below map buttons to slots: UP writes slot 0, BOTTOM slot 1, OTS_SHORT slot 2
        // and OTS_LONG slot 3, and the other three slots are copied from the read. A read failure
        // is reported with the same code as a write failure.
        switch (buttonPosition){
            case OTS_LONG:
                BluetoothSDK.getCustomizeButton(new ResultCallBack() {
                    @Override
                    public void onSuccess(int i, Object[] objects) {
                        if(objects!=null&&objects.length>0){
                            // Keeps slots 0 to 2 and puts the new mode in slot 3.
                            int value1 = (int) objects[0];
                            int value2 = (int) objects[1];
                            int value3 = (int) objects[2];
                            BluetoothSDK.setCustomizeButton(resultCallBack,value1,value2,value3,mode.getValue());
                        }
                    }

                    @Override
                    public void onFail(int i) {
                        setResultCallback.onFailed(1360,"Set Custom Button failed");

                    }
                },0);
                break;
            case OTS_SHORT:
                BluetoothSDK.getCustomizeButton(new ResultCallBack() {
                    @Override
                    public void onSuccess(int i, Object[] objects) {
                        if(objects!=null&&objects.length>0){
                            // Slot 3 is read into value3 and passed last, so only slot 2 takes the
                            // new mode.
                            int value1 = (int) objects[0];
                            int value2 = (int) objects[1];
                            int value3 = (int) objects[3];
                            BluetoothSDK.setCustomizeButton(resultCallBack,value1,value2,mode.getValue(),value3);
                        }
                    }

                    @Override
                    public void onFail(int i) {
                        setResultCallback.onFailed(1360,"Set Custom Button failed");

                    }
                },0);
                break;
            case UP:
                BluetoothSDK.getCustomizeButton(new ResultCallBack() {
                    @Override
                    public void onSuccess(int i, Object[] objects) {
                        if(objects!=null&&objects.length>0){
                            // value1 to value3 come from slots 1 to 3 and are shifted one place,
                            // so slot 0 gets the new mode.
                            int value1 = (int) objects[1];
                            int value2 = (int) objects[2];
                            int value3 = (int) objects[3];
                            BluetoothSDK.setCustomizeButton(resultCallBack,mode.getValue(),value1,value2,value3);
                        }
                    }

                    @Override
                    public void onFail(int i) {
                        setResultCallback.onFailed(1360,"Set Custom Button failed");

                    }
                },0);
                break;
            case BOTTOM:
                BluetoothSDK.getCustomizeButton(new ResultCallBack() {
                    @Override
                    public void onSuccess(int i, Object[] objects) {
                        if(objects!=null&&objects.length>0){
                            // Slot 1 is left out of the values read and is replaced by the new
                            // mode.
                            int value1 = (int) objects[0];
                            int value2 = (int) objects[2];
                            int value3 = (int) objects[3];
                            BluetoothSDK.setCustomizeButton(resultCallBack,value1,mode.getValue(),value2,value3);
                        }
                    }

                    @Override
                    public void onFail(int i) {
                        setResultCallback.onFailed(1360,"Set Custom Button failed");

                    }
                },0);
                break;
        }
    }
}
