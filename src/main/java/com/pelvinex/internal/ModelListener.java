package com.pelvinex.internal;

/**
 * A listener of the EventBus.
 */
public interface ModelListener {
    void update(Event event);
}
