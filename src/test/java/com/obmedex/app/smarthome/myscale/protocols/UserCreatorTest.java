/*
 * Checks UserHelper's shape and goal mapping and UserCreator.loadSavedPersonalInfo, which reads a
 * profile saved by PersonalProtocol.setPersonalInfo before passing it to the scale's SDK. The SDK
 * is not initialised here, so results are judged by null returns and by the entries logged under
 * the UserCreator tag: the SDK's refusal when the profile converts, or a birthday parse error when
 * it does not.
 */
package com.obmedex.app.smarthome.myscale.protocols;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.app.Application;

import com.obmedex.app.smarthome.myscale.bean.User;
import com.obmedex.app.smarthome.myscale.bean.UserHelper;
import com.obmedex.app.smarthome.protocols.callback.SetResultCallback;
import com.qn.device.constant.UserGoal;
import com.qn.device.constant.UserShape;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The conversions that run before the scale's SDK is asked (and refuses: it has no licence).
 */
@RunWith(RobolectricTestRunner.class)
public class UserCreatorTest {
    /**
     * Ignores both outcomes; setPersonalInfo is judged only by what UserCreator reads afterwards.
     */
    private static final SetResultCallback SAVED = new SetResultCallback() {
        @Override
        public void onSuccess() {
        }

        @Override
        public void onFailed(int code, String message) {
        }
    };

    @Test
    public void shapeAndGoalMapByNumberAndFallBackToNone() {
        User user = new User();
        user.setChoseShape(3);
        user.setChoseGoal(6);
        // 3 maps to SHAPE_STRONG and 6 to POWER_OFTEN_RUN.
        assertEquals(UserShape.SHAPE_STRONG, UserHelper.GetUserShape(user));
        assertEquals(UserGoal.POWER_OFTEN_RUN, UserHelper.GetUserGoal(user));
        user.setChoseShape(5);
        user.setChoseGoal(-1);
        // 5 and -1 are outside the mapped numbers and fall back to the NONE values.
        assertEquals(UserShape.SHAPE_NONE, UserHelper.GetUserShape(user));
        assertEquals(UserGoal.GOAL_NONE, UserHelper.GetUserGoal(user));
    }

    @Test
    public void savedProfileGoesToTheSdkTwiceForANewUser() {
        Application app = RuntimeEnvironment.getApplication();
        new PersonalProtocol(app).setPersonalInfo("acc", false, 165, 60, "1990-04-15", "Kim", SAVED);
        // A new user, passed as -1 and -1, gives null and two log entries, the first being the
        // SDK's refusal.
        assertNull(new UserCreator(app).loadSavedPersonalInfo(-1, -1, null));
        assertEquals(2, ShadowLog.getLogsForTag("UserCreator").size());
        assertEquals("create user message:the SDK is not initialised", ShadowLog.getLogsForTag("UserCreator").get(0).msg);
    }

    @Test
    public void birthdayInAnotherFormatIsLoggedAndLeftOut() {
        Application app = RuntimeEnvironment.getApplication();
        new PersonalProtocol(app).setPersonalInfo("acc", true, 180, 80, "15.04.1990", "Ben", SAVED);
        new UserCreator(app).loadSavedPersonalInfo(1, 2, null);
        // A dotted birthday fails to parse: the error is logged first, and two entries are still
        // logged in all.
        assertEquals("= parse birthday error", ShadowLog.getLogsForTag("UserCreator").get(0).msg);
        assertEquals(2, ShadowLog.getLogsForTag("UserCreator").size());
    }

    @Test
    public void birthdayWithoutZeroPaddingStillReachesTheSdk() {
        Application app = RuntimeEnvironment.getApplication();
        new PersonalProtocol(app).setPersonalInfo("acc", true, 180, 80, "1990-4-5", "Ben", SAVED);
        new UserCreator(app).loadSavedPersonalInfo(1, 2, null);
        // A month and day without leading zeros still parse, since the first entry is the SDK's
        // refusal, not a parse error.
        assertEquals("create user message:the SDK is not initialised", ShadowLog.getLogsForTag("UserCreator").get(0).msg);
    }

    @Test
    public void nothingSavedYetGivesNoUser() {
        assertNull(new UserCreator(RuntimeEnvironment.getApplication()).loadSavedPersonalInfo(-1, -1, null));
    }
}
