/*
 * Reads and writes the watch's sport challenge and registers a listener for Challenge values the
 * watch pushes; every call answers through a callback rather than a return value.
 */
package com.ralledex.wearable.universal;

import com.ralledex.wearable.universal.callback.GetResultCallback;
import com.ralledex.wearable.universal.callback.NotifyCallback;
import com.ralledex.wearable.universal.callback.SetResultCallback;

/**
 * A sport challenge set on the watch, and its result.
 */
public interface IChallengeProtocol extends IWearableProtocol {
    /**
     * Declares no fields.
     */
    class Challenge {
    }

    void getChallenge(GetResultCallback<Challenge> callback);

    void setChallenge(Challenge challenge, SetResultCallback callback);

    void setChallengeResultListener(NotifyCallback<Challenge> callback);
}
