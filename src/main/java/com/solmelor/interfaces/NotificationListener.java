package com.solmelor.interfaces;

/**
 * Callback invoked when a notification is received.
 */
public interface NotificationListener {
    /**
     * Carries no payload, so listeners must fetch any new data themselves.
     */
    void onNotificationReceive();
}
