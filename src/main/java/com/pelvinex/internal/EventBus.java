/*
 * Gives the whole process one shared notifier, created lazily on the first getInstance call. Each
 * notifyListeners call first runs the parent's markChanged and refreshAll, then the parent's
 * notifyListeners with the event. removeListener and clearListeners are synchronized on the
 * instance, while addListener, notifyListeners and refreshAll are not.
 */
package com.pelvinex.internal;

/**
 * Singleton Entity-like event notifier class - alerts all listeners that an
 * update occurred, state change etc
 */
public final class EventBus extends UpdateNotifier {
    private static EventBus instance;

    private EventBus() {
    }

    public static EventBus getInstance() {
        if (instance == null) {
            instance = new EventBus();
        }
        return instance;
    }

    @Override
    public final void addListener(ModelListener listener) {
        super.addListener(listener);
    }

    @Override
    public final synchronized void removeListener(ModelListener listener) {
        super.removeListener(listener);
    }

    @Override
    public final synchronized void clearListeners() {
        super.clearListeners();
    }

    @Override
    public final void notifyListeners(Event event) {
        super.markChanged();
        super.refreshAll();
        super.notifyListeners(event);
    }

    @Override
    public final void refreshAll() {
        super.refreshAll();
    }
}
