/*
 * Pairs an EventTypes tag with a payload of any type; EventSubscriber reads the tag to decide
 * whether to handle it.
 */
package com.dallara.flagmanrlsexpert.bus;

public class Event<T> {
    private EventTypes type;
    private T data;

    public Event(EventTypes type, T data) {
        this.type = type;
        this.data = data;
    }

    public EventTypes getType() {
        return type;
    }

    public T getData() {
        return data;
    }
}
