/*
 * Models the bottle's side of a Bluetooth session under Robolectric's shadows. The public
 * constructor registers the device with its name, GATT interceptor and one scan result, while the
 * private constructor starts the system loop. That loop polls every 10 ms on the main looper for
 * services the app started or stopped. On connection, connected wraps the app's GATT callback:
 * each write is forwarded to the app, then copied and posted to received. received routes by
 * characteristic to command, or to the firmware header and block handlers; command keeps settings
 * in the fields below and answers reads from them.
 */
package com.obmedex.app.smarthome.bridge.mybottle;

import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.bluetooth.le.ScanResult;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.TreeMap;
import java.util.UUID;

/**
 * Test-side stand-in of the bottle (a device, not rebuilt): it advertises the bottle's scan service,
 * takes the app's writes on 0000ff01, answers by notification on 0000ff02 in 20-byte pieces of the
 * frames ResultParse reads (F5 A5, length, command, value from byte 7, 0D 0A; writes get the 7-byte
 * acknowledgement), keeps what it is told, and runs the firmware exchange on f000ffc1/f000ffc2. It
 * also plays the system's part: it starts and stops the services the SDK asks for.
 */
public class BottleStandIn {
    /**
     * Appears only in the scan record; the GATT services use the UUIDs below.
     */
    static final UUID SCAN = UUID.fromString("D9F59CE8-E4D6-ADB8-EFDB-34F69C7D4E81");
    static final UUID SERVICE = UUID.fromString("0000ff00-0000-1000-8000-00805f9b34fb");
    static final UUID WRITE = UUID.fromString("0000ff01-0000-1000-8000-00805f9b34fb");
    static final UUID NOTIFY = UUID.fromString("0000ff02-0000-1000-8000-00805f9b34fb");
    static final UUID OTA = UUID.fromString("f000ffc0-0451-4000-b000-000000000000");
    static final UUID OTA_HEAD = UUID.fromString("f000ffc1-0451-4000-b000-000000000000");
    static final UUID OTA_DATA = UUID.fromString("f000ffc2-0451-4000-b000-000000000000");
    /**
     * The standard Client Characteristic Configuration descriptor, put on each notifying
     * characteristic so the app can switch notifications on.
     */
    static final UUID CCC = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    public final String mac;
    private final Application app;
    private final Handler main = new Handler(Looper.getMainLooper());
    /**
     * Holds one controller per service class, since find matches by class name; listRunning
     * mirrors this list into the ActivityManager.
     */
    private final List<ServiceController<? extends Service>> running = new ArrayList<>();
    private BluetoothGatt gatt;
    /**
     * The app's own GATT callback, captured before the shadow's callback is replaced so every
     * forwarded event still reaches it.
     */
    private BluetoothGattCallback app2;

    // what the bottle keeps
    int temperature = 45, battery = 80, temperaturePattern = 1, alarmMode = 0, unit = 1, timeMode = 0;
    /**
     * Write commands set these and the matching reads send them back unchanged.
     */
    int brightness = 3, brightnessTime = 10, goal = 2000, totalDrink = 0, remindSwitch = 1;
    int remindOn = 0, remindInterval = 60, sterilizationInterval = 0;
    /**
     * Kept as the six raw bytes written and returned as they came.
     */
    byte[] forbidden = new byte[6];
    /**
     * Keyed by the alarm's first byte, so a write with the same first byte replaces the old alarm;
     * reads list alarms in ascending key order.
     */
    final TreeMap<Integer, byte[]> alarms = new TreeMap<>();
    /** drink records by day index: each {timestamp, millilitres, temperature} */
    final TreeMap<Integer, List<int[]>> drinks = new TreeMap<>();
    final byte[] sn = {0x12, 0x34, 0x56, 0x78, (byte) 0x9a, (byte) 0xbc};
    /**
     * Image length from the last firmware header; compared with otaImage's size, it decides when
     * the last block has arrived.
     */
    int otaLength;
    /** a silent bottle takes writes and answers none */
    volatile boolean silent;
    /**
     * Firmware bytes received so far; each header resets it.
     */
    final ByteArrayOutputStream otaImage = new ByteArrayOutputStream();

