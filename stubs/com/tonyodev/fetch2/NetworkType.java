package com.tonyodev.fetch2;

/**
 * Stand-in (see Fetch): which networks a request may use. The stand-in uses whichever is up.
 */
public enum NetworkType {
    ALL
}
