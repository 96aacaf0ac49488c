/*
 * Checks WearableFactory's static choice of manager: a type picks its manager, Empty gives the
 * shared empty one, release falls back to empty, and init without a type brings back the last type
 * chosen.
 */
package com.ralledex.wearable.bridge;

import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.ralledex.wearable.IWearableManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class WearableFactoryTest {

    @Test
    public void choosesTheManagerOfTheTypeRestoresTheLastTypeAndReleasesToEmpty() {
        Context context = RuntimeEnvironment.getApplication();
        IWearableManager fake = WearableFactory.init(context, DeviceType.Fake);
        assertTrue(fake instanceof com.ralledex.wearable.fake.WearableManager);
        // init with Empty returns the same object as empty(), not a new manager.
        assertSame(WearableFactory.empty(), WearableFactory.init(context, DeviceType.Empty));

        WearableFactory.init(context, DeviceType.Fake);
        WearableFactory.release();
        assertSame(WearableFactory.empty(), WearableFactory.instance());
        // After Fake and release, init without a type restores Fake rather than staying empty.
        WearableFactory.init(context);
        assertTrue(WearableFactory.instance() instanceof com.ralledex.wearable.fake.WearableManager);
    }
}