    /**
     * Also enables the adapter and grants the scan and connect permissions, so these are in place
     * before the app scans or connects.
     */
    public BottleStandIn(Application app, String mac, String name) {
        this(app, mac);
        BluetoothAdapter adapter = ((BluetoothManager) app.getSystemService(Context.BLUETOOTH_SERVICE)).getAdapter();
        shadowOf(adapter).setEnabled(true);
        shadowOf(app).grantPermissions("android.permission.BLUETOOTH_SCAN", "android.permission.BLUETOOTH_CONNECT");
        BluetoothDevice device = adapter.getRemoteDevice(mac);
        shadowOf(device).setName(name);
        shadowOf(device).setGattConnectionInterceptor(this::connected);
        // advertising: flags, then the complete list of 128-bit service UUIDs
        byte[] adv = new byte[3 + 18];
        // Holds two advertising structures, each laid out as length, type, data: flags (2, 0x01,
        // 0x06) and the complete list of 128-bit UUIDs (17, 0x07, 16 bytes), 21 bytes in all.
        adv[0] = 2; adv[1] = 0x01; adv[2] = 0x06; adv[3] = 17; adv[4] = 0x07;
        // 128-bit UUIDs are sent least significant byte first: the bytes of the low half fill
        // positions 5-12, then those of the high half fill 13-20.
        long lsb = SCAN.getLeastSignificantBits(), msb = SCAN.getMostSignificantBits();
        for (int i = 0; i < 8; i++) {
            adv[5 + i] = (byte) (lsb >> (8 * i));
            adv[13 + i] = (byte) (msb >> (8 * i));
        }
        // Adds this result to the shadow LE scanner with RSSI -60 and timestamp 0.
        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(new ScanResult(device, ScanRecord.parseFromBytes(adv), -60, 0));
    }

    private BottleStandIn(Application app, String mac) {
        this.app = app;
        this.mac = mac;
        // Posted rather than run at once, so the loop starts when the main looper runs and then
        // reposts itself.
        main.post(this::system);
    }

    /** The system's part alone, for a session without the bottle. */
    public static void runServices(Application app) {
        // With a null address no device is registered and only the service loop runs.
        new BottleStandIn(app, null);
    }

    /** The system's part: runs the services the app starts, and stops them when asked. */
    private void system() {
        Intent started;
        // Drains the queue of started-service intents. A class seen for the first time gets a
        // newly created controller, and every intent, first or repeated, is delivered as a start
        // command with start id 1.
        while ((started = shadowOf(app).getNextStartedService()) != null) {
            ServiceController<? extends Service> controller = find(started.getComponent());
            if (controller == null) {
                controller = Robolectric.buildService(serviceClass(started), started).create();
                running.add(controller);
                // Kept in step with running, so code asking the ActivityManager for running
                // services sees this one.
                listRunning();
            }
            controller.withIntent(started).startCommand(0, 1);
        }
        Intent stopped;
        // A stop for a service that is not running is taken from the queue and ignored.
        while ((stopped = shadowOf(app).getNextStoppedService()) != null) {
            ServiceController<? extends Service> controller = find(stopped.getComponent());
            if (controller != null) {
                controller.destroy();
                running.remove(controller);
                listRunning();
            }
        }
        // Reposts itself every 10 ms for as long as the main looper runs, so starts and stops are
        // picked up whenever a test idles the looper.
        main.postDelayed(this::system, 10);
    }

