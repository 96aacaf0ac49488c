package com.google.android.gms.fitness.data;

import java.util.concurrent.TimeUnit;

/**
 * Stand-in for the fitness platform's client library (not served by Maven Central): a named span
 * of one activity.
 */
public final class Session {
    private String name;
    private String identifier;
    private String description;
    private String activity;
    private long startMillis;
    private long endMillis;

    private Session() {
    }

    public String getName() {
        return name;
    }

    public String getIdentifier() {
        return identifier;
    }

    /**
     * Always null, as this builder has no setDescription, unlike the library's.
     */
    public String getDescription() {
        return description;
    }

    public String getActivity() {
        return activity;
    }

    public long getStartTime(TimeUnit unit) {
        return unit.convert(startMillis, TimeUnit.MILLISECONDS);
    }

    public long getEndTime(TimeUnit unit) {
        return unit.convert(endMillis, TimeUnit.MILLISECONDS);
    }

    public static final class Builder {
        private final Session session = new Session();

        public Builder setName(String name) {
            session.name = name;
            return this;
        }

        public Builder setIdentifier(String identifier) {
            session.identifier = identifier;
            return this;
        }

        public Builder setActivity(String activity) {
            session.activity = activity;
            return this;
        }

        public Builder setStartTime(long time, TimeUnit unit) {
            session.startMillis = unit.toMillis(time);
            return this;
        }

        public Builder setEndTime(long time, TimeUnit unit) {
            session.endMillis = unit.toMillis(time);
            return this;
        }

        /** A session needs a start time, and an end time that is not before it. */
        public Session build() {
            // An end time of zero is refused here, though the library's builder accepts it for a
            // session still in progress.
            if (session.startMillis <= 0 || session.endMillis < session.startMillis) {
                throw new IllegalStateException("Invalid session time interval");
            }
            return session;
        }
    }
}
