/*
 * Shows a full-screen splash for one second, applies the saved language, then opens the login
 * screen and finishes itself. The wait runs on a background thread, so onCreate returns at once.
 * The class also implements INetworkListener and has helpers for fetching the language list and
 * setting a language. Successful responses are ignored, while an error shows its message and opens
 * the dashboard or the sign-in screen depending on the stored login flag.
 */
package com.solmelor.onlinerwallet;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.WindowManager;

import com.solmelor.Volley.RestNetworkRequestHandler;
import com.solmelor.interfaces.INetworkListener;
import com.solmelor.models.BaseModel;
import com.solmelor.models.LanguagePojo;
import com.solmelor.utils.AppSharedPref;
import com.solmelor.utils.Utils;

import java.util.HashMap;

public class SplashActivity extends AppCompatActivity  implements INetworkListener {

    public static final String TAG = "SplashActivity";

    /**
     * Tags that identify which language request a callback belongs to.
     */
    private static final Object TAG_LANGUAGE = "languages";
    private static final Object TAG_CHANGE_LANGUAGE = "change_language";
    private static final Object TAG_LANGUAGE_LIST = "language_list";
    Context context;

    AppSharedPref pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);
        // The fullscreen flag is set before the layout is inflated.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_splash);

        pref = AppSharedPref.getInstance();
        context= this;

        // Shows the splash screen for 1 second, then opens the login screen
        Thread splashThread = new Thread() {

            @Override
            public void run() {
                super.run();

                try {
                    // If the sleep is interrupted, the trace is printed and the code goes straight
                    // on to the next screen.
                    sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                // The saved language is applied before LoginActivity starts, so that screen opens
                // in it.
                Utils.setLanguageFromAppSharedPrefs(SplashActivity.this);
                startActivity(new Intent(SplashActivity.this, LoginActivity.class));
                finish();
            }

        };
        splashThread.start();
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        super.onDestroy();
    }

    void apiCallForGetLanguage() {

        // Fetches the language list with no headers, tagged TAG_LANGUAGE and parsed as
        // LanguagePojo.
        RestNetworkRequestHandler restNetworkRequestHandler = new RestNetworkRequestHandler(this, this);
        restNetworkRequestHandler.getRequestApi("https://lang.pay-backend.example:2408/api/languages", new HashMap<String, String>(), TAG_LANGUAGE, null, LanguagePojo.class);
    }

    void apiCallForChangeLanguage(String languageSelected) {
        RestNetworkRequestHandler restNetworkRequestHandler = new RestNetworkRequestHandler(this, this);
        HashMap<String, String> headers = new HashMap<>();
        // Sends the stored auth key as a header and the chosen language as a form parameter,
        // tagged TAG_CHANGE_LANGUAGE.
        headers.put("auth_key", pref.getAuthKey());
        HashMap<String, String> params = new HashMap<>();
        params.put("language", languageSelected);
        restNetworkRequestHandler.postRequestApi("https://apps.pay-service.example/api/setLanguage", params, headers, TAG_CHANGE_LANGUAGE, null, LanguagePojo.class);
    }

    @Override
    public void onResponseReceive(BaseModel response, Object tag, Object requestObject) {
    }

    @Override
    public void onError(BaseModel errorResponse, Object tag, Object requestObject) {
        // Every error, whatever its tag, shows the server message and then leaves the splash.
        Utils.showMessage(errorResponse.getMessage());

        // The stored login flag chooses the dashboard for a logged-in user and the sign-in screen
        // otherwise.
        if (pref.isLogin()) {
            startActivity(new Intent(this, DashboardActivity.class));
        } else {

            startActivity(new Intent(this, LoginActivity.class));

        }
    }
}
