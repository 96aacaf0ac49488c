/*
 * Carries no data; only its class distinguishes it from other events.
 */
package com.obmedex.app.universal.events;

public class EqualizerInitializedEvent {
}
