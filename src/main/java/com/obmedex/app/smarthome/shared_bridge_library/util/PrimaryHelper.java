package com.obmedex.app.smarthome.shared_bridge_library.util;

/**
 * Values a promise or an event carries to JavaScript as they are.
 */
public class PrimaryHelper {
    public static boolean isPrimary(Object value) {
        return value == null
                || value instanceof String
                || value instanceof Boolean
                || value instanceof Integer
                || value instanceof Double
                || value instanceof Float;
    }
}
