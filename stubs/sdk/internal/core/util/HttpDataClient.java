/* Stand-in for part of the scale vendor's SDK, whose internals are not served: written from its callers. */
package sdk.internal.core.util;

import java.io.IOException;

/**
 * Stand-in for the scale vendor's licence server (its SDK internals and server are not served):
 * it always refuses, so the SDK falls back to the licence it already holds.
 */
public class HttpDataClient {

    public static String fetch(String appId) throws IOException {
        throw new IOException("the licence server refuses app id " + appId);
    }
}
