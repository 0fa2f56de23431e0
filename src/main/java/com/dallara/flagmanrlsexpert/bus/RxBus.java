/*
 * Singleton event bus: send pushes an event to every current subscriber of toObservable. The
 * serialized subject lets events be sent from any thread, and a late subscriber misses events sent
 * before it subscribed.
 */
package com.dallara.flagmanrlsexpert.bus;

import rx.Observable;
import rx.subjects.PublishSubject;
import rx.subjects.SerializedSubject;
import rx.subjects.Subject;

/**
 * Process-wide event bus: what is sent reaches every current subscriber.
 */
public class RxBus {
    private static final RxBus instance = new RxBus();

    private final Subject<Event, Event> bus = new SerializedSubject<>(PublishSubject.<Event>create());

    public static RxBus getInstance() {
        return instance;
    }

    public void send(Event event) {
        bus.onNext(event);
    }

    public Observable<Event> toObservable() {
        return bus;
    }
}
