/*
 * Fakes a device scan: scan clears the list at once, then a per-call scheduler fills it with a
 * random batch after one second and ends the scan after scanTimeout seconds, each step firing the
 * base class's scan-state or list events. A generation counter, read and written under the
 * instance lock, makes the timers of an earlier scan do nothing once a newer scan has begun.
 */
package com.ralledex.wearable.fake;

import com.ralledex.wearable.BaseScanner;
import com.ralledex.wearable.Device;
import com.ralledex.wearable.IScanner;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class Scanner extends BaseScanner {
    private boolean isScanning = false;
    private int scanTimeout = 5;
    private List<Device> deviceList = new CopyOnWriteArrayList<>();
    /**
     * Bumped by every scan; the delayed tasks compare it with the value they captured when they
     * were scheduled.
     */
    private int scanGeneration = 0;

    @Override
    public void scan(boolean scanOnly) {
        final int generation;
        synchronized (this) {
            generation = ++scanGeneration;
            isScanning = true;
            fireScanStateChanged(true);
            clearDevices();
        }
        // Shutting down right after scheduling still lets both delayed tasks run, because a
        // scheduled executor keeps pending delayed tasks after shutdown by default; its thread
        // ends once they finish.
        ScheduledExecutorService executor = Executors.newSingleThreadScheduledExecutor();
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                synchronized (Scanner.this) {
                    if (generation == scanGeneration) {
                        randomDevices();
                    }
                }
            }
        }, 1, TimeUnit.SECONDS);
        // The timeout is read when scan is called, so a later setScanTimeout affects only the next
        // scan. With 0 the scan ends first, and the one-second batch still arrives afterwards
        // because the generation is unchanged.
        executor.schedule(new Runnable() {
            @Override
            public void run() {
                synchronized (Scanner.this) {
                    if (generation == scanGeneration) {
                        isScanning = false;
                        fireScanStateChanged(false);
                    }
                }
            }
        }, scanTimeout, TimeUnit.SECONDS);
        executor.shutdown();

    }

    private void clearDevices() {
        deviceList.clear();
        fireDeviceListChanged(deviceList);
    }

    private void randomDevices() {
        Random r = new Random();
        // The bound is redrawn on each pass. Draws of 3 and then 0 add only name0 and stop. A
        // first draw of 0 adds nothing, and at most four devices ever appear.
        for (int i = 0; i < r.nextInt(5); i++) {
            deviceList.add(new Device("name" + i, "uuid" + i));
        }
        fireDeviceListChanged(deviceList);
    }

    @Override
    public void setScanTimeout(int timeout) {
        scanTimeout = timeout;
    }

    @Override
    public boolean isScanning() {
        return isScanning;
    }

    @Override
    public void setDeviceFilter(IScanner.DeviceFilter filter) {
    }

    @Override
    public List<Device> getList() {
        // Returns the live list, so callers see later changes; iterating it walks a snapshot taken
        // when the iteration starts.
        return deviceList;
    }
}
