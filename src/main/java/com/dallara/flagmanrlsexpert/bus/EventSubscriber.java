/*
 * An RxJava Action1 that passes only events whose type equals the one given at construction to the
 * subclass's onEvent and drops the rest.
 */
package com.dallara.flagmanrlsexpert.bus;

import rx.functions.Action1;

public abstract class EventSubscriber implements Action1<Event> {
    private EventTypes type;

    public EventSubscriber(EventTypes type) {
        this.type = type;
    }

    protected abstract <T> void onEvent(Event<T> event);

    @Override
    public void call(Event event) {
        // Enum constants are singletons, so comparing them by identity is exact.
        if (type == event.getType())
            onEvent(event);
    }
}
