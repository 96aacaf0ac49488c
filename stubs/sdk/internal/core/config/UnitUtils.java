/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package sdk.internal.core.config;

/**
 * Stand-in for the scale vendor's unit conversion (its SDK internals are not served): the app's
 * unit (0 kg, 1 lb) as the scale's unit; an unknown unit is taken as kg.
 */
public class UnitUtils {
    public static final int UNIT_KG = 0;
    public static final int UNIT_LB = 1;

    public static int convertUnit(int unit) {
        return unit == UNIT_LB ? UNIT_LB : UNIT_KG;
    }
}
