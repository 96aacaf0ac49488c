/*
 * Collects five identity values (manufacturer, model, MAC address, serial number and device ID)
 * into one DeviceInfo, and hands it to the caller once all five are non-empty. getDeviceInfo
 * starts a fresh DeviceInfo, attaches one shared change callback to each of the five properties,
 * and refreshes them. As each property reports, the callback copies its value in and checks
 * whether the record is complete. When the last field fills, the caller gets onSuccess and the
 * callback is detached from all five properties. The properties are created once and reused across
 * requests.
 */
package com.ralledex.ble.zesport.universal;

import android.text.TextUtils;

import androidx.databinding.Observable;

import com.ralledex.ble.gatt.common.DeviceIdProperty;
import com.ralledex.ble.gatt.common.MacAddressPayload;
import com.ralledex.ble.gatt.common.MacAddressProperty;
import com.ralledex.ble.gatt.common.ManufacturerProperty;
import com.ralledex.ble.gatt.common.ModelProperty;
import com.ralledex.ble.gatt.common.SerialNumProperty;
import com.ralledex.wearable.universal.IDeviceInfoProtocol;
import com.ralledex.wearable.universal.callback.GetResultCallback;

public class DeviceInfoProtocol implements IDeviceInfoProtocol {

    private static DeviceInfoProtocol protocol;
    private ManufacturerProperty manufacturerProperty;
    private ModelProperty modelProperty;
    private MacAddressProperty macAddressProperty;
    private SerialNumProperty serialNumProperty;
    private DeviceIdProperty deviceIdProperty;
    private DeviceInfo deviceInfo;
    private GetResultCallback<DeviceInfo> callback;

    public static DeviceInfoProtocol getInstance() {
        if (null == protocol) {
            protocol = new DeviceInfoProtocol();
        }
        return protocol;
    }

    /**
     * This instance owns its property objects, created with new rather than obtained through
     * getInstance.
     */
    private DeviceInfoProtocol() {
        manufacturerProperty = new ManufacturerProperty();
        modelProperty = new ModelProperty();
        macAddressProperty = new MacAddressProperty();
        serialNumProperty = new SerialNumProperty();
        deviceIdProperty = new DeviceIdProperty();
    }

    /**
     * All five properties share this callback, which tells them apart by sender identity. It
     * relies on the deviceInfo and callback that getDeviceInfo sets before attaching it.
     */
    private Observable.OnPropertyChangedCallback propertyChangedCallback = new Observable.OnPropertyChangedCallback() {
        @Override
        public void onPropertyChanged(Observable sender, int propertyId) {
            if (sender == manufacturerProperty) {
                deviceInfo.manufacturer = manufacturerProperty.getStringValue();
            } else if (sender == modelProperty) {
                deviceInfo.model = modelProperty.getStringValue();
            } else if (sender == macAddressProperty) {
                // Unlike the other fields, the MAC address is read from the raw value cast to
                // MacAddressPayload.
                deviceInfo.macAddress = ((MacAddressPayload) macAddressProperty.getValue()).macAddress;
            } else if (sender == serialNumProperty) {
                deviceInfo.serialNumber = serialNumProperty.getStringValue();
            } else if (sender == deviceIdProperty) {
                String deviceId = deviceIdProperty.getStringValue();
                deviceInfo.deviceId = deviceId;

                // A device ID of exactly twelve digits also becomes the serial number. Any other
                // ID is replaced by the serial number already received; for example, "A1" turns
                // into the serial. If the serial has not arrived yet, deviceId becomes null and
                // stays null until the device ID property reports again.
                if (deviceInfo.deviceId.matches("^[\\d]{12}$")) {
                    deviceInfo.serialNumber = deviceInfo.deviceId;
                } else {
                    deviceInfo.deviceId = deviceInfo.serialNumber;
                }
            }
            // Every report rechecks all five fields. While any field is empty, the caller is not
            // answered and the callback stays attached.
            if (!TextUtils.isEmpty(deviceInfo.manufacturer)
                    && !TextUtils.isEmpty(deviceInfo.model)
                    && !TextUtils.isEmpty(deviceInfo.macAddress)
                    && !TextUtils.isEmpty(deviceInfo.serialNumber)
                    && !TextUtils.isEmpty(deviceInfo.deviceId)) {
                callback.onSuccess(deviceInfo);
                removeCallback();
            }
        }
    };

    /**
     * Detaching after success keeps later refreshes from re-running completion; the next
     * getDeviceInfo call attaches the callback again.
     */
    private void removeCallback() {
        manufacturerProperty.removeOnPropertyChangedCallback(propertyChangedCallback);
        modelProperty.removeOnPropertyChangedCallback(propertyChangedCallback);
        macAddressProperty.removeOnPropertyChangedCallback(propertyChangedCallback);
        serialNumProperty.removeOnPropertyChangedCallback(propertyChangedCallback);
        deviceIdProperty.removeOnPropertyChangedCallback(propertyChangedCallback);
    }

    @Override
    public void getDeviceInfo(GetResultCallback<DeviceInfo> callback) {
        // Each request gets a fresh DeviceInfo, so values from an earlier request do not count
        // toward completion. A second call before completion replaces both the first caller's
        // callback and its DeviceInfo.
        deviceInfo = new DeviceInfo();
        this.callback = callback;

        // Callbacks are attached before the refreshes, so a value reported during refresh is not
        // missed.
        manufacturerProperty.addOnPropertyChangedCallback(propertyChangedCallback);
        modelProperty.addOnPropertyChangedCallback(propertyChangedCallback);
        macAddressProperty.addOnPropertyChangedCallback(propertyChangedCallback);
        serialNumProperty.addOnPropertyChangedCallback(propertyChangedCallback);
        deviceIdProperty.addOnPropertyChangedCallback(propertyChangedCallback);

        manufacturerProperty.refresh();
        modelProperty.refresh();
        macAddressProperty.refresh();
        serialNumProperty.refresh();
        deviceIdProperty.refresh();
    }
}
