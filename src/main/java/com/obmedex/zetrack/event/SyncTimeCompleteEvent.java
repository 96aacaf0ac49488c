/*
 * Marker event with no data; subscribers react to its type alone.
 */
package com.obmedex.zetrack.event;

public class SyncTimeCompleteEvent {
}
