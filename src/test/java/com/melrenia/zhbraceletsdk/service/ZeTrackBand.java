package com.melrenia.zhbraceletsdk.service;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import androidx.localbroadcastmanager.content.LocalBroadcastManager;

import no.nordicsemi.android.dfu.DfuBaseService;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.List;

/**
 * Test stand-in of a ZeTrack band (a device, not rebuilt): it sits behind the bracelet service's
 * GATT under Robolectric's Bluetooth shadows, collects the command frames the app writes (a
 * 13-byte header, the payload length in byte 12), and
 * answers them in the frame layout BleProtocol parses: a 13-byte header (0xAB, length in bytes 2-3
 * counting from byte 8, CRC-8 in byte 4, 3 in byte 8, the code in byte 10) and the payload from
 * byte 13.
 */
public class ZeTrackBand {
    public int battery = 76;
    public int deviceType = 12;
    public int firmware = 40;
    public final byte[] serial = {(byte) 0xa1, (byte) 0xb2, (byte) 0xc3, (byte) 0xd4, (byte) 0xe5, (byte) 0xf6};
    /** Today's steps by hour. */
    public final int[] steps = new int[24];
    /** Today's heart rate, one value each 5 minutes. */
    public final int[] heart = new int[288];
    /** Today's temperature, raw device values (36.5 °C is 65), one each 5 minutes. */
    public final int[] temps = new int[288];
    /** Last night's sleep as {hour, minute, type} (1 start, 2 light, 3 deep, 4 awake, 5 end). */
    public final List<int[]> sleep = new ArrayList<>();
    /** Every command frame the app wrote, in order. */
    public final List<byte[]> commands = new ArrayList<>();

    public final BluetoothDevice device;
    private BluetoothGatt gatt;
    private BluetoothGattCallback app;
    private BluetoothGattCharacteristic notify;
    private final ByteArrayOutputStream pending = new ByteArrayOutputStream();
    private final Handler main = new Handler(Looper.getMainLooper());

    public ZeTrackBand(String name, String mac) {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(mac);
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName(name);
        shadow.setGattConnectionInterceptor(this::onConnectGatt);
    }

