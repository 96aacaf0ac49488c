package com.tonyodev.fetch2;

/**
 * Stand-in (see Fetch): a request's priority. The stand-in runs requests in the order they come.
 */
public enum Priority {
    HIGH
}
