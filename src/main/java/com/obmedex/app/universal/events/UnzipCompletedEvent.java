/*
 * FileHelper.unzip posts this event with the absolute path of every extracted entry, directories
 * included, and it holds that list as passed.
 */
package com.obmedex.app.universal.events;

import java.util.List;

public class UnzipCompletedEvent {
    private List<String> zippedFileName;

    public UnzipCompletedEvent(List<String> zippedFileName) {
        this.zippedFileName = zippedFileName;
    }

    public List<String> getZippedFileName() {
        return zippedFileName;
    }
}
