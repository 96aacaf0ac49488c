/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qingniu.scale.wsp.model.send;

/**
 * Stand-in for the scale vendor's user slot of a WSP scale (its SDK internals are not served), written from its
 * callers: the slots queued for deletion.
 */
public class VisitUser {
    private int userIndex;

    public void setUserIndex(int userIndex) {
        this.userIndex = userIndex;
    }
}
