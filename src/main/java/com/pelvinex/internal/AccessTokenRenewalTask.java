package com.pelvinex.internal;

/**
 * The Class AccessTokenRenewalTask.
 */
final class AccessTokenRenewalTask implements Runnable {
    /** The service. */
    private TokenRenewalService service;

    /**
     * Instantiates a new access token renewal task.
     *
     * @param service the service
     */
    AccessTokenRenewalTask(TokenRenewalService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Runs on the main thread; the service field is kept but not used.
        SessionManager.getInstance().logout(); // logout due to expired token
    }
}
