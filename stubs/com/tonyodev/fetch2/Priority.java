/*
 * Stand-in (see Fetch): a request's priority. The stand-in runs requests in the order they come.
 */
package com.tonyodev.fetch2;

public enum Priority {
    HIGH
}
