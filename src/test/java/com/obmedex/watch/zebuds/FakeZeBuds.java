package com.obmedex.watch.zebuds;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;
import android.content.Context;
import android.content.Intent;
import android.os.Looper;
import android.os.ParcelUuid;

import com.obmedex.watch.zebuds.tools.HexData;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;
import org.robolectric.util.ReflectionHelpers;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * Test-side stand-in for a pair of ZeBuds earbuds: a Robolectric BluetoothDevice that discovery
 * finds and pairing bonds, whose RFCOMM socket's streams answer the SPP commands ("50 41 …" in,
 * "50 49 …" back) as the earbuds would: battery, signal, which bud leads, OTA mode, the image
 * chunks with their CRC, and the reboot after the right bud, when the link drops.
 */
public class FakeZeBuds {
    public static final String MAC = "AA:BB:CC:DD:EE:FF";

    public final BluetoothDevice device;
    /** Battery in millivolts, as the 0x31 reply carries it. */
    public volatile int batteryMillivolts = 3870;
    /** Signal of each bud, as the 0x32 reply carries it. */
    public volatile int rssi = -60;
    /** Connected buds, 2 = left leads, 3 = right leads, as the 0x33 reply carries it. */
    public volatile int leader = 2;
    public volatile boolean acceptOtaMode = true;
    /** Images written and checked, in order. */
    public final List<byte[]> images = new CopyOnWriteArrayList<>();
    /** Command byte of each frame received. */
    public final List<Integer> commands = new CopyOnWriteArrayList<>();

    private final ByteArrayOutputStream image = new ByteArrayOutputStream();
    private Thread thread;

    public FakeZeBuds() {
        device = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(MAC);
        ShadowBluetoothDevice shadow = shadowOf(device);
        shadow.setName("ZeBuds");
        shadow.setUuids(new ParcelUuid[]{ParcelUuid.fromString(Constants.DEFAULT_UUID)});
        shadow.setBluetoothClass(ReflectionHelpers.callConstructor(BluetoothClass.class,
                ReflectionHelpers.ClassParameter.from(int.class, 0x240404)));
        shadow.setBondState(BluetoothDevice.BOND_NONE);
    }

    /**
     * Forgets what earlier tests left in the process: the default EventBus and the ZeBuds
     * singletons, which hold the context and receivers of their test.
     */
    public static void resetProcess() {
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(ZeBudsWearableManager.class, "zeBudsWearableManager", null);
        ReflectionHelpers.setStaticField(ZeBudsConnector.class, "zeBudsConnector", null);
        ReflectionHelpers.setStaticField(ZeBudsScanner.class, "zeBudsScanner", null);
        ReflectionHelpers.setStaticField(OtaManager.class, "otaManager", null);
        ReflectionHelpers.setStaticField(AudioSessionServiceManager.class, "manager", null);
        ReflectionHelpers.setStaticField(com.obmedex.watch.zebuds.tools.CheckData.class, "temp_command_text", "");
    }

