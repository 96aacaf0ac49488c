package cn.selnorex.appscommtool.core;

/**
 * Stand-in for a missing part of the vendor's time adjustment SDK: its configuration carries the
 * key the watch's verification reply is decoded with. That key is hidden by the vendor and is not
 * written here, so there is none and the verification refuses.
 */
public enum ConfigLoader {
    INSTANCE;

    private String key;

    public void load() {
        key = null;
    }

    public String getKey() {
        return key;
    }
}
