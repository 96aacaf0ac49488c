/*
 * Simulates the watch at the GATT level for Robolectric tests: ShadowGatt replaces BluetoothGatt's
 * operations and routes reads, writes and descriptor writes to the FakeWatch held in the static
 * current. When the phone sets a GATT callback, attach registers two services and reports a
 * connection. FB00 writes store settings and reminders and bare-key queries are answered by
 * pushing frames back; sport data is paged out over FBA1 and FBA0, and firmware and face uploads
 * are counted until their announced size arrives. Every callback and push is posted to the main
 * looper, so tests must idle it, and a push arrives only if the phone enabled notifications on
 * that characteristic.
 */
package com.ralledex.ble;

import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.os.Handler;
import android.os.Looper;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

/**
 * Test stand-in of a ZeSport / ZeRound watch at the GATT level: it plays the device behind
 * Robolectric's BluetoothGatt (through {@link ShadowGatt}), answering reads, writes and
 * descriptor writes the way the watch's characteristics on service 0000BBA0 and the device
 * information service do, and pushing indications. Callbacks come on the main looper.
 */
public class FakeWatch {

    /**
     * Set by each constructor; every ShadowGatt uses it, so only the most recently created watch
     * answers.
     */
    public static FakeWatch current;

    /**
     * FB00 settings by key byte, holding the bytes after the key.
     */
    public final Map<Integer, byte[]> settings = new HashMap<>();
    /**
     * Reminders by id byte, pushed back in insertion order.
     */
    public final Map<Integer, byte[]> reminders = new LinkedHashMap<>();
    /**
     * Each raw FB01 write, in the order received.
     */
    public final List<byte[]> phoneSettings = new ArrayList<>();
    /**
     * Installed face ids, starting with 1 and 2.
     */
    public final List<Integer> faces = new ArrayList<>(Arrays.asList(1, 2));
    /**
     * Device-information strings by 16-bit characteristic id, returned as UTF-8 on read.
     */
    public final Map<String, String> info = new HashMap<>();
    public int battery = 80;
    public boolean unlocked;
    public byte[] sportData = new byte[0];
    /**
     * Read back little-endian in the first two of FB04's four bytes; 244 is sent as 244, 0, 0, 0.
     */
    public int mtu = 244;
    public int fotaFiles;
    public boolean connected;
    /** Characteristics whose notifications or indications the phone turned on. */
    public final java.util.Set<String> notifying = new java.util.HashSet<>();

    /**
     * How far FBA0 has read into sportData.
     */
    private int sportOffset;
    /**
     * Bytes still expected of the current firmware file; 0 means the next FBA2 write starts a new
     * file with a size header.
     */
    private long fotaRemaining;
    /**
     * The same count for a face upload on FCA0 command 0.
     */
    private long faceRemaining;
    private BluetoothGatt gatt;
    private BluetoothGattCallback callback;
    private final Handler main = new Handler(Looper.getMainLooper());

    public FakeWatch() {
        info.put("2A29", "Ralledex");
        info.put("2A24", "ZeRound3");
        info.put("2A26", "ZR3_V1.1.12");
        info.put("2A25", "123456789012");
        info.put("2A30", "SN0001");
        current = this;
    }

    /**
     * Characters 4 to 7 of the UUID string are the 16-bit id, so 0000FB00-0000-... gives FB00.
     */
    static String id(BluetoothGattCharacteristic c) {
        return c.getUuid().toString().substring(4, 8).toUpperCase();
    }

    /** Pushes a value on a characteristic as a notification or indication. */
    public void push(String characteristic, int... values) {
        byte[] value = new byte[values.length];
        // Each int keeps only its low byte, so 255 becomes (byte) -1.
        for (int i = 0; i < values.length; i++) value[i] = (byte) values[i];
        push(characteristic, value);
    }

    public void push(String characteristic, byte[] value) {
        // Posted, so delivery waits for the main looper; it stops at the first matching
        // characteristic and sends nothing if notifications on it are off.
        main.post(() -> {
            for (BluetoothGattService service : gatt.getServices()) {
                for (BluetoothGattCharacteristic c : service.getCharacteristics()) {
                    if (id(c).equals(characteristic) && notifying.contains(characteristic)) {
                        c.setValue(value);
                        callback.onCharacteristicChanged(gatt, c);
                        return;
                    }
                }
            }
        });
    }

    /**
     * Puts the key byte before rest, the same layout the phone writes to FB00.
     */
    private static byte[] frame(int id, byte[] rest) {
        byte[] out = new byte[rest.length + 1];
        out[0] = (byte) id;
        System.arraycopy(rest, 0, out, 1, rest.length);
        return out;
    }

