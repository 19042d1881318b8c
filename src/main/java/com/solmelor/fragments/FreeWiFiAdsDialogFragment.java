/*
 * Joins a fixed open Wi‑Fi network, walks its captive portal in a WebView, plays a video ad and
 * reports the finished view so the caller receives an internet‑grant URL and token. onCreateView
 * builds the views and asks WifiManager to join the network while MyWifiStateReceiver watches
 * state changes, and a match loads a check page into the WebView. MyWebViewClient captures
 * hs_server and Qv from navigations, and once both are set a finished page triggers
 * getOnlinerVideoAds. That request feeds the VideoView; completion triggers
 * apiCallToConfirmAdView, whose success notifies FreeWiFiConnectListener, and every failure stops
 * playback and dismisses.
 */
package com.solmelor.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.media.MediaPlayer;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v7.app.AlertDialog;
import android.text.Html;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.Toast;
import android.widget.VideoView;

import com.android.volley.AuthFailureError;
import com.android.volley.NetworkResponse;
import com.android.volley.NoConnectionError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.TimeoutError;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.solmelor.interfaces.FreeWiFiConnectListener;
import com.solmelor.models.FreeWiFiAdsPojo;
import com.solmelor.models.OnlinerAds;
import com.solmelor.models.OnlinerConfirmAdViewResponse;
import com.solmelor.onlinerwallet.R;
import com.solmelor.utils.AppSharedPref;
import com.solmelor.utils.Utils;
import com.solmelor.vollyimage.VolleyMultipartRequest;
import com.solmelor.vollyimage.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * The fragment is its own click, prepared, completion and error listener, so initViews wires this
 * one instance to both the close button and the VideoView callbacks.
 */
