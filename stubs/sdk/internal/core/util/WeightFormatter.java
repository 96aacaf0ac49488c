/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package sdk.internal.core.util;

import java.util.Locale;

import sdk.internal.core.config.UnitUtils;

/**
 * Stand-in for the scale vendor's weight text (its SDK internals are not served): a weight in kg
 * written in the scale's unit with one decimal.
 */
public class WeightFormatter {
    private static final double LB_PER_KG = 2.2046226;

    public static String format(double weightKg, int scaleUnit) {
        if (scaleUnit == UnitUtils.UNIT_LB) {
            return String.format(Locale.US, "%.1flb", weightKg * LB_PER_KG);
        }
        return String.format(Locale.US, "%.1fkg", weightKg);
    }
}
