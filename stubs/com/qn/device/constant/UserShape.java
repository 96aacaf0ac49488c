/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qn.device.constant;

/**
 * Stand-in for the scale vendor's body shapes (its SDK internals are not served), in the order
 * UserHelper maps them; the code is the position.
 */
public enum UserShape {
    SHAPE_NONE, SHAPE_SLIM, SHAPE_NORMAL, SHAPE_STRONG, SHAPE_PLIM;

    public int getCode() {
        return ordinal();
    }
}
