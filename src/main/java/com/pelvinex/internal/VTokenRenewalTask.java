package com.pelvinex.internal;

/**
 * The Class VTokenRenewalTask.
 */
final class VTokenRenewalTask implements Runnable {
    /** service. */
    private TokenRenewalService service;

    /**
     * Instantiates a new VToken renewal task.
     *
     * @param service service
     */
    VTokenRenewalTask(TokenRenewalService service) {
        this.service = service;
    }

    @Override
    public void run() {
        // Same logout as the access token task, posted when the v-token session expires.
        SessionManager.getInstance().logout(); // logout due to expired token
    }
}
