/*
 * Callback with no arguments, named for a change to user info.
 */
package com.solmelor.interfaces;

public interface UpdateUserInfoListener {
    void onUpdateUserInfo();
}
