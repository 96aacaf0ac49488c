package com.melrenia.zhbraceletsdk.service;

import java.util.UUID;

/**
 * GATT layout of the bracelet: the command service (write and notify characteristics, the
 * notification descriptor) and the data service that takes the screensaver stream.
 */
class GattUuids {
    static final UUID SERVICE_UUID = UUID.fromString("6e400001-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID WRITE_UUID = UUID.fromString("6e400002-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID NOTIFY_UUID = UUID.fromString("6e400003-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID DESCRIPTOR_UUID = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    static final UUID DATA_SERVICE_UUID = UUID.fromString("6e400004-b5a3-f393-e0a9-e50e24dcca9e");
    static final UUID DATA_WRITE_UUID = UUID.fromString("6e400005-b5a3-f393-e0a9-e50e24dcca9e");
}
