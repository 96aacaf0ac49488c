/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package sdk.internal.scale.config;

/**
 * Stand-in for the scale vendor's measuring settings (its SDK internals are not served): the
 * measuring method put on shared measurements.
 */
public class AppConfig {
    public static int MEASURE_METHOD = 0;
}