    private void onConnectGatt(BluetoothGatt newGatt) {
        gatt = newGatt;
        ShadowBluetoothGatt shadow = shadowOf(newGatt);
        app = shadow.getGattCallback();
        BluetoothGattService service = new BluetoothGattService(GattUuids.SERVICE_UUID, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        service.addCharacteristic(new BluetoothGattCharacteristic(GattUuids.WRITE_UUID,
                BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE));
        notify = new BluetoothGattCharacteristic(GattUuids.NOTIFY_UUID, BluetoothGattCharacteristic.PROPERTY_NOTIFY, 0);
        notify.addDescriptor(new BluetoothGattDescriptor(GattUuids.DESCRIPTOR_UUID, BluetoothGattDescriptor.PERMISSION_WRITE));
        service.addCharacteristic(notify);
        shadow.addDiscoverableService(service);
        shadow.allowCharacteristicNotification(notify);
        shadow.setGattCallback(new BluetoothGattCallback() {
            @Override
            public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
                app.onConnectionStateChange(g, status, newState);
            }

            @Override
            public void onServicesDiscovered(BluetoothGatt g, int status) {
                app.onServicesDiscovered(g, status);
            }

            @Override
            public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor d, int status) {
                app.onDescriptorWrite(g, d, status);
            }

            @Override
            public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic ch, int status) {
                if (ch.getUuid().equals(GattUuids.WRITE_UUID)) {
                    received(ch.getValue());
                }
            }
        });
        main.post(() -> app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED));
    }

    /** The band drops the link. */
    public void dropLink() {
        main.post(() -> app.onConnectionStateChange(gatt, BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED));
    }

    /** Commands written with the given code (byte 10). */
    public List<byte[]> commands(int code) {
        List<byte[]> out = new ArrayList<>();
        for (byte[] frame : commands) {
            if ((frame[10] & 0xFF) == code) out.add(frame);
        }
        return out;
    }

    /** The band's camera key. */
    public void pressTakePhoto() {
        send(frame(6, new byte[0]));
    }

    /** The band's find-phone key. */
    public void pressFindPhone() {
        send(frame(7, new byte[0]));
    }

    /**
     * The band in its bootloader, seen through the DFU service it talks to: progress broadcasts
     * for the address it advertises there, ending with PROGRESS_COMPLETED.
     */
    public static void dfuProgress(Context context, String bootloaderAddress, int... percents) {
        for (int percent : percents) {
            LocalBroadcastManager.getInstance(context).sendBroadcast(new Intent(DfuBaseService.BROADCAST_PROGRESS)
                    .putExtra(DfuBaseService.EXTRA_DEVICE_ADDRESS, bootloaderAddress)
                    .putExtra(DfuBaseService.EXTRA_DATA, percent));
        }
    }

    private void received(byte[] chunk) {
        if (pending.size() == 0 && chunk[0] != (byte) 0xAB) {
            return;
        }
        pending.write(chunk, 0, chunk.length);
        byte[] buffer = pending.toByteArray();
        // Writes go in 20-byte pieces, so a shorter piece, or the length reached, ends the frame.
        if (chunk.length < 20 || (buffer.length >= 13 && buffer.length >= 13 + (buffer[12] & 0xFF))) {
            pending.reset();
            byte[] command = buffer;
            commands.add(command);
            main.post(() -> answer(command));
        }
    }

    private void answer(byte[] command) {
        int code = command[10] & 0xFF;
        switch (code) {
            case 0x01: // time sync: the band hands over today's history, then says it is done
                send(frame(2, motion()));
                if (!sleep.isEmpty()) send(frame(3, sleepRecords()));
                send(frame(13, daily(heart)));
                send(frame(38, daily(temps)));
                send(frame(4, new byte[0]));
                break;
            case 0x1C: // device information
                send(frame(8, new byte[]{(byte) battery, (byte) deviceType, (byte) firmware, 0, 0, 0}));
                break;
            case 0x4A: // serial number
                send(frame(27, serial));
                break;
            default: // settings are acknowledged with their code
                send(frame(23, new byte[]{(byte) code}));
        }
    }

    private byte[] motion() {
        byte[] payload = new byte[4 + 48];
        date(payload, Calendar.getInstance());
        payload[3] = 24;
        for (int i = 0; i < 24; i++) {
            payload[4 + 2 * i] = (byte) (steps[i] >> 8);
            payload[5 + 2 * i] = (byte) steps[i];
        }
        return payload;
    }

    private byte[] sleepRecords() {
        byte[] payload = new byte[3 + 2 * sleep.size()];
        Calendar yesterday = Calendar.getInstance();
        yesterday.add(Calendar.DATE, -1);
        date(payload, yesterday);
        payload[2] = (byte) sleep.size();
        for (int i = 0; i < sleep.size(); i++) {
            int[] s = sleep.get(i);
            payload[3 + 2 * i] = (byte) ((s[0] << 3) | (s[1] >> 3));
            payload[4 + 2 * i] = (byte) (((s[1] & 7) << 5) | s[2]);
        }
        return payload;
    }

    private static byte[] daily(int[] values) {
        byte[] payload = new byte[4 + 288];
        date(payload, Calendar.getInstance());
        for (int i = 0; i < 288; i++) {
            payload[4 + i] = (byte) values[i];
        }
        return payload;
    }

    /** Year (from 2000) in 6 bits, month in 4, day in 5, over the first two payload bytes. */
    private static void date(byte[] payload, Calendar day) {
        int year = day.get(Calendar.YEAR) - 2000;
        int month = day.get(Calendar.MONTH) + 1;
        payload[0] = (byte) ((year << 1) | (month >> 3));
        payload[1] = (byte) (((month & 7) << 5) | day.get(Calendar.DAY_OF_MONTH));
    }

    /** A reply frame around the payload, with the CRC-8 (polynomial 0x97) the band puts in byte 4. */
    public static byte[] frame(int code, byte[] payload) {
        byte[] frame = new byte[13 + payload.length];
        int length = frame.length - 8;
        frame[0] = (byte) 0xAB;
        frame[2] = (byte) (length >> 8);
        frame[3] = (byte) length;
        frame[8] = 3;
        frame[10] = (byte) code;
        frame[12] = (byte) payload.length;
        System.arraycopy(payload, 0, frame, 13, payload.length);
        int crc = 0;
        for (int i = 13; i < 13 + (length & 0xFF) - 5 && i < frame.length; i++) {
            crc ^= frame[i] & 0xFF;
            for (int bit = 0; bit < 8; bit++) {
                crc = (crc & 0x80) != 0 ? ((crc << 1) ^ 0x97) & 0xFF : (crc << 1) & 0xFF;
            }
        }
        frame[4] = (byte) crc;
        return frame;
    }

    /** Notifies the frame in 20-byte pieces, as the band's notifications carry it. */
    public void send(byte[] frame) {
        main.post(() -> {
            for (int offset = 0; offset < frame.length; offset += 20) {
                notify.setValue(Arrays.copyOfRange(frame, offset, Math.min(frame.length, offset + 20)));
                app.onCharacteristicChanged(gatt, notify);
            }
        });
    }
}
