/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package sdk.internal.core.util;

import com.qingniu.qnble.scanner.ScanResult;

/**
 * Stand-in for the scale vendor's scan filter (its SDK internals are not served): the default
 * scan settings, the only ones the SDK sets, filter nothing out.
 */
public class ScanFilter2 {

    public static boolean accept(ScanResult result) {
        return result != null;
    }
}
