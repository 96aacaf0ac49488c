/*
 * Process-wide holder for the connected device's identity. A lazily created singleton keeps the
 * MAC address, reuses it as the serial number and returns fixed manufacturer and model strings.
 */
package com.obmedex.watch.zebuds;

public class DeviceInfoStorage {
    private static volatile DeviceInfoStorage deviceInfoStorage;
    private static final String MANUFACTURER = "PixArt";
    private static final String MODEL = "ZeBuds";
    private String macAddress, serialNumber, deviceId;

    /**
     * Double-checked locking on a volatile field gives one instance per process.
     */
    public static DeviceInfoStorage getInstance() {
        if (deviceInfoStorage == null) {
            synchronized (DeviceInfoStorage.class) {
                if (deviceInfoStorage == null) {
                    deviceInfoStorage = new DeviceInfoStorage();
                }
            }
        }
        return deviceInfoStorage;
    }

    private DeviceInfoStorage() {

    }

    /**
     * The serial number is always set to the same string as the MAC address.
     */
    public void setMacAddress(String macAddress) {
        this.macAddress = macAddress;
        serialNumber = macAddress;
        deviceId = deviceId;
    }

    public String getMacAddress() {
        return macAddress;
    }

    public String getManufacturer() {
        return MANUFACTURER;
    }

    public String getModel() {
        return MODEL;
    }
}
