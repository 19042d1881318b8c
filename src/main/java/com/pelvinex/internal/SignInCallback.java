/*
 * Callback with two hooks, one to save credentials and one to clear the form.
 */
package com.pelvinex.internal;

public interface SignInCallback {
    void onSaveCredentials();

    void onClearForm();
}
