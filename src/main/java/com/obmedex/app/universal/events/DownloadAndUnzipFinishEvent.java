/*
 * Carries the path of an unzip destination folder. The empty-string default is replaced by
 * whatever the constructor receives, null included.
 */
package com.obmedex.app.universal.events;

public class DownloadAndUnzipFinishEvent {
    private String unzippedDestinationFolder = "";


    public DownloadAndUnzipFinishEvent(String unzippedDestinationFolder) {
        this.unzippedDestinationFolder = unzippedDestinationFolder;
    }

    public String getUnzippedDestinationFolder() {
        return unzippedDestinationFolder;
    }
}