    /**
     * An unknown id gives null, which readCharacteristic turns into GATT_FAILURE.
     */
    byte[] read(String ch) {
        switch (ch) {
            case "FB05": return new byte[]{(byte) battery};
            case "FB07": return new byte[]{(byte) (unlocked ? 1 : 0)};
            case "FB04": return new byte[]{(byte) mtu, (byte) (mtu >> 8), 0, 0};
            case "FBA1": {
                // FBA1 reports how many sport bytes remain, as a little-endian 32-bit count.
                int n = sportData.length - sportOffset;
                return new byte[]{(byte) n, (byte) (n >> 8), (byte) (n >> 16), (byte) (n >> 24)};
            }
            case "FBA0": {
                // At most 20 bytes per read, advancing the offset; 45 bytes come out as 20, 20 and
                // 5, then empty arrays.
                int n = Math.min(20, sportData.length - sportOffset);
                byte[] chunk = Arrays.copyOfRange(sportData, sportOffset, sportOffset + n);
                sportOffset += n;
                return chunk;
            }
            case "2A23": return new byte[]{1, 2, 3, 4, 5, 6};
            default:
                String text = info.get(ch);
                return text == null ? null : text.getBytes(StandardCharsets.UTF_8);
        }
    }

    void write(String ch, byte[] v) {
        switch (ch) {
            case "FB00": settings(v); break;
            case "FB01": phoneSettings.add(v); break;
            case "FB07": unlocked = v[0] == 1; break;
            // Any write to FBA1 discards the sport data and rewinds reading.
            case "FBA1": sportData = new byte[0]; sportOffset = 0; break;
            case "FBA2": fota(v); break;
            case "FCA0": face(v); break;
        }
    }

    private void settings(byte[] v) {
        // Masked so keys above 127 stay positive.
        int key = v[0] & 0xFF;
        byte[] rest = Arrays.copyOfRange(v, 1, v.length);
        if (key == 0) {
            push("FB00", 0, 1); // the user confirms the link on the watch
        } else if (v.length > 1 && key == 17) {
            if (v[2] == 2) reminders.remove(v[1] & 0xFF);
            else reminders.put(v[1] & 0xFF, rest);
        } else if (v.length > 1) {
            // Any other key with a body replaces that setting.
            settings.put(key, rest);
        } else if (key == 17) {
            // A bare 17 sends each reminder as its own frame, then closes the list with 17, 255.
            for (byte[] reminder : reminders.values()) push("FB00", frame(17, reminder));
            push("FB00", 17, 255);
        } else if (settings.containsKey(key)) {
            push("FB00", frame(key, settings.get(key)));
        }
    }

    private static long u32(byte[] v, int at) {
        // Little-endian unsigned read; the cast to long before the last shift keeps a top byte
        // above 127 from going negative.
        return (v[at] & 0xFF) | (v[at + 1] & 0xFF) << 8 | (v[at + 2] & 0xFF) << 16 | (long) (v[at + 3] & 0xFF) << 24;
    }

    /** Config (flag 1) then firmware files (flag 2); each complete file is answered on FB02. */
    private void fota(byte[] v) {
        int start = 1;
        if (fotaRemaining == 0) {
            // The size sits at index 3 for a config (flag 1) and at 2 + v[1] otherwise, so v[1] =
            // 5 puts it at 7.
            int at = v[0] == 1 ? 3 : 2 + v[1];
            fotaRemaining = u32(v, at);
            // The first write's payload starts after the four size bytes; later writes skip only
            // the flag byte.
            start = at + 4;
        }
        // For a 100-byte config, a first write of 57 bytes (payload from 7) leaves 50, and a
        // second of 51 bytes (payload from 1) leaves 0 and completes the file.
        fotaRemaining -= v.length - start;
        if (fotaRemaining <= 0) {
            fotaRemaining = 0;
            fotaFiles++;
            // Answers 4, 2 after a config and 4, 0 after any other file.
            push("FB02", 4, v[0] == 1 ? 2 : 0); // parsed / resource received
        }
    }

    /** Watch-face commands: 0 upload, 1 check, 2 list, 3 add, 4 delete. */
    private void face(byte[] v) {
        switch (v[0]) {
            case 0: {
                int start = 1;
                if (faceRemaining == 0) {
                    // The face size is at bytes 2 to 5 and its payload starts at 6.
                    faceRemaining = u32(v, 2);
                    start = 6;
                }
                faceRemaining -= v.length - start;
                if (faceRemaining <= 0) {
                    faceRemaining = 0;
                    push("FCA0", 0, 1);
                }
                break;
            }
            case 1: push("FCA0", 1, 0); break;
            case 2: {
                // A three-byte header then four bytes per face, of which only the first holds the
                // id's low byte; two faces give 11 bytes.
                byte[] list = new byte[3 + faces.size() * 4];
                list[0] = 2;
                list[1] = (byte) faces.size();
                for (int i = 0; i < faces.size(); i++) list[3 + i * 4] = (byte) (int) faces.get(i);
                push("FCA0", list);
                break;
            }
            // Reads the new id as 32 bits from byte 2.
            case 3: faces.add((int) u32(v, 2)); push("FCA0", 3, 0); break;
            // Integer.valueOf makes remove drop the id as a value rather than the entry at that
            // index.
            case 4: faces.remove(Integer.valueOf(v[1])); push("FCA0", 4, 1); break;
        }
    }

