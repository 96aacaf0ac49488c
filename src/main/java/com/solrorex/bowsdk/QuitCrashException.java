/*
 * Unchecked exception that carries only a message.
 */
package com.solrorex.bowsdk;

public class QuitCrashException extends RuntimeException {

	public QuitCrashException(String msg) {
		super(msg);
	}
}
