/*
 * Stand-in (see Fetch): why a download failed.
 */
package com.tonyodev.fetch2;

public enum Error {
    /** The server answered with an error status. */
    REQUEST_NOT_SUCCESSFUL,
    /** Reading the response or writing the file failed. */
    UNKNOWN_IO_ERROR,
    /** The Fetch was closed before the request was enqueued. */
    FETCH_CLOSED
}
