/*
 * Callback that hands over a username and password for a free Wi-Fi connection.
 */
package com.solmelor.interfaces;

public interface FreeWiFiConnectListener {
    void onFreeWifiConnect(String username, String password);
}
