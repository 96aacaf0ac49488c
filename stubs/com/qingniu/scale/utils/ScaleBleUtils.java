/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package com.qingniu.scale.utils;

import com.qingniu.qnble.scanner.ScanResult;

/**
 * Stand-in for the scale vendor's recognition of its scales (its SDK internals are not served).
 * A scale is told by the vendor's own advertising format, which this stand-in does not know: no
 * advertisement is taken for one of its scales, and none has a scale type (0).
 */
public class ScaleBleUtils {

    public static boolean isQNScale(ScanResult result) {
        return false;
    }

    public static int checkScaleType(ScanResult result) {
        return 0;
    }
}
