/*
 * Notifies registered ModelListeners of an Event, but only once markChanged has flagged a change
 * since the last notification. Listeners sit in a synchronized Vector, and duplicates are ignored.
 */
package com.pelvinex.internal;

import java.util.Vector;

public class UpdateNotifier {

    private boolean changed;
    private Vector<ModelListener> listeners;

    public UpdateNotifier() {
        changed = false;
        listeners = new Vector<>();
    }

    public synchronized void addListener( ModelListener l ) {
        if (!listeners.contains(l)) {
            listeners.addElement(l);
        }
    }

    public synchronized void removeListener( ModelListener l ) {
        listeners.removeElement(l);
    }

    public synchronized void clearListeners() {
        listeners
                .removeAllElements();
    }

    protected final synchronized void markChanged() {
        changed = true;
    }

    private synchronized void clearChanged() {
        changed = false;
    }

    /**
     * Copies the listeners and clears the flag under the lock, then calls them outside it in
     * reverse registration order; a second call without markChanged does nothing.
     */
    public void notifyListeners( Event event ) {
        Object[] listenersCopy;

        synchronized (this) {
            if (!this.changed) {
                return;
            }

            listenersCopy = listeners.toArray();
            clearChanged();
        }

        for (int i = listenersCopy.length - 1; i >= 0; i--) {
            ((ModelListener) listenersCopy[i]).update(event);
        }
    }

    public synchronized void refreshAll() {
        for (int i = 0; i < listeners.size(); i++) {
            listeners
                    .get(i);

        }
    }

}
