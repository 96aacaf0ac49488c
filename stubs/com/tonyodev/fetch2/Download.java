/*
 * Stand-in for Fetch's download record (see Fetch): the request and how far it has come.
 */
package com.tonyodev.fetch2;

import android.net.Uri;

import java.io.File;

public class Download {
    private final Request request;
    /** Bytes expected, -1 while unknown. */
    volatile long total = -1;
    volatile long downloaded;

    Download(Request request) {
        this.request = request;
    }

    public int getId() {
        return request.getId();
    }

    String getUrl() {
        return request.getUrl();
    }

    String getFile() {
        return request.getFile();
    }

    public Uri getFileUri() {
        return Uri.fromFile(new File(request.getFile()));
    }

    /**
     * Percent done, 0 to 100; -1 while the size is unknown.
     */
    public int getProgress() {
        if (total < 0) {
            return -1;
        }
        return total == 0 ? 100 : (int) (downloaded * 100 / total);
    }
}
