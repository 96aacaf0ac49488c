/*
 * Abstract base that lets session listeners be written as anonymous subclasses of
 * INewAudioSessionCallback.
 */
package com.obmedex.watch.zebuds.base;

import com.obmedex.watch.zebuds.callback.INewAudioSessionCallback;

public abstract class NewAudioSessionCallback implements INewAudioSessionCallback {
}