public class FreeWiFiAdsDialogFragment extends RevealDialogFragment implements View.OnClickListener,
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {
    public static final String TAG = FreeWiFiAdsDialogFragment.class.getSimpleName();

    /*
       START:
       Variables for Free WiFi operations
     */
    private static final String TAG_ONLINER_CONFIRM_AD_VIEW = "ONLINER_CONFIRM_AD_VIEW";

    /**
     * Stays null when no activity is attached during initWiFiManager; connectFreeWiFiSSID and the
     * receiver check it before use.
     */
    private WifiManager mWifiManager = null;
    private WifiConfiguration mWiFiConfiguration = null;
    /**
     * Set only inside getHeaders of the ad request, then reused as the bearer token of the confirm
     * request and handed to the listener, so the confirm call depends on the ad request having
     * built its headers first.
     */
    private String mJWTToken = "";
    /**
     * Gson JSON of mData, built in initData only when data was passed; otherwise it keeps the
     * empty default.
     */
    private String mHtml = "";
    /**
     * Video URI taken from the ad reply and given to the VideoView, which then prepares it
     * asynchronously.
     */
    private String mVideoAd = "";
    /**
     * Base of the confirm endpoint; apiCallToConfirmAdView appends its own parameters with '&', so
     * this URL is expected to already carry a query part.
     */
    private String mConfirmedViewUrl = "";
    /**
     * Empty means not yet seen; MyWebViewClient fills it from the first navigation URL that has an
     * hs_server query parameter and never overwrites it after that.
     */
    private String hs_server = "";
    /**
     * Captured the same way as hs_server, from the Qv query parameter; both must be non-empty
     * before the ad request is sent.
     */
    private String Qv = "";

    // Broadcast Receiver Variables
    private MyWifiStateReceiver mWifiStateReceiver = null;

    /**
     * Kept so a new prompt first dismisses one that is still showing instead of stacking two
     * dialogs.
     */
    private AlertDialog wirelessSettingsAlertDialog;

    // Boolean flags for Broadcast Receiver
    private boolean wifiWasConnecting = false;
    /**
     * Works together with wifiWasConnecting: a CONNECTED event for another SSID only prompts for
     * Wi‑Fi settings after the receiver has seen both a DISCONNECTED and a CONNECTING event, so
     * one that arrives before any switch is ignored.
     */
    private boolean wifiDidDisconnect = false;
    /**
     * Set once the target SSID connects; onResume then skips registering the receiver again.
     */
    private boolean isFreeWiFiConnected = false;

    // END: Variables for Free WiFi operations

    /*
        START:
        Varialbles for MediaPlayer operations
    */
    private static int mVideoAdDuration = 0;

    /**
     * Its click listener is removed while an ad with a known duration plays and restored on
     * completion, so taps do nothing during playback.
     */
    private ImageButton mCloseBtn;
    /**
     * Static so the static countdown runnable can update it; each new instance replaces it with
     * its own button in initViews.
     */
    private static Button mVideoDurationBtn;
    /**
     * Shown while a connection, page load or request is pending and hidden when a page finishes,
     * the video is prepared or a request fails.
     */
    private FrameLayout flFreeWiFiAds;
    private WebView mWebView;
    private VideoView mVideoView;

    // Handler for updating the video playback progress time
    private static Handler mHandler = null;
    /**
     * Counts down in whole seconds: each run subtracts 1000 ms and reschedules itself only while
     * time remains.
     */
    private static Runnable mVideoPlaybackRunnable = new Runnable() {
        @Override
        public void run() {
            mVideoAdDuration -= 1000;
            Log.i(TAG, "handler.postDelayed.run: mVideoAdDuration: " + mVideoAdDuration);

            // With 3500 ms at onPrepared the label reads 3, then 2 (2500), 1 (1500) and 0 (500,
            // shown because 500 / 1000 is 0); the next run reaches -500 and stops without touching
            // the label.
            if (mVideoAdDuration > 0) {
                mVideoDurationBtn.setText(mVideoAdDuration / 1000 + "");
                mHandler.postDelayed(this, 1000);
            }
        }
    };
    /**
     * Receives the grant URL and token after a successful confirm call; a null listener means
     * nothing is notified.
     */
    private FreeWiFiConnectListener mFreeWifiConnectListener;

    /*
        END:
        Varialbles for MediaPlayer operations
    */
    /*
        START:
        New Onliner app features changes
    */
    private FreeWiFiAdsPojo mData;
    /**
     * onPageFinished fires for every page load, so this flag keeps the ad request to a single send
     * per instance.
     */
    private boolean isAlreadyFetchingOnlinerAds = false;
    private AppSharedPref pref;
    /*
        END:
        New Onliner app features changes
    */

    public static FreeWiFiAdsDialogFragment newInstance(final int cx, final int cy, FreeWiFiAdsPojo data, FreeWiFiConnectListener listener) {
        // cx, cy, the data and the listener are written straight into fields, not into the
        // argument bundle.
        FreeWiFiAdsDialogFragment fragment = new FreeWiFiAdsDialogFragment();
        fragment.cx = cx;
        fragment.cy = cy;
        fragment.mData = data;
        fragment.mFreeWifiConnectListener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(@android.support.annotation.NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: cx: " + cx + ", cy: " + cy);
        mView = inflater.inflate(R.layout.fragment_free_wifi_ads, container, false);
        // Order matters: connectFreeWiFiSSID uses flFreeWiFiAds from initViews, mWifiManager from
        // initWiFiManager and mWiFiConfiguration from initWiFiConfiguration.
        initViews(mView);
        initData();
        initWiFiManager();
        initWiFiConfiguration();
        connectFreeWiFiSSID();

        if (getActivity() != null) {
            Utils.getDensityName(getActivity());
        }
        // The layout inflated above is stored in the inherited mView and mRootLayout; the returned
        // view comes from the superclass.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    /***
     * Initialize views and related listeners used in this fragment
     *
     * @param mView
     */
    private void initViews(View mView) {
        Log.d(TAG, "initViews: ");
        // Assigned before super.onCreateView runs, because onCreateView calls initViews first.
        mRootLayout = mView.findViewById(R.id.rootLayout);

        flFreeWiFiAds = (FrameLayout) mView.findViewById(R.id.flFreeWiFiAds);
        // Hidden at first; connectFreeWiFiSSID shows it again right after in the same onCreateView
        // pass.
        flFreeWiFiAds.setVisibility(View.GONE);

        mCloseBtn = (ImageButton) mView.findViewById(R.id.btnClose);
        mCloseBtn.setOnClickListener(this);

        mVideoDurationBtn = (Button) mView.findViewById(R.id.btnVideoDuration);
        // Placeholder until onPrepared writes the remaining seconds.
        mVideoDurationBtn.setText("...");

        mVideoView = (VideoView) mView.findViewById(R.id.vvFreeWiFiAds);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnErrorListener(this);
        // Stays hidden until an ad URI arrives in getOnlinerVideoAds.
        mVideoView.setVisibility(View.GONE);

        mWebView = (WebView) mView.findViewById(R.id.wvFreeWiFiAds);
        WebSettings mWebSettings = mWebView.getSettings();
        // JavaScript runs in loaded pages, and MyWebViewClient intercepts every navigation so the
        // portal parameters can be read from its URLs.
        mWebSettings.setJavaScriptEnabled(true);
        mWebSettings.setBuiltInZoomControls(true);
        mWebView.setWebViewClient(new MyWebViewClient());
        // Each override only logs and then defers to the default handling for alert, confirm and
        // prompt dialogs.
        mWebView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                Log.d(TAG, "onJsAlert: ");
                return super.onJsAlert(view, url, message, result);
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result) {
                Log.d(TAG, "onJsConfirm: ");
                return super.onJsConfirm(view, url, message, result);
            }

            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result) {
                Log.d(TAG, "onJsPrompt: ");
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });
    }

    /***
     * Initialize data used in this fragment
     */
    private void initData() {
        Log.d(TAG, "initData: ");
        pref  = AppSharedPref.getInstance();
        // A new Handler bound to the thread running onCreateView, so the countdown runs there; the
        // static field is replaced by each instance that reaches initData.
        mHandler = new Handler();

        if (this.mData != null) {
            // Serialised only when data was supplied; a null mData leaves mHtml empty.
            mHtml = new Gson().toJson(mData);
            Log.i(TAG, "initData: mHtml prepared");
        }
    }

    /***
     * Initiate WiFi Manager object for serving WiFi related operations
     */
    private void initWiFiManager() {
        Log.d(TAG, "initWiFiManager: ");
        if (getActivity() != null) {
            // Uses the application context to look up the Wi‑Fi service.
            mWifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
    }

    /***
     * Build an open-network configuration for the free WiFi SSID
     */
    private void initWiFiConfiguration() {
        Log.d(TAG, "initWiFiConfiguration: ");
        mWiFiConfiguration = new WifiConfiguration();
        // The SSID is wrapped in double quotes, the form WifiConfiguration uses for a plain-text
        // name; the receiver compares against the same quoted form.
        mWiFiConfiguration.SSID = "\"".concat(".@Chatuchak Free Wi-Fi").concat("\"");
        mWiFiConfiguration.status = WifiConfiguration.Status.ENABLED;
        // A high priority for the added network.
        mWiFiConfiguration.priority = 100000;
        // Key management NONE marks an open network with no password.
        mWiFiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume: ");
        super.onResume();
        // Recomputed on every resume from the current display size.
        setFragmentSize();
        getActivity();
        // Registers again only while the target network is not yet joined and no receiver is held;
        // onPause unregisters it, so a pause and resume before connecting restores listening.
        if (!isFreeWiFiConnected && mWifiStateReceiver == null) {
            setupBroadcastReceiver();
        }
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause: ");
        super.onPause();
        // Every pause wipes WebView cache, history and cookies and stops listening for network
        // changes.
        clearWebViewCache();
        removeBroadcastReceiver();
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView: ");
        super.onDestroyView();
    }

    /***
     * Sets height and width for this fragment
     */
    public void setFragmentSize() {
        Log.d(TAG, "setFragmentSize: ");
        if (getActivity() != null) {
            // Reads the full display size in pixels from the activity's WindowManager.
            Display display = ((WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            if (getDialog() != null) {

                // The dialog takes 95% of the display width, e.g. 1080 px gives (int) 1026.0 =
                // 1026, and wraps its content height; nothing happens before the dialog exists.
                getDialog().getWindow().setLayout((int) (width * 0.95), WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /***
     * onClick listener for all views in this fragment
     *
     * @param v
     */
    @Override
    public void onClick(View v) {
        Log.d(TAG, "onClick: ");
        // Only the close button is handled here; it stops the countdown and playback before
        // dismissing.
        if (v.getId() == R.id.btnClose) {
            Log.v(TAG, "onClick: btnClose");
            stopMediaPlayer();
            dismiss();
        }
    }

    /*************
     * FUNCTIONS FOR WiFi OPERATIONS
     ********/

    /***
     * Setup WiFi configuration with free WiFi SSID
     */
    private void connectFreeWiFiSSID() {
        Log.d(TAG, "connectFreeWiFiSSID: ");
        // Shows the overlay while the join is in progress.
        flFreeWiFiAds.setVisibility(View.VISIBLE);
        // Registered before the network calls below so the state changes they cause are caught;
        // the field is then non-null, so the first onResume does not register a second receiver.
        setupBroadcastReceiver();

        if (mWifiManager != null) {
            if (!mWifiManager.isWifiEnabled()) {
                // Turns the radio on first when Wi‑Fi is off.
                mWifiManager.setWifiEnabled(true);
            }

            try {
                // addNetwork returns -1 on failure; if the device is already on this exact quoted
                // SSID the method simply returns with the receiver still registered, otherwise the
                // throw leads to the settings prompt below.
                int netId = mWifiManager.addNetwork(mWiFiConfiguration);
                if (netId == -1) {
                    if (!mWiFiConfiguration.SSID.equals(mWifiManager.getConnectionInfo().getSSID())) {
                        throw new IllegalStateException("addNetwork failed");
                    }
                    return;
                }
                // Disconnecting, enabling the new network with attemptConnect true and
                // reconnecting is what produces the DISCONNECTED and CONNECTING events that arm
                // the receiver's flags.
                mWifiManager.disconnect();
                mWifiManager.enableNetwork(netId, true);
                mWifiManager.reconnect();
            } catch (Exception e) {
                Log.e(TAG, "connectFreeWiFiSSID: SSID not found");
                showAlertDialogForWirelessSettings();
                removeBroadcastReceiver();
            }
        }
    }

    /**
     * Each call creates a fresh receiver, overwrites the field and registers it on the activity
     * for NETWORK_STATE_CHANGED_ACTION only; nothing happens without an activity.
     */
    private void setupBroadcastReceiver() {
        Log.d(TAG, "setupBroadcastReceiver: ");
        if (getActivity() != null) {

            ////to detect changes in connectivity
            mWifiStateReceiver = new MyWifiStateReceiver();
            getActivity().registerReceiver(mWifiStateReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        }
    }

    /**
     * method for removing Broadcastreceivers
     */
    private void removeBroadcastReceiver() {
        Log.d(TAG, "removeBroadcastReceiver: ");
        // Without an attached activity nothing is unregistered.
        if (getActivity() != null) {

            if (mWifiStateReceiver != null) {
                getActivity().unregisterReceiver(mWifiStateReceiver);
                // Cleared so repeated calls do nothing and onResume can register a new receiver.
                mWifiStateReceiver = null;
            }
        }
    }

    /*************
     * END: FUNCTIONS FOR WiFi OPERATIONS
     ********/

    // REQ/RESP TO OBTAIN ONLINER VIDEO AD URL : [SOLMELOR TO ONLINER]
    private void getOnlinerVideoAds() {
        // Posts six form fields from mData with a bearer token built from its msisdn and MAC
        // address; success prepares the video, any failure dismisses.
        Log.d(TAG, "getOnlinerVideoAds: ");
        flFreeWiFiAds.setVisibility(View.VISIBLE);
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, "https://wifi.partner.example/get_ads_api.php", new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                Log.d(TAG, "getOnlinerVideoAds:multipartRequest.onResponse(): ");
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "onResponseReceive: TAG_GET_ONLINER_AD", Toast.LENGTH_SHORT).show();
                }
                // The raw body is decoded with the platform default charset.
                String resultResponse = new String(response.data);
                Log.i(TAG, "getOnlinerVideoAds:multipartRequest.onResponse(): resultResponse: " + resultResponse);

                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "onResponseReceive: " + resultResponse, Toast.LENGTH_SHORT).show();
                }

                try {

                    // Html.fromHtml strips markup so JSON embedded in an HTML page becomes plain
                    // text; if the text lacks the video-object start, indexOf returns -1,
                    // substring(-1) throws and the catch dismisses the dialog.
                    String noHtml = Html.fromHtml(resultResponse).toString();

                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "onResponseReceive: noHTML = " + noHtml, Toast.LENGTH_SHORT).show();
                    }

                    // Extract the valid JSON string, starting at the "video" object, from the overall scanned text

                    String actualJson = noHtml.substring(noHtml.indexOf("{\"video\""));
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "onResponseReceive: actualJson = " + actualJson, Toast.LENGTH_SHORT).show();
                    }

                    // Maps the text from the video object onward into OnlinerAds, from which the
                    // video URI and confirm URL are read.
                    OnlinerAds ads = new Gson().fromJson(actualJson, OnlinerAds.class);
                    if (ads != null) {
                        mVideoAd = ads.getVideo();
                        mConfirmedViewUrl = ads.getConfirmedViewUrl();
                        Log.i(TAG, "getOnlinerVideoAds:multipartRequest.onResponse: mVideoAd: " + mVideoAd + ", mConfirmedViewUrl: " + mConfirmedViewUrl);

                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "onResponseReceive: hs_server: " + hs_server + ", Qv: " + Qv, Toast.LENGTH_SHORT).show();
                        }

                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "onResponseReceive: mVideoAd: " + mVideoAd + ", mConfirmedViewUrl: " + mConfirmedViewUrl, Toast.LENGTH_SHORT).show();
                        }

                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "onResponseReceive: Preparing Video View with mVideoAd => " + mVideoAd, Toast.LENGTH_SHORT).show();
                        }
                        flFreeWiFiAds.setVisibility(View.VISIBLE);
                        mVideoView.setVisibility(View.VISIBLE);
                        // Setting the URI starts asynchronous preparation, which ends in
                        // onPrepared or onError.
                        mVideoView.setVideoURI(Uri.parse(mVideoAd));
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    flFreeWiFiAds.setVisibility(View.GONE);
                    stopMediaPlayer();
                    dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "getOnlinerVideoAds:multipartRequest.onErrorResponse(): ");
                flFreeWiFiAds.setVisibility(View.GONE);
                // errorMessage is only written to the log below; the user sees the toasts.
                String errorMessage = "Unknown error";
                if (getActivity() != null && error != null) {
                    Toast.makeText(getActivity(), "Error while loading Ad, Error => " + error.getMessage(), Toast.LENGTH_LONG).show();
                }

                // Without an HTTP response only timeouts and lost connections get a specific
                // message; every other error stays "Unknown error".
                if ((error.networkResponse == null)) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        errorMessage = "Request timeout";
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        errorMessage = "Failed to connect server";
                    }
                } else {
                    // The error body is read as a JSON object with status and message; a missing
                    // key or non-JSON body throws JSONException and a generic string resource is
                    // toasted instead.
                    String result = new String(error.networkResponse.data);
                    try {
                        JSONObject response = new JSONObject(result);
                        String status = response.getString("status");
                        String message = response.getString("message");

                        Log.e("Error Status", status);
                        Log.e("Error Message", message);

                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                        }

                        // E.g. a 401 with message "Expired" yields "Expired Please login again"; a
                        // 404 ignores the server message, and other codes keep "Unknown error".
                        if (error.networkResponse.statusCode == 404) {
                            errorMessage = "Resource not found";
                        } else if (error.networkResponse.statusCode == 401) {
                            errorMessage = message + " Please login again";
                        } else if (error.networkResponse.statusCode == 400) {
                            errorMessage = message + " Check your inputs";
                        } else if (error.networkResponse.statusCode == 500) {
                            errorMessage = message + " Something went wrong";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.ecspta1231), Toast.LENGTH_LONG).show();
                        }
                    }
                }
                Log.e(TAG, "getOnlinerVideoAds:multipartRequest.onErrorResponse(): Error: " + error.getMessage() + ", errorMessage: " + errorMessage);
                error.printStackTrace();
                // Every error path ends by stopping playback and dismissing.
                stopMediaPlayer();
                dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Log.v(TAG, "getOnlinerVideoAds:multipartRequest.getParams(): ");
                Map<String, String> map = new HashMap<>();
                // All six values come from mData, so this request needs the data passed to
                // newInstance.
                map.put("msisdn", mData.getMsisdn());
                map.put("password", mData.getPassword());
                map.put("mac_address", mData.getMacAddress());
                map.put("ip", mData.getIp());
                map.put("model", mData.getModel());
                map.put("os", mData.getOs());
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Log.v(TAG, "getOnlinerVideoAds:multipartRequest.getHeaders(): ");

                // The token is computed here when Volley builds the headers, which is the only
                // place mJWTToken gets a value.
                mJWTToken = Utils.getJWTToken(mData.getMsisdn(), mData.getMacAddress());

                String auth = "Bearer " + mJWTToken;
                Log.i(TAG, "getOnlinerVideoAds:multipartRequest.getHeaders(): auth header set");
                Map<String, String> map = new HashMap<>();
                map.put("Content-Type", "application/json");
                map.put("Authorization", auth);
                return map;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Log.v(TAG, "getOnlinerVideoAds:multipartRequest.getByteData(): ");
                // No file parts are sent.
                return new HashMap<>();
            }
        };
        // Queued on the shared Volley queue; both callbacks run later on the main thread.
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(multipartRequest);
    }

    // REQ/RESP TO OBTAIN ONLINER CONFIRM AD VIEW CALL : [SOLMELOR TO ONLINER]
    private void apiCallToConfirmAdView() {
        // Runs after the ad finishes; the reply's grant URL goes to the listener, any failure
        // dismisses the dialog.
        Log.d(TAG, "apiCallToConfirmAdView: ");
        if (getActivity() != null) {
            Toast.makeText(getActivity(), "Now making ConfirmAdView Onliner API Call", Toast.LENGTH_SHORT).show();
        }

        flFreeWiFiAds.setVisibility(View.VISIBLE);
        // E.g. base "base?id=1", hs_server "a b" and Qv "x" give
        // "base?id=1&f_hs_server=a%20b&f_Qv=x", because Uri.encode percent-encodes spaces.
        String endPoint = mConfirmedViewUrl + "&f_hs_server=" + Uri.encode(hs_server) + "&f_Qv=" + Uri.encode(Qv);
        Log.i(TAG, "apiCallToConfirmAdView: confirmAdViewUrl: " + endPoint);
        if (getActivity() != null) {
            Toast.makeText(getActivity(), "confirmAdViewUrl: " + endPoint, Toast.LENGTH_SHORT).show();
        }
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST, endPoint, new Response.Listener<NetworkResponse>() {
            @Override
            public void onResponse(NetworkResponse response) {
                Log.d(TAG, "apiCallToConfirmAdView:multipartRequest.onResponse(): ");
                // The overlay is hidden as soon as any response arrives.
                flFreeWiFiAds.setVisibility(View.GONE);
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "onResponseReceive: TAG_ONLINER_CONFIRM_AD_VIEW", Toast.LENGTH_SHORT).show();
                }
                String resultResponse = new String(response.data);
                Log.i(TAG, "apiCallToConfirmAdView:multipartRequest.onResponse(): resultResponse: " + resultResponse);

                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "onResponseReceive: " + resultResponse, Toast.LENGTH_SHORT).show();
                }

                try {
                    // Same extraction as the ad reply: without the grant-object start,
                    // substring(-1) throws and the catch closes the dialog.
                    String noHtml = Html.fromHtml(resultResponse).toString();

                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "onResponseReceive: noHTML = " + noHtml, Toast.LENGTH_SHORT).show();
                    }

                    // Extract the JSON object starting at "grant_internet_url"
                    String actualJson = noHtml.substring(noHtml.indexOf("{\"grant_internet_url\""));
                    if (getActivity() != null) {
                        Toast.makeText(getActivity(), "onResponseReceive: actualJson = " + actualJson, Toast.LENGTH_SHORT).show();
                    }

                    OnlinerConfirmAdViewResponse confirmAdView = new Gson().fromJson(actualJson, OnlinerConfirmAdViewResponse.class);
                    if (confirmAdView != null) {

                        String grantInternetUrl = confirmAdView.getGrantInternetUrl();
                        Log.i(TAG, "onResponseReceive: TAG_ONLINER_CONFIRM_AD_VIEW: grantInternetUrl: " + grantInternetUrl);
                        Log.v(TAG, "onResponseReceive: TAG_ONLINER_CONFIRM_AD_VIEW: Confirm Ad View API call success.");

                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "onResponseReceive: grantInternetUrl = " + grantInternetUrl, Toast.LENGTH_SHORT).show();
                        }

                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), "ConfirmAdView response was success", Toast.LENGTH_SHORT).show();
                        }

                        // Playback is stopped first; dismissDialog then only notifies the listener
                        // and does not close this dialog itself.
                        stopMediaPlayer();
                        dismissDialog(grantInternetUrl, mJWTToken);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    stopMediaPlayer();
                    dismiss();
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                Log.e(TAG, "apiCallToConfirmAdView:multipartRequest.onErrorResponse(): ");
                flFreeWiFiAds.setVisibility(View.GONE);
                String errorMessage = "Unknown error";
                // Same message mapping as the ad request; the result is only logged.
                if ((error.networkResponse == null)) {
                    if (error.getClass().equals(TimeoutError.class)) {
                        errorMessage = "Request timeout";
                    } else if (error.getClass().equals(NoConnectionError.class)) {
                        errorMessage = "Failed to connect server";
                    }
                } else {
                    String result = new String(error.networkResponse.data);
                    try {
                        JSONObject response = new JSONObject(result);
                        String status = response.getString("status");
                        String message = response.getString("message");

                        Log.e("Error Status", status);
                        Log.e("Error Message", message);

                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();
                        }

                        if (error.networkResponse.statusCode == 404) {
                            errorMessage = "Resource not found";
                        } else if (error.networkResponse.statusCode == 401) {
                            errorMessage = message + " Please login again";
                        } else if (error.networkResponse.statusCode == 400) {
                            errorMessage = message + " Check your inputs";
                        } else if (error.networkResponse.statusCode == 500) {
                            errorMessage = message + " Something went wrong";
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();

                        if (getActivity() != null) {
                            Toast.makeText(getActivity(), getResources().getString(R.string.ecspta1231), Toast.LENGTH_LONG).show();
                        }
                    }
                }
                Log.e(TAG, "apiCallToConfirmAdView:multipartRequest.onErrorResponse(): Error: " + error.getMessage() + ", errorMessage: " + errorMessage);
                error.printStackTrace();

                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "onError: " + TAG_ONLINER_CONFIRM_AD_VIEW + ", Msg = " + error.getMessage(), Toast.LENGTH_SHORT).show();
                }

                // Every error path stops playback and dismisses.
                stopMediaPlayer();
                dismiss();
            }
        }) {
            @Override
            protected Map<String, String> getParams() {
                Log.v(TAG, "apiCallToConfirmAdView:multipartRequest.getParams(): ");
                // No form fields; the portal values travel in the URL and the headers.
                Map<String, String> map = new HashMap<>();
                return map;
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Log.v(TAG, "apiCallToConfirmAdView:multipartRequest.getHeaders(): ");
                Map<String, String> map = new HashMap<>();
                // Reuses the token set while the ad request built its headers, and sends hs_server
                // and Qv under both plain and f_ prefixed names.
                map.put("Authorization", "Bearer " + mJWTToken);
                map.put("hs_server", hs_server);
                map.put("f_hs_server", hs_server);
                map.put("Qv", Qv);
                map.put("f_Qv", Qv);
                return map;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Log.v(TAG, "apiCallToConfirmAdView:multipartRequest.getByteData(): ");
                return new HashMap<>();
            }
        };
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(multipartRequest);
    }

    @Override
    public void onPrepared(MediaPlayer mp) {
        // Called once the VideoView has buffered the ad; hides the overlay and starts playback.
        Log.d(TAG, "MediaPlayer.onPrepared: ");

        flFreeWiFiAds.setVisibility(View.GONE);
        mVideoView.setVisibility(View.VISIBLE);

        // Duration in milliseconds, or -1 when the player cannot tell it; then no countdown runs
        // and the close button stays active.
        mVideoAdDuration = mp.getDuration();
        Log.i(TAG, "MediaPlayer.onPrepared: mVideoAdDuration: " + mVideoAdDuration);

        if (mVideoAdDuration > 0) {
            // Disable the close button while the ad plays
            mCloseBtn.setOnClickListener(null);
            // E.g. 30000 ms shows "30", and the runnable takes over one second later.
            mVideoDurationBtn.setText(mVideoAdDuration / 1000 + "");
            mHandler.postDelayed(mVideoPlaybackRunnable, 1000);
        }

        mp.start();
    }

    @Override
    public void onCompletion(MediaPlayer mp) {
        Log.d(TAG, "MediaPlayer.onCompletion: ");

        // Re-enable the close button
        mCloseBtn.setOnClickListener(this);
        apiCallToConfirmAdView();
    }

    @Override
    public boolean onError(MediaPlayer mp, int what, int extra) {
        Log.d(TAG, "MediaPlayer.onError: ");
        stopMediaPlayer();
        dismiss();
        return true;
    }

    /**
     * Deletes the WebView databases and clears cache, form data, history, find matches, SSL
     * choices and all cookies; runs on every pause and before each page load.
     */
    private void clearWebViewCache() {
        Log.d(TAG, "clearWebViewCache: ");
        try {
            // getActivity() being null throws here and is only logged.
            getActivity().deleteDatabase("webview.db");
            getActivity().deleteDatabase("webviewCache.db");
        } catch (Exception e) {
            Log.e(TAG, "clearWebViewCache: Error: " + e.getMessage());
        }

        mWebView.getSettings().setAppCacheEnabled(false);
        mWebView.clearCache(true);
        mWebView.clearFormData();
        mWebView.clearHistory();
        mWebView.clearMatches();
        mWebView.clearSslPreferences();

        CookieSyncManager.createInstance(getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        // API 21 and later clear cookies asynchronously and report the result to the callback;
        // older versions use the synchronous call.
        if (Build.VERSION.SDK_INT >= 21) {
            cookieManager.removeAllCookies(new ValueCallback<Boolean>() {
                @Override
                public void onReceiveValue(Boolean value) {
                    Log.d(TAG, "onReceiveValue: value: " + value);
                }
            });
        } else {
            cookieManager.removeAllCookie();
        }
    }

    /**
     * load the captive portal check page through WebView
     *
     * @param url
     */
    private void loadWebView(String url) {
        // Clears stored state, loads a blank page, reloads, then loads the rewritten URL with
        // no-cache headers; any exception is only logged.
        Log.d(TAG, "loadWebView: url: " + url);
        try {
            clearWebViewCache();

            Map<String, String> headers = new HashMap<>(2);
            headers.put("Pragma", "no-cache");
            headers.put("Cache-Control", "no-cache");
            mWebView.loadUrl("about:blank", headers);
            mWebView.reload();
            mWebView.loadUrl(VolleySingleton.rewrite(url), headers);
        } catch (Exception e) {
            Log.e(TAG, "loadWebView: Exception occurred while loading url in webview, Error => " + e.getMessage());
        }
    }

    /**
     * Reads portal parameters from each navigation and toggles the loading overlay around every
     * page.
     */
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "shouldOverrideUrlLoading: url: " + url);

            Uri uri = Uri.parse(url);

            String host = uri.getAuthority();
            String path = uri.getPath();
            String protocol = uri.getScheme();

            Log.i(TAG, "shouldOverrideUrlLoading: server: " + host + ", path: " + path + ", protocol: " + protocol);

            // Only the first non-null value is kept, e.g. a redirect with hs_server=h1 sets it and
            // a later one with hs_server=h2 leaves h1.
            if (hs_server.isEmpty()) {
                String value = uri.getQueryParameter("hs_server");
                hs_server = value != null ? value : "";
            }
            if (Qv.isEmpty()) {
                String value = uri.getQueryParameter("Qv");
                Qv = value != null ? value : "";
            }
            Log.v(TAG, "shouldOverrideUrlLoading: hs_server: " + hs_server + ", Qv: " + Qv);

            if (getActivity() != null) {
                Toast.makeText(getActivity(), "Redirecting to " + url, Toast.LENGTH_LONG).show();
            }

            if (getActivity() != null) {
                Toast.makeText(getActivity(), "hs_server = " + hs_server + ", Qv = " + Qv, Toast.LENGTH_LONG).show();
            }

            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d(TAG, "onPageStarted: url: " + url);
            super.onPageStarted(view, url, favicon);
            // Shows the overlay for each page load.
            flFreeWiFiAds.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d(TAG, "onPageFinished: url: " + url);
            super.onPageFinished(view, url);
            flFreeWiFiAds.setVisibility(View.GONE);

            // The ad request starts on the first finished page after both values are known, and
            // the flag stops any later page from sending it again.
            if (!hs_server.isEmpty() && !Qv.isEmpty() && !isAlreadyFetchingOnlinerAds) {
                getOnlinerVideoAds();
                isAlreadyFetchingOnlinerAds = true;
            }
        }
    }

    // Receiver for Wi-Fi network state changes
    public class MyWifiStateReceiver extends BroadcastReceiver {
        /**
         * Reacts only to Wi‑Fi NETWORK_STATE_CHANGED_ACTION events; CONNECTED checks the SSID,
         * while DISCONNECTED and CONNECTING only set the flags that CONNECTED reads.
         */
        @Override
        public void onReceive(Context context, Intent intent) {

            if (intent.getAction() != null) {
                if (intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {//to detect changes in connectivity

                    // The NetworkInfo that comes with the state-change broadcast.
                    NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);

                    if (ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {//to establish if the connection is WIFI

                        switch (networkInfo.getState()) {
                            case CONNECTED:
                                Log.d(TAG, "MyWifiStateReceiver.onReceive: NetworkInfo.CONNECTED");
                                if (mWifiManager != null) {
                                    // getSSID returns the name in double quotes when it is valid
                                    // UTF-8, which is why the comparison uses the quoted form.
                                    String SSID = mWifiManager.getConnectionInfo().getSSID();
                                    Log.i(TAG, "MyWifiStateReceiver.onReceive: NetworkInfo.CONNECTED: SSID: " + SSID);
                                    if (SSID.equals("\".@Chatuchak Free Wi-Fi\"")) {
                                        // Connected WiFi SSID matches the free WiFi SSID
                                        Log.i(TAG, "MyWifiStateReceiver.onReceive: NetworkInfo.CONNECTED: SSID == \".@Chatuchak Free Wi-Fi\"");
                                        Log.i(TAG, "MyWifiStateReceiver.onReceive: NetworkInfo.CONNECTED: Proceed with loadWebView flow");

                                        // Marks success, loads the check page, which starts the
                                        // portal redirects, and unregisters so later network
                                        // events are ignored.
                                        isFreeWiFiConnected = true;
                                        loadWebView("http://check.partner.example");
                                        removeBroadcastReceiver();
                                        if (getActivity() != null) {
                                            Toast.makeText(getActivity(), "\".@Chatuchak Free Wi-Fi\" Connected successfully", Toast.LENGTH_SHORT).show();
                                        }
                                    } else {
                                        Log.e(TAG, "MyWifiStateReceiver.onReceive: NetworkInfo.CONNECTED: SSID not found");
                                        // Another SSID is treated as a failed switch only after
                                        // both a disconnect and a connect attempt were seen.
                                        if (wifiDidDisconnect && wifiWasConnecting) {
                                            showAlertDialogForWirelessSettings();
                                            removeBroadcastReceiver();
                                        }
                                    }
                                }
                                break;

                            case DISCONNECTED:
                                Log.d(TAG, "MyWifiStateReceiver.onReceive: NetworkInfo.DISCONNECTED");
                                // Set by the disconnect that connectFreeWiFiSSID triggers; checked
                                // on a later CONNECTED event.
                                wifiDidDisconnect = true;
                                break;

                            case CONNECTING:
                                Log.d(TAG, "MyWifiStateReceiver.onReceive: NetworkInfo.CONNECTING");
                                // Marks that a connection attempt happened; paired with
                                // wifiDidDisconnect.
                                wifiWasConnecting = true;
                                if (getActivity() != null) {
                                    Toast.makeText(getActivity(), "NetworkInfo.CONNECTING", Toast.LENGTH_SHORT).show();
                                }
                                break;

                            case DISCONNECTING:
                                Log.d(TAG, "MyWifiStateReceiver.onReceive: NetworkInfo.DISCONNECTING");
                                break;

                            case UNKNOWN:
                                Log.d(TAG, "MyWifiStateReceiver.onReceive: NetworkInfo.UNKNOWN");
                                break;
                        }
                    }
                }
            }
        }
    }

    /**
     * Only forwards the grant URL and token to the listener; a null listener means nothing
     * happens.
     */
    private void dismissDialog(String grantInternetUrl, final String jwtToken) {
        Log.d(TAG, "dismissDialog: ");
        if (mFreeWifiConnectListener != null) {
            mFreeWifiConnectListener.onFreeWifiConnect(grantInternetUrl, jwtToken);
        }
    }

    /**
     * Removes any pending countdown, clears the static handler so a second call skips that part,
     * then stops the VideoView.
     */
    private void stopMediaPlayer() {
        Log.d(TAG, "stopMediaPlayer: ");
        if (mHandler != null) {
            mHandler.removeCallbacks(mVideoPlaybackRunnable);
            mHandler = null;
        }

        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
    }

    /**
     * Offers the Wi‑Fi settings screen or cancels; cancel closes both the alert and this fragment.
     */
    private void showAlertDialogForWirelessSettings() {
        Log.d(TAG, "showAlertDialogForWirelessSettings: ");
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("Please connect to Chatuchak Free Wi-Fi")
                    .setTitle("Wi-Fi Needed")
                    .setPositiveButton("Go to Settings", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int id) {
                            // Open the Wireless page in Settings
                            Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                            // Settings opens only if some activity can handle the intent; this
                            // fragment stays open, and onResume registers the receiver again while
                            // not yet connected.
                            if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                                startActivity(intent);
                            }
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.dismiss();
                            dismiss();
                        }
                    });

            // A prompt that is still showing is dismissed before the new one replaces it.
            if (wirelessSettingsAlertDialog != null) {
                if (wirelessSettingsAlertDialog.isShowing()) {
                    wirelessSettingsAlertDialog.dismiss();
                }
            }
            wirelessSettingsAlertDialog = builder.create();
            wirelessSettingsAlertDialog.show();

        }
    }
}
