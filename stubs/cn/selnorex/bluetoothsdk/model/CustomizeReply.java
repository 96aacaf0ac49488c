package cn.selnorex.bluetoothsdk.model;

/**
 * Stand-in for the watch vendor's SDK (not served): one quick reply stored on the watch, its
 * 1-based place, the checksum the watch names it by, and its text.
 */
public class CustomizeReply {
    public int index;
    public int crc;
    public String content;

    public CustomizeReply(int index, int crc, String content) {
        this.index = index;
        this.crc = crc;
        this.content = content;
    }
}
