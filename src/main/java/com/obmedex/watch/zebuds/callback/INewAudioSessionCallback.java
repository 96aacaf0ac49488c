/*
 * Listener contract that reports a new audio session id or a failure message.
 */
package com.obmedex.watch.zebuds.callback;

public interface INewAudioSessionCallback {
    void onNewAudioSessionReceived(int sessionId);

    void onFail(String errorMsg);
}