    private static BluetoothGattService service(String uuid, String... characteristics) {
        BluetoothGattService service = new BluetoothGattService(UUID.fromString(uuid), BluetoothGattService.SERVICE_TYPE_PRIMARY);
        for (String c : characteristics) {
            BluetoothGattCharacteristic characteristic = new BluetoothGattCharacteristic(
                    UUID.fromString("0000" + c + "-0000-1000-8000-00805F9B34FB"), 0x3A, 0x11);
            characteristic.addDescriptor(new BluetoothGattDescriptor(
                    UUID.fromString("00002902-0000-1000-8000-00805f9b34fb"), 0x11));
            service.addCharacteristic(characteristic);
        }
        return service;
    }

    /**
     * Services are registered as discoverable so the phone's discovery finds them, and the
     * connected callback is posted rather than called inline.
     */
    void attach(BluetoothGatt gatt, BluetoothGattCallback callback, ShadowGatt shadow) {
        this.gatt = gatt;
        this.callback = callback;
        shadow.addDiscoverableService(service("0000BBA0-0000-1000-8000-00805F9B34FB",
                "FB00", "FB01", "FB02", "FB03", "FB04", "FB05", "FB06", "FB07", "FBA0", "FBA1", "FBA2", "FBA3", "FCA0"));
        shadow.addDiscoverableService(service("0000180A-0000-1000-8000-00805F9B34FB",
                "2A23", "2A24", "2A25", "2A26", "2A29", "2A30"));
        connected = true;
        main.post(() -> callback.onConnectionStateChange(gatt, 0, BluetoothProfile.STATE_CONNECTED));
    }

    /** BluetoothGatt as the watch above answers it. */
    @Implements(BluetoothGatt.class)
    public static class ShadowGatt extends ShadowBluetoothGatt {
        @RealObject
        BluetoothGatt realGatt;
        private BluetoothGattCallback gattCallback;
        private final Handler main = new Handler(Looper.getMainLooper());

        @Override
        public void setGattCallback(BluetoothGattCallback callback) {
            super.setGattCallback(callback);
            gattCallback = callback;
            // Hands the gatt to the current FakeWatch, so one must be created before the phone
            // connects.
            current.attach(realGatt, callback, this);
        }

        @Implementation
        protected boolean requestMtu(int mtu) {
            // Accepted, but no MTU callback follows.
            return true;
        }

        @Implementation
        protected boolean readCharacteristic(BluetoothGattCharacteristic c) {
            // The value is set on the characteristic before the post, so the read callback sees
            // it; an unknown id reads as empty with GATT_FAILURE.
            byte[] value = current.read(id(c));
            c.setValue(value == null ? new byte[0] : value);
            main.post(() -> gattCallback.onCharacteristicRead(realGatt, c, value == null ? BluetoothGatt.GATT_FAILURE : 0));
            return true;
        }

        @Implementation
        protected boolean writeCharacteristic(BluetoothGattCharacteristic c) {
            // Copied now so a later setValue on the same characteristic cannot change what the
            // watch gets when the post runs.
            byte[] value = c.getValue().clone();
            main.post(() -> {
                current.write(id(c), value);
                gattCallback.onCharacteristicWrite(realGatt, c, 0);
            });
            return true;
        }

        @Implementation
        protected boolean writeDescriptor(BluetoothGattDescriptor descriptor) {
            // Any nonzero first byte turns notifying on; a zero never removes an entry.
            if (descriptor.getValue()[0] != 0) current.notifying.add(id(descriptor.getCharacteristic()));
            main.post(() -> gattCallback.onDescriptorWrite(realGatt, descriptor, 0));
            return true;
        }

        @Implementation
        protected boolean setCharacteristicNotification(BluetoothGattCharacteristic c, boolean enable) {
            return true;
        }

        @Implementation
        protected void disconnect() {
            // Guarded so a repeated disconnect posts no second callback.
            if (!current.connected) return;
            current.connected = false;
            main.post(() -> gattCallback.onConnectionStateChange(realGatt, 0, BluetoothProfile.STATE_DISCONNECTED));
        }
    }
}
