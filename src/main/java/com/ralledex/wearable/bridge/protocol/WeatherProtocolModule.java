/*
 * Sends weather forecasts from JavaScript to the wearable: the array of entries is converted into
 * a list of WeatherData and passed on with the city name, and a second call reports whether the
 * weather protocol supports switching units.
 */
package com.ralledex.wearable.bridge.protocol;

import com.facebook.react.bridge.Promise;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableArray;
import com.google.gson.reflect.TypeToken;
import com.obmedex.app.smarthome.shared_bridge_library.util.ReactConvert;
import com.ralledex.wearable.bridge.util.CallbackHelper;
import com.ralledex.wearable.universal.IWeatherProtocol;

import java.util.List;

public class WeatherProtocolModule extends BaseProtocolModule<IWeatherProtocol> {
    public WeatherProtocolModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    protected Class<IWeatherProtocol> protocolClass() {
        return IWeatherProtocol.class;
    }

    @ReactMethod
    public void setWeather(ReadableArray weatherData, String city, Promise promise) {
        // The anonymous TypeToken subclass keeps the generic type List<WeatherData> available at
        // runtime, so the array can be converted into typed WeatherData entries.
        protocol(promise).setWeather(
                ReactConvert.toObject(weatherData, new TypeToken<List<IWeatherProtocol.WeatherData>>(){}.getType()),
                city, CallbackHelper.setResultCallback(promise));
    }

    @ReactMethod
    public void isSupportSwitchUnit(Promise promise) {
        // Answered synchronously: the value returned by the protocol resolves the promise at once,
        // with no callback involved.
        promise.resolve(protocol(promise).isSupportSwitchUnit());
    }

    @Override
    public String getName() {
        return "WeatherProtocolModule";
    }
}
