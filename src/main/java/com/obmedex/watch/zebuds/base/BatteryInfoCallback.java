/*
 * Abstract base that lets battery listeners be written as anonymous subclasses of
 * IBatteryInfoCallback.
 */
package com.obmedex.watch.zebuds.base;

import com.obmedex.watch.zebuds.callback.IBatteryInfoCallback;

public abstract class BatteryInfoCallback implements IBatteryInfoCallback {
}
