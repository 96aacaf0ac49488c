/*
 * Holds one serialized PublishSubject for the whole process. send posts a plain event or wraps it
 * with a tag, and the toObservable overloads filter by class, or by tag and then class.
 * Subscribers see only the events sent after they subscribe.
 */
package com.ralledex.ble.utils;

import io.reactivex.Observable;
import io.reactivex.subjects.PublishSubject;
import io.reactivex.subjects.Subject;

/**
 * Process-wide event bus. Plain events are picked by type; tagged events (GATT results) by tag and
 * type.
 */
public class RxBus {

    private static final RxBus instance = new RxBus();

    /**
     * toSerialized lets several threads call send at the same time without breaking the Rx onNext
     * contract.
     */
    private final Subject<Object> bus = PublishSubject.create().toSerialized();

    public static RxBus getInstance() {
        return instance;
    }

    public void send(Object event) {
        bus.onNext(event);
    }

    public void send(String tag, Object event) {
        bus.onNext(new Tagged(tag, event));
    }

    public <T> Observable<T> toObservable(Class<T> type) {
        return bus.ofType(type);
    }

    /**
     * Tags are compared ignoring case. The class filter runs on the unwrapped event, so events
     * sent without a tag never reach this stream.
     */
    public <T> Observable<T> toObservable(String tag, Class<T> type) {
        return bus.ofType(Tagged.class)
                .filter(tagged -> tagged.tag.equalsIgnoreCase(tag))
                .map(tagged -> tagged.event)
                .ofType(type);
    }

    public boolean hasObservers() {
        return bus.hasObservers();
    }

    private static class Tagged {
        final String tag;
        final Object event;

        Tagged(String tag, Object event) {
            this.tag = tag;
            this.event = event;
        }
    }
}
