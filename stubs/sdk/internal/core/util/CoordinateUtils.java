/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package sdk.internal.core.util;

import java.util.Locale;

/**
 * Stand-in for the scale vendor's coordinate check (its SDK internals are not served): a
 * coordinate is a decimal number of degrees between -180 and 180, sent to the scale with six
 * decimals.
 */
public class CoordinateUtils {

    public static boolean isValid(String coordinate) {
        try {
            double value = Double.parseDouble(coordinate.trim());
            return value >= -180 && value <= 180;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public static String convert(String coordinate) {
        return String.format(Locale.US, "%.6f", Double.parseDouble(coordinate.trim()));
    }
}