    @SuppressWarnings("unchecked")
    private static Class<? extends Service> serviceClass(Intent intent) {
        try {
            return (Class<? extends Service>) Class.forName(intent.getComponent().getClassName());
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /**
     * Returns the first running controller whose class name matches, or null when none runs.
     */
    private ServiceController<? extends Service> find(ComponentName name) {
        for (ServiceController<? extends Service> c : running) {
            if (c.get().getClass().getName().equals(name.getClassName())) return c;
        }
        return null;
    }

    /**
     * Rebuilds the whole running-services list on each change, one entry per controller.
     */
    private void listRunning() {
        List<ActivityManager.RunningServiceInfo> infos = new ArrayList<>();
        for (ServiceController<? extends Service> c : running) {
            ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
            info.service = new ComponentName(app, c.get().getClass());
            infos.add(info);
        }
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setServices(infos);
    }

    /** A phone connects: the bottle shows its services and listens to the phone's writes. */
    private void connected(BluetoothGatt newGatt) {
        // Keeps the new GATT and the app's callback, adds the protocol and firmware services for
        // discovery, and puts a forwarding callback in front of the app's.
        gatt = newGatt;
        ShadowBluetoothGatt shadow = shadowOf(gatt);
        app2 = shadow.getGattCallback();
        shadow.addDiscoverableService(service(SERVICE, WRITE, NOTIFY));
        shadow.addDiscoverableService(service(OTA, OTA_HEAD, OTA_DATA));
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app2.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app2.onServicesDiscovered(g, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic c, int status) {
                // The app hears the write first. The value is then cloned and the answer posted,
                // so the reply comes after the write callback and later writes to the same
                // characteristic cannot change it.
                app2.onCharacteristicWrite(g, c, status);
                byte[] value = c.getValue().clone();
                UUID uuid = c.getUuid();
                main.post(() -> received(uuid, value));
            }
        });
        // The connection is reported through the shadow 50 ms after the connect rather than during
        // it.
        main.postDelayed(() -> shadow.notifyConnection(mac), 50);
    }

