package com.google.android.gms.fitness.data;

/**
 * Stand-in for the fitness platform's client library (not served by Maven Central): the app stream
 * that data points come from.
 */
public final class DataSource {
    public static final int TYPE_RAW = 0;

    private String appPackageName;
    private DataType dataType;
    private String streamName = "";
    /**
     * An unset type stays 0, so build() gives a raw source in this stub, while the library's
     * builder throws until a type is set.
     */
    private int type;

    private DataSource() {
    }

    public DataType getDataType() {
        return dataType;
    }

    public String getStreamIdentifier() {
        return type + ":" + dataType.getName() + ":" + appPackageName + ":" + streamName;
    }

    public static final class Builder {
        private final DataSource source = new DataSource();

        public Builder setAppPackageName(String packageName) {
            source.appPackageName = packageName;
            return this;
        }

        public Builder setDataType(DataType dataType) {
            source.dataType = dataType;
            return this;
        }

        public Builder setStreamName(String streamName) {
            source.streamName = streamName;
            return this;
        }

        public Builder setType(int type) {
            source.type = type;
            return this;
        }

        public DataSource build() {
            if (source.dataType == null) {
                throw new IllegalStateException("Must set data type");
            }
            return source;
        }
    }
}
