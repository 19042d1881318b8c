package com.solmelor.onlinerwallet;

import android.app.Application;
import android.content.Context;

/**
 * The application: keeps the application Context for the helpers that take none
 * (AppSharedPref.getInstance(), Utils.showMessage(String)).
 */
public class WalletApplication extends Application {

    private static WalletApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }
}
