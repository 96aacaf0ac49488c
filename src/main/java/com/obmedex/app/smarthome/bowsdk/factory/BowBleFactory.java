/*
 * Holds the manager in use. It starts as the cached do-nothing manager, and init(context) replaces
 * it with the result of BowBleManager.init(context) and returns that.
 */
package com.obmedex.app.smarthome.bowsdk.factory;

import android.content.Context;

import com.obmedex.app.smarthome.bowsdk.BowBleManager;
import com.obmedex.app.smarthome.bowsdk.ifs.IBowBleManager;

public class BowBleFactory {
    /**
     * Has no initializer, so the value set by the empty() call in the next field's initializer is
     * kept.
     */
    private static IBowBleManager emptyBleManger;
    private static IBowBleManager instance = empty();

    public static IBowBleManager init(Context context) {
        instance = BowBleManager.init(context);
        return instance;
    }

    public static IBowBleManager empty() {
        if (emptyBleManger == null) {
            emptyBleManger = new com.obmedex.app.smarthome.bowsdk.empty.BowBleManager();
        }
        return emptyBleManger;
    }

}
