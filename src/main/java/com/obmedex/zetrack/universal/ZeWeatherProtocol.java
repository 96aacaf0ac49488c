/*
 * Sends a weather forecast to the bracelet. setWeather converts the first WeatherData into the
 * device's WeatherInfo in a shared list, with a device weather code, Celsius temperatures as
 * strings and a yyyy-MM-dd date, and then queues an operation. execute sends that list, and a
 * fixed delay later it sets the temperature unit, emits completion and reports success.
 */
package com.obmedex.zetrack.universal;

import android.os.Handler;

import com.obmedex.zetrack.ble.BleOperation;
import com.obmedex.zetrack.ble.BleOperationManager;
import com.obmedex.zetrack.ble.OperationType;
import com.obmedex.zetrack.ble.TaskPriority;
import com.ralledex.wearable.universal.IWeatherProtocol;
import com.ralledex.wearable.universal.WeatherType;
import com.ralledex.wearable.universal.callback.SetResultCallback;
import com.melrenia.zhbraceletsdk.bean.WeatherInfo;
import com.melrenia.zhbraceletsdk.service.ZhBraceletService;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.List;

public class ZeWeatherProtocol extends ZeBaseProtocol implements IWeatherProtocol {

    /**
     * Never reset between calls, so a weather type not in the mapping table below reuses the code
     * from the previous call, or 0 on the first call.
     */
    private int zeTrackCode;
    /**
     * True means the source temperatures are in Celsius; execute sends the negation to the device
     * as its unit flag.
     */
    private boolean isCelciusOrFahrenheit;
    private List<WeatherInfo> weatherInfos = new ArrayList<>();

    @Override
    public void setWeather(List<WeatherData> weathers, String locationName, SetResultCallback resultCallback) {
        if (emitBleDisconnectedForSetResult(resultCallback)) {
            return;
        }

        // Only the first weather entry of this call is sent to the device
        weatherInfos.clear();
        // With an empty list, weatherInfos stays empty and the operation is still queued, so
        // execute sends an empty list.
        Iterator<WeatherData> iterator = weathers.iterator();
        if (iterator.hasNext()) {
            WeatherData weatherData = iterator.next();
            WeatherType weatherType = weatherData.weatherType;
            // The code groups below do not overlap, so at most one branch assigns, e.g. code 15
            // maps to 1 and code 9 maps to 8.
            int code = weatherType.getValue();
            // Map the universal weather type to the device's weather code
            if (code == 18 || code == 19) {
                zeTrackCode = 0;
            }
            if (code == 15 || code == 16 || code == 17) {
                zeTrackCode = 1;
            }
            if (code == 13) {
                zeTrackCode = 2;
            }
            if (code == 8) {
                zeTrackCode = 3;
            }
            if (code == 20 || code == 22) {
                zeTrackCode = 4;
            }
            if (code == 7) {
                zeTrackCode = 5;
            }
            if (code == 6) {
                zeTrackCode = 6;
            }
            if (code == 3) {
                zeTrackCode = 7;
            }
            if (code == 4 || code == 9 || code == 12) {
                zeTrackCode = 8;
            }
            if (code == 10 || code == 11) {
                zeTrackCode = 9;
            }
            if (code == 23 || code == 24) {
                zeTrackCode = 10;
            }
            if (code == 5) {
                zeTrackCode = 11;
            }

            int minTemp = weatherData.minTemp;
            int maxTemp = weatherData.maxTemp;
            int currentTemp = weatherData.currentTemp;
            isCelciusOrFahrenheit = weatherData.isDegreeOrFahrenheit;
            // Fahrenheit inputs are converted so the device always receives Celsius, e.g. 77
            // becomes 25.
            if (!isCelciusOrFahrenheit) {
                minTemp = convertToDegree(minTemp);
                maxTemp = convertToDegree(maxTemp);
                currentTemp = convertToDegree(currentTemp);
            }
            WeatherInfo info = new WeatherInfo(getDateInString(weatherData.date), String.valueOf(zeTrackCode), String.valueOf(minTemp),
                    String.valueOf(maxTemp), String.valueOf(currentTemp));
            weatherInfos.add(info);
        }

        BleOperation setWeather = new BleOperation(this, false, TaskPriority.Normal, OperationType.Unspecified, resultCallback);
        BleOperationManager.getInstance().addTask(setWeather);
    }

    @Override
    public void execute(final BleOperation bleOperation) {
        // Bound to the calling thread's Looper, which execute's thread must therefore have.
        Handler handler = new Handler();
        final ZhBraceletService bleService = getZhBraceletService();
        if (!bleOperation.isBleCallbackSupported()) {
            if (bleService != null) {
                bleService.setWatherInfo(weatherInfos);
            }
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (bleService != null) {
                        // Passes true when the source data was in Fahrenheit.
                        bleService.SetWeatherUnit(!isCelciusOrFahrenheit);
                    }
                    // The completion event is emitted before success is reported, and both happen
                    // in the same delayed step after the data was sent.
                    emitCompleteEventWithDelay(bleOperation);
                    Object callback = bleOperation.getCallback();
                    if (!isCallbackNull(callback) && callback instanceof SetResultCallback) {
                        ((SetResultCallback) bleOperation.getCallback()).onSuccess();
                    }
                }
            }, 300);

        }
    }

    @Override
    public boolean isSupportSwitchUnit() {
        return true;
    }

    private String getDateInString(Date date) {
        // A new formatter is created on each call, using the default locale and time zone.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat("yyyy-MM-dd");
        return simpleDateFormat.format(date);
    }

    private int convertToDegree(int valueInFahrenheit) {
        // The cast truncates toward zero, e.g. 50 gives 10, 33 gives 0 (from 0.56), and 0 gives
        // -17 (from -17.8).
        return (int) ((valueInFahrenheit - 32) / 1.8);
    }
}
