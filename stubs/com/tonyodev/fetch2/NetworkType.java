/*
 * Stand-in (see Fetch): which networks a request may use. The stand-in uses whichever is up.
 */
package com.tonyodev.fetch2;

public enum NetworkType {
    ALL
}