    /** Discovery finds the buds. */
    public void found(Context context) {
        context.sendBroadcast(new Intent(BluetoothDevice.ACTION_FOUND)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device));
    }

    /** The user accepts pairing and the buds connect their audio. */
    public void pairAndConnect(Context context) {
        shadowOf(device).setBondState(BluetoothDevice.BOND_BONDED);
        context.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothDevice.EXTRA_BOND_STATE, BluetoothDevice.BOND_BONDED)
                .putExtra(BluetoothDevice.EXTRA_PREVIOUS_BOND_STATE, BluetoothDevice.BOND_BONDING));
        context.sendBroadcast(new Intent(BluetoothAdapter.ACTION_CONNECTION_STATE_CHANGED)
                .putExtra(BluetoothDevice.EXTRA_DEVICE, device)
                .putExtra(BluetoothAdapter.EXTRA_CONNECTION_STATE, BluetoothAdapter.STATE_CONNECTED));
    }

    /** Answers on the RFCOMM socket the app opens (Robolectric hands out one socket). */
    public void answerSpp() throws IOException {
        BluetoothSocket socket = device.createRfcommSocketToServiceRecord(UUID.fromString(Constants.DEFAULT_UUID));
        ShadowBluetoothSocket shadow = shadowOf(socket);
        InputStream fromApp = shadow.getOutputStreamSink();
        OutputStream toApp = shadow.getInputStreamFeeder();
        thread = new Thread(() -> {
            try {
                while (answer(readFrame(fromApp), toApp)) {
                }
            } catch (IOException | InterruptedException e) {
                // the link is gone
            }
        }, "FakeZeBuds");
        thread.setDaemon(true);
        thread.start();
    }

    /**
     * Drops the link: the app's next read fails as a lost Bluetooth link does. Waits until the
     * app's reader has seen it and its message is handled.
     */
    public void stop() throws InterruptedException {
        if (thread != null) {
            thread.interrupt();
            thread.join(2000);
        }
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t instanceof ConnectedThread) {
                t.join(5000);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Idles the main looper until the condition holds or the time is up. */
    public static boolean waitFor(BooleanSupplier condition, long millis) {
        long end = System.currentTimeMillis() + millis;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                return false;
            }
            shadowOf(Looper.getMainLooper()).idle();
            LockSupport.parkNanos(200_000);
        }
        return true;
    }

    /** Returns false when the buds reboot and drop the link. */
    private boolean answer(byte[] payload, OutputStream toApp) throws IOException {
        int command = payload[0] & 0xFF;
        commands.add(command);
        switch (command) {
            case 0x31:
                reply(toApp, 0x01, command, 0, 0, batteryMillivolts & 0xFF, batteryMillivolts >> 8);
                return true;
            case 0x32:
                reply(toApp, 0x01, command, 0, 0, rssi, rssi);
                return true;
            case 0x33:
                reply(toApp, 0x01, command, 0, 0, leader);
                return true;
            case 0x30:
                // 00 enters OTA mode, 01 leaves it
                reply(toApp, 0x01, command, 0, payload[1] == 0 && !acceptOtaMode ? 1 : 0);
                return true;
            case 0x3A:
                // hand the lead to the other bud
                leader = leader == 2 ? 3 : 2;
                reply(toApp, 0x06, command, 0);
                return true;
            case 0x36:
                image.reset();
                reply(toApp, 0x01, command, 0, 0);
                return true;
            case 0x37:
                image.write(payload, 1, payload.length - 1);
                reply(toApp, 0x01, command, 0, 0);
                return true;
            case 0x38:
                int crc = HexData.crc16(image.toByteArray());
                reply(toApp, 0x01, command, 0, 0, crc & 0xFF, crc >> 8);
                return true;
            case 0x39:
                images.add(image.toByteArray());
                reply(toApp, 0x06, command, 0);
                return true;
            case 0x3B:
                // the file system table
                reply(toApp, 0x01, command, 0, 0, 0x01, 0x00, 0x10, 0x00);
                return true;
            case 0x3C:
                // applies the firmware and reboots
                return false;
            default:
                // 0x35: a plain acknowledgement
                reply(toApp, 0x01, command, 0, 0);
                return true;
        }
    }

    /** "50 49", the kind, five unused bytes, the payload length (little-endian), the payload. */
    private static void reply(OutputStream toApp, int kind, int... payload) throws IOException {
        byte[] frame = new byte[10 + payload.length];
        frame[0] = 0x50;
        frame[1] = 0x49;
        frame[2] = (byte) kind;
        frame[8] = (byte) payload.length;
        for (int i = 0; i < payload.length; i++) {
            frame[10 + i] = (byte) payload[i];
        }
        toApp.write(frame);
        toApp.flush();
    }

    /** Reads "50 41", kind, sequence, payload length (little-endian) and the payload. */
    private static byte[] readFrame(InputStream in) throws IOException, InterruptedException {
        int previous = -1;
        int current;
        // skips what is left of an earlier frame (the last chunk's padding) up to the next "50 41"
        while (!((current = readByte(in)) == 0x41 && previous == 0x50)) {
            previous = current;
        }
        byte[] header = readFully(in, 4);
        int length = (header[2] & 0xFF) | (header[3] & 0xFF) << 8;
        return readFully(in, length);
    }

    private static int readByte(InputStream in) throws IOException, InterruptedException {
        return readFully(in, 1)[0] & 0xFF;
    }

    /** Polls, since the app's writes do not wake a waiting pipe reader. */
    private static byte[] readFully(InputStream in, int length) throws IOException, InterruptedException {
        byte[] data = new byte[length];
        int read = 0;
        while (read < length) {
            if (Thread.interrupted()) {
                throw new InterruptedException();
            }
            int available = in.available();
            if (available == 0) {
                LockSupport.parkNanos(50_000);
                continue;
            }
            read += in.read(data, read, Math.min(available, length - read));
        }
        return data;
    }
}
