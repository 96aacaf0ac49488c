/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.yl.pack;

/**
 * Stand-in for the vendor's packer of licence files and measurement hashes (not served). The
 * packed form is the vendor's and is not decoded here, so the licence check stays in force:
 * unpack answers null for everything, which the callers treat as data they cannot read.
 */
public class YLPacker {

    public static String unpack(String packed) {
        return null;
    }
}
