/*
 * Reads and writes the watch's second-city clock. The read turns the SDK's time zone ID and city
 * name into a SecondCity. The write turns the city's current UTC offset into a sign flag plus
 * hours and minutes. Both directions report failures with their own codes.
 */
package com.obmedex.zetime.universal;

import cn.selnorex.bluetoothsdk.app.BluetoothSDK;
import cn.selnorex.bluetoothsdk.interfaces.ResultCallBack;

import com.ralledex.wearable.universal.ISecondCityProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

import java.util.TimeZone;

// zetime second city setting implementation logic
public class ZeSecondCityProtocol implements ISecondCityProtocol {
    @Override
    public void getSecondCity(final GetResultCallback<SecondCity> callback) {
         // Besides the short-result case below, the failure code 790 is also used when the SDK
         // call fails.
         BluetoothSDK.getSecondTimeZone(new ResultCallBack() {
            @Override
            public void onSuccess(int code, Object[] result) {
                // result[0] holds the time zone ID and result[1] the city name. A result with
                // fewer than two items is reported as a failure.
                if(callback != null && result.length > 1){
                    SecondCity secondCity = new SecondCity();
                    secondCity.city = (String)result[1];
                    // TimeZone.getTimeZone returns GMT for an ID it does not recognize, so an
                    // unknown ID does not fail here.
                    secondCity.timeZone = TimeZone.getTimeZone((String)result[0]);
                    callback.onSuccess(secondCity);
                }else if(callback != null){
                    callback.onFailed(790,"Get second city failed");
                }
            }

            @Override
            public void onFail(int code) {
                if(callback != null){
                    callback.onFailed(790,"Get second city failed");
                }
            }
        });
    }

    @Override
    public void setSecondCity(SecondCity secondCity, final SetResultCallback callback) {
        // Requires secondCity and its timeZone to be non-null. The offset is taken at the current
        // instant, so daylight saving time in effect now is included.
        int offset = secondCity.timeZone.getOffset(System.currentTimeMillis());
        int gmt= 0;
        // gmt is 0 for zones west of UTC, and the offset is made positive. It is 1 for UTC itself
        // and zones east of it.
        if(offset < 0){
            gmt = 0;
            offset = -1 * offset;
        }else{
            gmt = 1;
        }
        // For UTC+05:30 the offset is 19800000 ms, giving hour 5 and minute 30. UTC-03:30 gives
        // gmt 0, hour 3 and minute 30.
        int hour = offset / (60 * 60 * 1000);
        int minute = offset % (60 * 60 * 1000) / (60 * 1000);


        BluetoothSDK.setSecondTimeZone(new ResultCallBack() {
            @Override
            public void onSuccess(int code, Object[] result) {
                if(callback != null){
                    callback.onSuccess();
                }
            }

            @Override
            public void onFail(int code) {
                if(callback != null){
                    callback.onFailed(420,"Set second time zone failed");
                }
            }
        },gmt,hour,minute,secondCity.city);
    }
}
