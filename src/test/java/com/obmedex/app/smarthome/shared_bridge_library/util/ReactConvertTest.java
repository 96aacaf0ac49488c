/*
 * Checks ReactConvert in both directions between Java objects and React Native's ReadableMap and
 * ReadableArray. toReact is expected to give object fields as keys, enums as ordinals, Dates as
 * epoch milliseconds and lists as arrays, to leave bluetoothDevice out and to return null for
 * null. toObject reads JS doubles into ints, enums by ordinal or by name, Dates from milliseconds
 * or ISO-8601 strings and TimeZone from a zone id, including into generic lists described by a
 * Gson TypeToken. Inputs are built with JsHost.react from ordinary Java maps and lists.
 */
package com.obmedex.app.smarthome.shared_bridge_library.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.bridge.ReadableMap;
import com.google.common.collect.ImmutableMap;
import com.google.gson.reflect.TypeToken;
import com.obmedex.app.universal.JsHost;
import com.ralledex.wearable.Device;
import com.ralledex.wearable.universal.IRemindProtocol;
import com.ralledex.wearable.universal.ISecondCityProtocol;
import com.ralledex.wearable.universal.ISportProtocol;
import com.ralledex.wearable.universal.RemindType;
import com.ralledex.wearable.universal.WeekRepeatMode;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ReactConvertTest {

    @Test
    public void toReactGivesFieldsInheritedOnesEnumsAsOrdinalsDatesAsMillisAndLeavesTransientOut() {
        ISportProtocol.ClimbingData data = new ISportProtocol.ClimbingData();
        data.startTime = new Date(1500L);
        data.calorie = 3000;
        data.step = 8;
        ReadableMap map = (ReadableMap) ReactConvert.toReact(data);
        // A startTime of 1500 ms arrives as the number 1500.
        assertEquals(1500, map.getInt("startTime"));
        assertEquals(3000, map.getInt("calorie"));
        assertEquals(8, map.getInt("step"));

        IRemindProtocol.RemindData remind = new IRemindProtocol.RemindData();
        remind.remindType = RemindType.DRINK;
        remind.weekRepeatMode = Arrays.asList(WeekRepeatMode.MONDAY, WeekRepeatMode.SUNDAY);
        ReadableMap remindMap = (ReadableMap) ReactConvert.toReact(remind);
        assertEquals(RemindType.DRINK.ordinal(), remindMap.getInt("remindType"));
        // Enum list elements become their ordinals, MONDAY 0 and SUNDAY 6, and toArrayList gives
        // them back as doubles.
        assertEquals(Arrays.asList(0.0, 6.0), remindMap.getArray("weekRepeatMode").toArrayList());

        Device device = new Device("watch", "AA:BB", -40);
        device.setBluetoothDevice(null);
        ReadableArray list = ReactConvert.toReact(Collections.singletonList(device));
        assertEquals("AA:BB", list.getMap(0).getString("mac"));
        // bluetoothDevice is set to null, yet the key must be absent rather than present with a
        // null value.
        assertFalse(list.getMap(0).hasKey("bluetoothDevice"));

        assertEquals(true, ReactConvert.toReact(ImmutableMap.of("isScanning", true)) instanceof ReadableMap);
        assertNull(ReactConvert.toReact(null));
    }

    @Test
    public void toObjectReadsEnumsByOrdinalOrNameDatesFromMillisOrIsoAndTimeZonesById() {
        // JS numbers arrive as doubles: id 3.0 becomes the int 3 and remindType 2.0 is read as an
        // ordinal.
        IRemindProtocol.RemindData remind = ReactConvert.toObject((ReadableMap) JsHost.react(ImmutableMap.of(
                "id", 3.0,
                "remindType", 2.0,
                "weekRepeatMode", Arrays.asList("FRIDAY", 0.0),
                "date", 86400000.0)), IRemindProtocol.RemindData.class);
        assertEquals(3, remind.id);
        assertEquals(RemindType.DRINK, remind.remindType);
        // FRIDAY by name and 0.0 by ordinal give FRIDAY then MONDAY, keeping list order.
        assertEquals(Arrays.asList(WeekRepeatMode.FRIDAY, WeekRepeatMode.MONDAY), remind.weekRepeatMode);
        assertEquals(new Date(86400000L), remind.date);

        List<ISecondCityProtocol.SecondCity> cities = ReactConvert.toObject((ReadableArray) JsHost.react(Collections.singletonList(
                ImmutableMap.of("city", "Tokyo", "timeZone", "Asia/Tokyo"))),
                new TypeToken<List<ISecondCityProtocol.SecondCity>>() {
                }.getType());
        assertEquals("Tokyo", cities.get(0).city);
        assertEquals(TimeZone.getTimeZone("Asia/Tokyo"), cities.get(0).timeZone);

        Date date = ReactConvert.toObject((ReadableMap) JsHost.react(ImmutableMap.of("startTime", "1970-01-01T00:00:02Z")),
                ISportProtocol.WalkingData.class).startTime;
        // The ISO string with Z is read as UTC, so two seconds past the epoch gives 2000 ms.
        assertEquals(new Date(2000L), date);
    }
}
