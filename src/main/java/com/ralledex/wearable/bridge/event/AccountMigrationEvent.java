package com.ralledex.wearable.bridge.event;

/**
 * Posted on the default EventBus when the account moves; AccountMigrationProtocolModule tells
 * JavaScript.
 */
public class AccountMigrationEvent {
}
