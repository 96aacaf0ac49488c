package cn.selnorex.appscommtool.core;

/**
 * Stand-in for a missing part of the vendor's time adjustment SDK: it would decode the watch's
 * verification reply with the vendor's key. No decoder is written, so nothing decodes and the
 * verification refuses.
 */
public enum ResponseDecoder {
    INSTANCE;

    public String decode(byte[] bytes, String key) {
        return null;
    }
}