    /**
     * Both services share one shape: a characteristic taking writes with or without response, and
     * a notify characteristic carrying the CCC descriptor.
     */
    private static BluetoothGattService service(UUID uuid, UUID write, UUID notify) {
        BluetoothGattService service = new BluetoothGattService(uuid, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(write,
                BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE | BluetoothGattCharacteristic.PROPERTY_WRITE, 0));
        BluetoothGattCharacteristic n = new BluetoothGattCharacteristic(notify,
                BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE, 0);
        n.addDescriptor(new BluetoothGattDescriptor(CCC, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(n);
        return service;
    }

    /** The bottle lets go of the link, as when it is out of reach. */
    public void dropLink() {
        // Uses the address given at construction, going through the shadow as the connection did.
        shadowOf(gatt).notifyDisconnection(mac);
    }

    private void notify(UUID serviceUuid, UUID charUuid, byte[] value) {
        // Sets the value on the connected GATT's characteristic and calls the app's callback
        // directly, so each piece is delivered before the next is set.
        BluetoothGattCharacteristic c = gatt.getService(serviceUuid).getCharacteristic(charUuid);
        c.setValue(value);
        app2.onCharacteristicChanged(gatt, c);
    }

    /** Sends a frame as notifications of at most 20 bytes. */
    void send(byte[] frame) {
        // A 25-byte frame goes as one 20-byte and one 5-byte notification.
        for (int i = 0; i < frame.length; i += 20) {
            notify(SERVICE, NOTIFY, Arrays.copyOfRange(frame, i, Math.min(frame.length, i + 20)));
        }
    }

    /** A reply frame: F5 A5, 2-byte length, command, 2 bytes, then the value and 0D 0A. */
    static byte[] frame(int cmd, int... value) {
        // The length in bytes 2-3 counts the whole frame, header and trailer included: one value
        // byte makes a 10-byte frame with 00 0A. Bytes 5 and 6 stay zero, and only the low 8 bits
        // of each value are kept.
        byte[] f = new byte[7 + value.length + 2];
        f[0] = (byte) 0xF5; f[1] = (byte) 0xA5;
        f[2] = (byte) (f.length >> 8); f[3] = (byte) f.length;
        f[4] = (byte) cmd;
        for (int i = 0; i < value.length; i++) f[7 + i] = (byte) value[i];
        f[f.length - 2] = 0x0D; f[f.length - 1] = 0x0A;
        return f;
    }

    static byte[] ack(int cmd) {
        // Seven bytes, with the command in byte 3 rather than byte 4 as in frame.
        return new byte[]{(byte) 0xF5, (byte) 0xA5, 0, (byte) cmd, 0, 0x0D, 0x0A};
    }

    private void received(UUID uuid, byte[] v) {
        // A silent bottle drops firmware writes too, so no block is acknowledged.
        if (silent) return;
        if (uuid.equals(WRITE)) command(v);
        else if (uuid.equals(OTA_HEAD)) {
            // Bytes 1-4 carry the image length, big-endian; byte 0 is not read.
            otaLength = ((v[1] & 0xFF) << 24) | ((v[2] & 0xFF) << 16) | ((v[3] & 0xFF) << 8) | (v[4] & 0xFF);
            otaImage.reset();
        } else if (uuid.equals(OTA_DATA)) {
            // The last byte must equal the low 8 bits of the sum of all the others; for example,
            // 00 01 10 20 must be followed by 0x31. A block that fails this check gets no answer.
            int sum = 0;
            for (int i = 0; i < v.length - 1; i++) sum += v[i];
            if ((byte) sum != v[v.length - 1]) return;
            // Bytes 0-1 are the block index, big-endian. The data starts at byte 2, and at most
            // 120 bytes are taken, fewer when less of the image remains.
            int pos = ((v[0] & 0xFF) << 8) | (v[1] & 0xFF);
            otaImage.write(v, 2, Math.min(120, otaLength - otaImage.size()));
            // The answer names the next block, or 0xFFFF once the image is whole. For a 250-byte
            // image, blocks 0 and 1 take 120 bytes each, block 2 takes the last 10, and the reply
            // to block 2 is FF FF.
            int next = otaImage.size() >= otaLength ? 0xFFFF : pos + 1;
            notify(OTA, OTA_DATA, new byte[]{(byte) (next >> 8), (byte) next});
        }
    }

    private static int u(byte b) {
        return b & 0xFF;
    }

    /**
     * Byte 4 set to 2 marks a write and byte 5 is the command. The written value starts at byte 6,
     * one byte earlier than in reply frames.
     */
    private void command(byte[] v) {
        boolean write = v[4] == 2;
        int cmd = v[5];
        if (write) {
            switch (cmd) {
                // The six alarm bytes start at byte 7, and byte 7 is also the key.
                case 0x03: alarms.put(u(v[7]), new byte[]{v[7], v[8], v[9], v[10], v[11], v[12]}); break;
                // This write is answered with a fixed data frame instead of the acknowledgement.
                case 0x0A: send(frame(0x0A, 0, 0, 0, 140, 136, 73, 0, 180)); return;
                case 0x0B: temperaturePattern = u(v[6]); break;
                // The goal is written high byte first.
                case 0x0E: goal = (u(v[6]) << 8) | u(v[7]); break;
                case 0x0F: alarmMode = u(v[6]); break;
                case 0x10: drinks.remove(u(v[6])); break;
                case 0x12: totalDrink = (u(v[6]) << 8) | u(v[7]); break;
                case 0x31: forbidden = Arrays.copyOfRange(v, 6, 12); break; // on, repeat, start, end: as read
                case 0x32: brightness = u(v[6]); break;
                case 0x33: brightnessTime = u(v[6]); break;
                case 0x34: unit = u(v[6]); break;
                case 0x35: timeMode = u(v[6]); break;
                case 0x38: sterilizationInterval = u(v[6]); break;
                // The switch is in byte 6 and the interval is big-endian in bytes 7-8.
                case 0x3D: remindOn = u(v[6]); remindInterval = (u(v[7]) << 8) | u(v[8]); break;
                case 0x40: remindSwitch = u(v[6]); break;
                case 0x3E:
                    // Value 1 is answered with two progress frames, 50 then 100, and no
                    // acknowledgement; any other value is acknowledged.
                    if (v[6] == 1) {
                        for (int p = 50; p <= 100; p += 50) send(frame(0x3E, 0, p));
                        return;
                    }
                    break;
                case 0x3F:
                    // step 1 asks to bind: the bottle answers with its serial number; steps 2 and 3
                    // (bound, failed) are acknowledged
                    if (v[6] != 1) break;
                    // The bind answer uses command 0x3B, the same frame a serial-number read gets.
                    send(frame(0x3B, sn[0], sn[1], sn[2], sn[3], sn[4], sn[5]));
                    return;
                default: break;
            }
            // Every other write, unknown commands included, gets the acknowledgement.
            send(ack(cmd));
            return;
        }
        // Reads: commands without a case get no reply.
        switch (cmd) {
            case 0x01: send(frame(cmd, temperature)); break;
            case 0x02: send(frame(cmd, battery)); break;
            case 0x03: {
                // One count byte, then each alarm's six bytes in key order.
                int[] value = new int[1 + 6 * alarms.size()];
                value[0] = alarms.size();
                int i = 1;
                for (byte[] a : alarms.values()) for (byte b : a) value[i++] = b;
                send(frame(cmd, value));
                break;
            }
            case 0x09: send(frame(cmd, 1, 5)); break;
            case 0x0B: send(frame(cmd, temperaturePattern)); break;
            // The number of days that hold records.
            case 0x0C: send(frame(cmd, drinks.size())); break;
            case 0x0D: {
                // Byte 6 picks the day; a day with no records answers with a count of zero.
                List<int[]> day = drinks.getOrDefault(u(v[6]), new ArrayList<>());
                // The day, a 2-byte record count, then seven bytes per record: a 4-byte timestamp
                // and 2-byte millilitres, both big-endian, and a temperature byte. For example,
                // {0x01020304, 250, 45} becomes 01 02 03 04 00 FA 2D.
                int[] value = new int[3 + 7 * day.size()];
                value[0] = u(v[6]); value[1] = day.size() >> 8; value[2] = day.size();
                int i = 3;
                for (int[] r : day) {
                    value[i++] = r[0] >>> 24; value[i++] = r[0] >> 16; value[i++] = r[0] >> 8; value[i++] = r[0];
                    value[i++] = r[1] >> 8; value[i++] = r[1]; value[i++] = r[2];
                }
                send(frame(cmd, value));
                break;
            }
            // The goal reads back low byte first: 2000 gives D0 07.
            case 0x0E: send(frame(cmd, goal, goal >> 8)); break;
            case 0x0F: send(frame(cmd, alarmMode)); break;
            case 0x12: send(frame(cmd, totalDrink >> 8, totalDrink)); break;
            case 0x31: send(frame(cmd, forbidden[0], forbidden[1], forbidden[2], forbidden[3], forbidden[4], forbidden[5])); break;
            case 0x32: send(frame(cmd, brightness)); break;
            case 0x33: send(frame(cmd, brightnessTime)); break;
            case 0x34: send(frame(cmd, unit)); break;
            case 0x35: send(frame(cmd, timeMode)); break;
            case 0x38: send(frame(cmd, sterilizationInterval)); break;
            case 0x39: send(frame(cmd, 1, 0x65, 0x4A, 0x3B, 0x00, 3)); break;
            // Both commands get the same four bytes.
            case 0x3A: case 0x41: send(frame(cmd, 0x65, 0x4A, 0x3B, 0x00)); break;
            case 0x3B: send(frame(cmd, sn[0], sn[1], sn[2], sn[3], sn[4], sn[5])); break;
            case 0x3D: send(frame(cmd, remindOn, remindInterval >> 8, remindInterval)); break;
            case 0x40: send(frame(cmd, remindSwitch)); break;
            case 0x42: send(frame(cmd, 1, 0)); break;
            default: break;
        }
    }
}
