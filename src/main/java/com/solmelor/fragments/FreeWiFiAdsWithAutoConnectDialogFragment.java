/*
 * Runs a dialog that joins a hard-coded open Wi-Fi network, walks its captive portal in a WebView,
 * plays a video ad and then asks a server to grant internet access. Control moves in one chain:
 * onResume schedules connectFreeWiFiSSID, whose broadcast receiver loads the portal check page
 * once the expected SSID is connected; MyWebViewClient captures the hs_server and Qv query values
 * from the portal's URLs and, once both exist, getOnlinerVideoAds fetches the ad. The VideoView
 * callbacks count the ad down on a button and, on completion, apiCallToConfirmAdView posts the
 * view confirmation and hands the returned grant URL and token to the FreeWiFiConnectListener. The
 * fields hs_server, Qv, mJWTToken, mVideoAd and mConfirmedViewUrl carry state between these steps,
 * so each step relies on the ones before having filled them. Parse failures on a successful
 * response show the in-dialog error views, while request errors and playback errors dismiss the
 * dialog.
 */
package com.solmelor.fragments;

import android.annotation.SuppressLint;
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
import android.widget.TextView;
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
 * Implements the MediaPlayer listeners itself so the VideoView's prepare, completion and error
 * events drive the countdown, the confirm call and the dismissal.
 */
public class FreeWiFiAdsWithAutoConnectDialogFragment extends RevealDialogFragment implements
        MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener,
        MediaPlayer.OnErrorListener {

    public static final String TAG = FreeWiFiAdsWithAutoConnectDialogFragment.class.getSimpleName();

    private static final String TAG_ONLINER_CONFIRM_AD_VIEW = "ONLINER_CONFIRM_AD_VIEW";

    private AppSharedPref pref;
    /**
     * Static, so it is shared by every instance; initData replaces it on each onCreateView and
     * stopMediaPlayer sets it to null, so it only exists between view creation and the end of
     * playback.
     */
    private static Handler mHandler;
    /**
     * Supplies the request parameters for the ads call and the msisdn and MAC address used to
     * build the bearer token; set only through newInstance.
     */
    private FreeWiFiAdsPojo mData;
    /**
     * Filled in getHeaders of the ads request, then reused by the confirm request and passed to
     * the listener, so the ads request must run first.
     */
    private String mJWTToken = "";
    private String mHtml = "";
    private String mVideoAd = "";
    private String mConfirmedViewUrl = "";
    /**
     * Taken from the first portal URL that carries an hs_server query parameter and never
     * overwritten afterwards; together with Qv it gates the ads fetch and is sent with the confirm
     * call.
     */
    private String hs_server = "";
    /**
     * Same capture rule as hs_server, read from the Qv query parameter.
     */
    private String Qv = "";
    private FrameLayout flFreeWiFiAds;
    private FrameLayout flVideoView;
    private WebView mWebView;
    private VideoView mVideoView;
    private Button mCloseBtn;
    /**
     * Static so the static countdown runnable can update it; the most recent onCreateView decides
     * which button it points to.
     */
    private static Button mVideoDurationBtn;
    private TextView tvAttemptingToConnectFreeWifi;
    private TextView tvCheckOutLatestPromos;
    private TextView tvConnectFreeWifiError;
    /**
     * Remaining ad time in milliseconds, set from the player's duration in onPrepared and lowered
     * by 1000 on each countdown tick.
     */
    private static int mVideoAdDuration;
    /**
     * Receives the grant URL and token once the confirm call succeeds; may be null, in which case
     * the success result is dropped.
     */
    private FreeWiFiConnectListener mFreeWifiConnectListener;
    private WifiConfiguration mWiFiConfiguration;
    private WifiManager mWifiManager;
    private MyWifiStateReceiver mWifiStateReceiver;
    private AlertDialog wirelessSettingsAlertDialog;
    /**
     * Keeps onPageFinished from starting a second ads request when the portal loads more pages
     * after hs_server and Qv are known.
     */
    private boolean isAlreadyFetchingOnlinerAds = false;
    /**
     * Together with wifiDidDisconnect this delays the wrong-network alert until the receiver has
     * seen both a connecting and a disconnected state, so a CONNECTED broadcast for another
     * network before our connection attempt plays out does not raise it.
     */
    private boolean wifiWasConnecting = false;
    private boolean wifiDidDisconnect = false;
    /**
     * Created anew in each onResume; onPause uses it to cancel a connect attempt that has not
     * started yet.
     */
    private Handler mConnectHandler;
    /**
     * Kept as one final instance so removeCallbacks in onPause can find and cancel the exact
     * runnable that onResume posted.
     */
    private final Runnable mConnectRunnable = new Runnable() {
        @Override
        public void run() {
            connectFreeWiFiSSID();
        }
    };

    /**
     * Counts the ad down once per second: each run takes 1000 ms off, and while time remains it
     * updates the button and reposts itself. For a 15500 ms ad, onPrepared shows "15 Secs", the
     * runs show 14, 13 and so on down to "0 Secs" at 500 ms, and the run that reaches -500 stops
     * reposting.
     */
    private static Runnable mVideoPlaybackRunnable = new Runnable() {
        @Override
        public void run() {
            mVideoAdDuration = mVideoAdDuration - 1000;
            Log.i(TAG, "handler.postDelayed.run: mVideoAdDuration: " + mVideoAdDuration);

            // Integer division drops the partial second, which is why 500 ms still shows "0 Secs"
            // rather than stopping early.
            if (mVideoAdDuration > 0) {
                mVideoDurationBtn.setText((mVideoAdDuration / 1000) + " Secs");
                mHandler.postDelayed(this, 1000);
            }
        }
    };

    public FreeWiFiAdsWithAutoConnectDialogFragment() {
        // Required empty public constructor
    }

    /**
     * Stores the arguments straight on the new instance's fields instead of in a Bundle, so they
     * live only as long as this object.
     */
    public static FreeWiFiAdsWithAutoConnectDialogFragment newInstance(int cx, int cy, FreeWiFiAdsPojo data, FreeWiFiConnectListener listener) {
        FreeWiFiAdsWithAutoConnectDialogFragment fragment = new FreeWiFiAdsWithAutoConnectDialogFragment();
        fragment.cx = cx;
        fragment.cy = cy;
        fragment.mData = data;
        fragment.mFreeWifiConnectListener = listener;
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: cx: " + cx + ", cy: " + cy);
        // The layout goes into the inherited mView field; initViews reads it from there for
        // mRootLayout.
        mView = inflater.inflate(R.layout.fragment_free_wifi_ads_with_auto_connect, container, false);

        // Order matters: initViews binds the views used by every later step, initData creates the
        // shared Handler the countdown needs, and the Wi-Fi manager and configuration must exist
        // before onResume triggers connectFreeWiFiSSID.
        initViews(mView);
        initData();
        initWiFiManager();
        initWiFiConfiguration();

        if(getActivity() != null) {
            Utils.getDensityName(getActivity());
        }

        // The view returned is whatever the base class produces, not the layout inflated above.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void initViews(View view) {
        Log.d(TAG, "initViews: ");
        mRootLayout = mView.findViewById(R.id.rootLayout);

        flFreeWiFiAds = view.findViewById(R.id.flFreeWiFiAds);
        // The progress overlay starts hidden and is shown and hidden around each network step and
        // page load.
        flFreeWiFiAds.setVisibility(View.GONE);

        flVideoView = view.findViewById(R.id.flVideoView);

        tvAttemptingToConnectFreeWifi = view.findViewById(R.id.tvAttemptingToConnectFreeWifi);
        tvAttemptingToConnectFreeWifi.setVisibility(View.VISIBLE);
        tvConnectFreeWifiError = view.findViewById(R.id.tvConnectFreeWifiError);
        tvConnectFreeWifiError.setVisibility(View.GONE);
        tvCheckOutLatestPromos = view.findViewById(R.id.tvCheckOutLatestPromos);
        tvCheckOutLatestPromos.setVisibility(View.VISIBLE);
        mCloseBtn = view.findViewById(R.id.btnClose);
        // The close button starts hidden and only appears through
        // showErrorUnableToConnectFreeWiFi, giving the user a way out of the error state.
        mCloseBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        mCloseBtn.setVisibility(View.GONE);
        mVideoDurationBtn = view.findViewById(R.id.btnVideoDuration);
        mVideoDurationBtn.setText("...");
        mVideoDurationBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });

        // The VideoView stays hidden until the ad URI is set, and its three listeners point back
        // to this fragment's onPrepared, onCompletion and onError.
        mVideoView = view.findViewById(R.id.vvFreeWiFiAds);
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setVisibility(View.GONE);

        mWebView = (WebView) view.findViewById(R.id.wvFreeWiFiAds);
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript is turned on because the captive portal pages are loaded and navigated inside
        // this WebView.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        // MyWebViewClient keeps navigation in this WebView and is where the portal's hs_server and
        // Qv values are captured.
        mWebView.setWebViewClient(new MyWebViewClient());
        // The JavaScript dialog hooks only log and defer to the default WebChromeClient behaviour.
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

    private void initData() {
        Log.d(TAG, "initData: ");
        pref = AppSharedPref.getInstance();
        // Replaces the static handler shared with the countdown runnable; it is bound to the
        // thread that runs onCreateView.
        mHandler = new Handler();
        // mHtml is only filled when data was supplied through newInstance.
        if (mData != null) {
            mHtml = new Gson().toJson(mData);
            Log.i(TAG, "initData: mHtml prepared");
        }
    }

    private void initWiFiManager() {
        Log.d(TAG, "initWiFiManager: ");
        if (getActivity() != null) {
            // The application context is used for the Wi-Fi service; if the fragment has no
            // activity yet, mWifiManager stays null and connectFreeWiFiSSID does nothing except
            // register the receiver.
            mWifiManager = (WifiManager) getActivity().getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        }
    }

    /**
     * Describes an open network: key management NONE means no password, and the protocol and
     * cipher bits are set alongside it. The SSID is wrapped in double quotes because
     * WifiConfiguration treats a quoted SSID as a plain text name, and the receiver compares
     * against the same quoted form.
     */
    private void initWiFiConfiguration() {
        Log.d(TAG, "initWiFiConfiguration: ");
        mWiFiConfiguration = new WifiConfiguration();
        mWiFiConfiguration.SSID = "\"".concat(".@Chatuchak Free Wi-Fi").concat("\"");
        mWiFiConfiguration.status = WifiConfiguration.Status.DISABLED;
        mWiFiConfiguration.priority = 40000;
        mWiFiConfiguration.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        mWiFiConfiguration.allowedProtocols.set(WifiConfiguration.Protocol.RSN);
        mWiFiConfiguration.allowedProtocols.set(WifiConfiguration.Protocol.WPA);
        mWiFiConfiguration.allowedAuthAlgorithms.clear();
        mWiFiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.CCMP);
        mWiFiConfiguration.allowedPairwiseCiphers.set(WifiConfiguration.PairwiseCipher.TKIP);
        mWiFiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP40);
        mWiFiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.WEP104);
        mWiFiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.CCMP);
        mWiFiConfiguration.allowedGroupCiphers.set(WifiConfiguration.GroupCipher.TKIP);
    }

    /**
     * Shows the progress overlay, registers the receiver first so no state change is missed, turns
     * Wi-Fi on if needed, and adds and selects the configured network. The receiver then decides
     * what happens next.
     */
    private void connectFreeWiFiSSID() {
        Log.d(TAG, "connectFreeWiFiSSID: ");
        flFreeWiFiAds.setVisibility(View.VISIBLE);
        setupBroadcastReceiver();
        if (mWifiManager != null) {
            if (!mWifiManager.isWifiEnabled()) {
                mWifiManager.setWifiEnabled(true);
            }
            try {
                // addNetwork returns -1 when the configuration could not be added.
                int id = mWifiManager.addNetwork(mWiFiConfiguration);
                if (id == -1) {
                    // A -1 result while the current connection already has this SSID is not
                    // treated as failure: the receiver stays registered and handles the connected
                    // state. Otherwise the user is sent to the Wi-Fi settings alert and the
                    // receiver is dropped.
                    if (!mWiFiConfiguration.SSID.equals(mWifiManager.getConnectionInfo().getSSID())) {
                        Log.e(TAG, "connectFreeWiFiSSID: addNetwork failed");
                        showAlertDialogForWirelessSettings();
                        removeBroadcastReceiver();
                    }
                    return;
                }
                // Disconnecting, then enabling the new id with disableOthers set to true, then
                // reconnecting makes the device move to this network instead of staying on the
                // current one.
                mWifiManager.disconnect();
                mWifiManager.enableNetwork(id, true);
                mWifiManager.reconnect();
            } catch (Exception e) {
                Log.e(TAG, "connectFreeWiFiSSID: SSID not found");
                showAlertDialogForWirelessSettings();
                removeBroadcastReceiver();
            }
        }
    }

    /**
     * Each call registers a fresh receiver in the field, so calls must be paired with
     * removeBroadcastReceiver to avoid leaving an earlier instance registered.
     */
    private void setupBroadcastReceiver() {
        Log.d(TAG, "setupBroadcastReceiver: ");
        if (getActivity() != null) {
            mWifiStateReceiver = new MyWifiStateReceiver();

            // NETWORK_STATE_CHANGED_ACTION is a sticky broadcast, so registration delivers the
            // current network state at once in addition to later changes.
            getActivity().registerReceiver(mWifiStateReceiver, new IntentFilter(WifiManager.NETWORK_STATE_CHANGED_ACTION));
        }
    }

    /**
     * Both checks keep a second call, or a call after the activity is gone, from trying to
     * unregister again; the field is nulled so the next call is a no-op.
     */
    private void removeBroadcastReceiver() {
        Log.d(TAG, "removeBroadcastReceiver: ");
        if (getActivity() != null && mWifiStateReceiver != null) {
            getActivity().unregisterReceiver(mWifiStateReceiver);
            mWifiStateReceiver = null;
        }
    }

    /**
     * Each resume re-sizes the dialog and, after a one-second delay, starts a fresh connect
     * attempt.
     */
    @Override
    public void onResume() {
        Log.d(TAG, "onResume: ");
        super.onResume();
        setFragmentSize();

        mConnectHandler = new Handler();
        mConnectHandler.postDelayed(mConnectRunnable, 1000);
    }

    /**
     * Cancels a connect attempt still waiting in the handler, wipes WebView storage and stops
     * listening for Wi-Fi changes, so a paused dialog does not react to later network events.
     */
    @Override
    public void onPause() {
        Log.d(TAG, "onPause: ");
        super.onPause();
        if (mConnectHandler != null) {
            mConnectHandler.removeCallbacks(mConnectRunnable);
        }
        clearWebViewCache();
        removeBroadcastReceiver();
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView: ");
        super.onDestroyView();
    }

    /**
     * Sets the dialog window to 95% of the display width with a height that wraps its content. For
     * example, a 1080-pixel-wide display gives a width of 1026 pixels.
     */
    public void setFragmentSize() {
        Log.d(TAG, "setFragmentSize: ");
        if (getActivity() != null) {
            WindowManager wm = (WindowManager) getActivity().getSystemService(Context.WINDOW_SERVICE);
            Display display = wm.getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;

            double widthMultiply = 0.95;

            if (getDialog() != null) {
                // The cast truncates, so 1079 pixels would give 1025.05 and end up as 1025.
                getDialog().getWindow().setLayout((int) (width * widthMultiply), ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * Posts the subscriber fields from mData to the hard-coded ads endpoint with a bearer token.
     * On success it stores the video and confirm URLs and gives the video to the VideoView, which
     * then calls onPrepared.
     */
    private void getOnlinerVideoAds() {
        Log.d(TAG, "getOnlinerVideoAds: ");
        flFreeWiFiAds.setVisibility(View.VISIBLE);
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(
                Request.Method.POST,
                "https://wifi.hotspot-ads.example/get_ads_api.php",
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        Log.d(TAG, "getOnlinerVideoAds:multipartRequest.onResponse(): ");
                        // The body is decoded with the platform default charset.
                        String resultResponse = new String(response.data);
                        Log.i(TAG, "getOnlinerVideoAds:multipartRequest.onResponse(): resultResponse: " + resultResponse);

                        try {
                            // The response is stripped of HTML markup, then cut at the first
                            // occurrence of the JSON object that starts with the "video" key so
                            // leading text does not break Gson. If that key is missing, indexOf
                            // gives -1, substring throws, and the catch shows the error views.
                            String myAdsString = Html.fromHtml(resultResponse).toString();
                            myAdsString = myAdsString.substring(myAdsString.indexOf("{\"video\""));
                            Gson gson = new Gson();
                            OnlinerAds onlinerAds = gson.fromJson(myAdsString, OnlinerAds.class);

                            // A null result from Gson (for example an empty remaining string)
                            // leaves the overlay showing and starts no video.
                            if (onlinerAds != null) {
                                mVideoAd = onlinerAds.getVideo();
                                mConfirmedViewUrl = onlinerAds.getConfirmedViewUrl();
                                Log.i(TAG, "getOnlinerVideoAds:multipartRequest.onResponse: mVideoAd: " + mVideoAd + ", mConfirmedViewUrl: " + mConfirmedViewUrl);

                                flFreeWiFiAds.setVisibility(View.VISIBLE);
                                mVideoView.setVisibility(View.VISIBLE);
                                // Setting the URI starts preparation; playback itself begins in
                                // onPrepared.
                                mVideoView.setVideoURI(Uri.parse(mVideoAd));
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            showErrorUnableToConnectFreeWiFi();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "getOnlinerVideoAds:multipartRequest.onErrorResponse(): ");
                        // The error path turns a Volley error into a readable message. Without a
                        // response body it uses the error class; with one it reads "status" and
                        // "message" from the JSON body, toasts the message and adds a hint by
                        // status code, for example 401 with message "Token expired" gives "Token
                        // expired Please login again".
                        flFreeWiFiAds.setVisibility(View.GONE);
                        String errorMessage = "Unknown error";
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                                errorMessage = "Request timeout";
                            } else if (error.getClass().equals(NoConnectionError.class)) {
                                errorMessage = "Failed to connect server";
                            }
                        } else {
                            String result = new String(networkResponse.data);
                            try {
                                JSONObject response = new JSONObject(result);
                                String status = response.getString("status");
                                String message = response.getString("message");

                                Log.e("Error Status", status);
                                Log.e("Error Message", message);

                                if (getActivity() != null)
                                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();

                                // Status codes other than 404, 401, 400 and 500 keep "Unknown
                                // error"; the derived text is only logged.
                                if (networkResponse.statusCode == 404) {
                                    errorMessage = "Resource not found";
                                } else if (networkResponse.statusCode == 401) {
                                    errorMessage = message + " Please login again";
                                } else if (networkResponse.statusCode == 400) {
                                    errorMessage = message + " Check your inputs";
                                } else if (networkResponse.statusCode == 500) {
                                    errorMessage = message + " Something went wrong";
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                // A body that is not JSON, or lacks either key, falls back to a
                                // toast from a string resource.
                                if (getActivity() != null)
                                    Toast.makeText(getActivity(), getResources().getString(R.string.ecspta1231), Toast.LENGTH_LONG).show();
                            }
                        }

                        Log.e(TAG, "getOnlinerVideoAds:multipartRequest.onErrorResponse(): " + "Error: " + error.getMessage() + ", errorMessage: " + errorMessage);
                        error.printStackTrace();

                        // Any request error ends the flow: playback stops and the dialog closes.
                        stopMediaPlayer();
                        dismiss();
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Log.v(TAG, "getOnlinerVideoAds:multipartRequest.getParams(): ");
                Map<String, String> params = new HashMap<>();
                // Every value comes from mData, so this request needs newInstance to have received
                // non-null data.
                params.put("msisdn", mData.getMsisdn());
                params.put("password", mData.getPassword());
                params.put("mac_address", mData.getMacAddress());
                params.put("ip", mData.getIp());
                params.put("model", mData.getModel());
                params.put("os", mData.getOs());
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Log.v(TAG, "getOnlinerVideoAds:multipartRequest.getByteData(): ");
                return new HashMap<>();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Log.v(TAG, "getOnlinerVideoAds:multipartRequest.getHeaders(): ");
                // The token is built here and saved to the field, which makes it available to the
                // later confirm request and to the listener.
                mJWTToken = Utils.getJWTToken(mData.getMsisdn(), mData.getMacAddress());
                String auth = "Bearer " + mJWTToken;

                Log.i(TAG, "getOnlinerVideoAds:multipartRequest.getHeaders(): auth header set");

                Map<String, String> headers = new HashMap<>();
                // The request declares JSON even though it is built through a multipart request
                // class with no file parts.
                headers.put("Content-Type", "application/json");
                headers.put("Authorization", auth);
                return headers;
            }
        };

        // The request is queued on the shared Volley queue; both listeners run later, after the
        // network call completes.
        VolleySingleton.getInstance(getActivity()).addToRequestQueue(multipartRequest);
    }

    /**
     * Called when the ad finishes. It appends the captured hs_server and Qv to the confirm URL,
     * posts it with the same bearer token, and on success hands the grant URL to the listener.
     */
    private void apiCallToConfirmAdView() {
        Log.d(TAG, "apiCallToConfirmAdView: ");
        flFreeWiFiAds.setVisibility(View.VISIBLE);

        // The appended parts begin with "&", so the stored confirm URL must already contain a
        // query string. Uri.encode escapes the values, for example a Qv of "a b" becomes "a%20b".
        String confirmAdViewUrl = mConfirmedViewUrl + "&f_hs_server=" + Uri.encode(hs_server) + "&f_Qv=" + Uri.encode(Qv);
        Log.i(TAG, "apiCallToConfirmAdView: confirmAdViewUrl: " + confirmAdViewUrl);

        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(
                Request.Method.POST,
                confirmAdViewUrl,
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        Log.d(TAG, "apiCallToConfirmAdView:multipartRequest.onResponse(): ");
                        // The overlay is hidden as soon as any response arrives, before parsing.
                        flFreeWiFiAds.setVisibility(View.GONE);
                        String resultResponse = new String(response.data);
                        Log.i(TAG, "apiCallToConfirmAdView:multipartRequest.onResponse(): resultResponse: " + resultResponse);

                        try {
                            String myAdsString = Html.fromHtml(resultResponse).toString();
                            // Same extraction rule as the ads response, cut at the object starting
                            // with "grant_internet_url"; a missing key throws and shows the error
                            // views.
                            myAdsString = myAdsString.substring(myAdsString.indexOf("{\"grant_internet_url\""));
                            Gson gson = new Gson();
                            OnlinerConfirmAdViewResponse onlinerConfirmAdViewResponse = gson.fromJson(myAdsString, OnlinerConfirmAdViewResponse.class);

                            if (onlinerConfirmAdViewResponse != null) {
                                String grantInternetUrl = onlinerConfirmAdViewResponse.getGrantInternetUrl();
                                Log.i(TAG, "onResponseReceive: TAG_ONLINER_CONFIRM_AD_VIEW: grantInternetUrl: " + grantInternetUrl);
                                Log.v(TAG, "onResponseReceive: TAG_ONLINER_CONFIRM_AD_VIEW: Confirm Ad View API call success.");
                                // Playback is stopped before the listener is told, so the
                                // countdown cannot keep running after success.
                                stopMediaPlayer();
                                // Despite its name this only notifies the listener; the dialog
                                // itself stays open unless the listener closes it.
                                dismissDialog(grantInternetUrl, mJWTToken);
                            }

                        } catch (Exception e) {
                            e.printStackTrace();
                            showErrorUnableToConnectFreeWiFi();
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "apiCallToConfirmAdView:multipartRequest.onErrorResponse(): ");
                        flFreeWiFiAds.setVisibility(View.GONE);
                        String errorMessage = "Unknown error";
                        NetworkResponse networkResponse = error.networkResponse;
                        if (networkResponse == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                                errorMessage = "Request timeout";
                            } else if (error.getClass().equals(NoConnectionError.class)) {
                                errorMessage = "Failed to connect server";
                            }
                        } else {
                            String result = new String(networkResponse.data);
                            try {
                                JSONObject response = new JSONObject(result);
                                String status = response.getString("status");
                                String message = response.getString("message");

                                Log.e("Error Status", status);
                                Log.e("Error Message", message);

                                if (getActivity() != null)
                                    Toast.makeText(getActivity(), message, Toast.LENGTH_LONG).show();

                                if (networkResponse.statusCode == 404) {
                                    errorMessage = "Resource not found";
                                } else if (networkResponse.statusCode == 401) {
                                    errorMessage = message + " Please login again";
                                } else if (networkResponse.statusCode == 400) {
                                    errorMessage = message + " Check your inputs";
                                } else if (networkResponse.statusCode == 500) {
                                    errorMessage = message + " Something went wrong";
                                }

                            } catch (JSONException e) {
                                e.printStackTrace();
                                if (getActivity() != null)
                                    Toast.makeText(getActivity(), getResources().getString(R.string.ecspta1231), Toast.LENGTH_LONG).show();
                            }
                        }

                        Log.e(TAG, "apiCallToConfirmAdView:multipartRequest.onErrorResponse(): " + "Error: " + error.getMessage() + ", errorMessage: " + errorMessage);
                        error.printStackTrace();

                        stopMediaPlayer();
                        dismiss();
                    }
                }) {

            // No body fields are sent; the portal values travel in the URL and the headers.
            @Override
            protected Map<String, String> getParams() {
                Log.v(TAG, "apiCallToConfirmAdView:multipartRequest.getParams(): ");
                Map<String, String> params = new HashMap<>();
                return params;
            }

            @Override
            protected Map<String, DataPart> getByteData() {
                Log.v(TAG, "apiCallToConfirmAdView:multipartRequest.getByteData(): ");
                return new HashMap<>();
            }

            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Log.v(TAG, "apiCallToConfirmAdView:multipartRequest.getHeaders(): ");
                // Sends hs_server and Qv under both plain and prefixed header names, and reuses
                // the token built during the ads request.
                Map<String, String> params = new HashMap<>();
                params.put("Authorization", "Bearer " + mJWTToken);
                params.put("hs_server", hs_server);
                params.put("f_hs_server", hs_server);
                params.put("Qv", Qv);
                params.put("f_Qv", Qv);
                return params;
            }
        };

        VolleySingleton.getInstance(getActivity()).addToRequestQueue(multipartRequest);
    }

    /**
     * Runs once the VideoView has loaded the ad: hides the overlay, starts the countdown if the
     * player reports a positive duration, then starts playback.
     */
    @SuppressLint("LongLogTag")
    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Log.d(TAG, "MediaPlayer.onPrepared: ");

        flFreeWiFiAds.setVisibility(View.GONE);
        mVideoView.setVisibility(View.VISIBLE);

        // getDuration gives milliseconds, or a non-positive value when the duration is unknown,
        // such as for a live stream; in that case the countdown never starts and the button keeps
        // "...".
        mVideoAdDuration = mediaPlayer.getDuration();
        Log.i(TAG, "MediaPlayer.onPrepared: mVideoAdDuration: " + mVideoAdDuration);
        if (mVideoAdDuration > 0) {
            mVideoDurationBtn.setText((mVideoAdDuration / 1000) + " Secs");
            // The first tick is delayed one second so the label shown here stays up for a full
            // second before the runnable lowers it.
            mHandler.postDelayed(mVideoPlaybackRunnable, 1000);
        }
        mediaPlayer.start();
    }

    /**
     * Completion is the only path to the confirm call, so the ad must play to the end for internet
     * access to be requested.
     */
    @SuppressLint("LongLogTag")
    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Log.d(TAG, "MediaPlayer.onCompletion: ");

        apiCallToConfirmAdView();
    }

    /**
     * Playback errors close the dialog without showing the error views.
     */
    @SuppressLint("LongLogTag")
    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        Log.d(TAG, "MediaPlayer.onError: ");

        stopMediaPlayer();
        dismiss();
        // Returning true marks the error as handled, so the VideoView does not go on to call
        // onCompletion and the confirm call is not made.
        return true;
    }

    /**
     * Reacts to Wi-Fi state changes. When connected to the expected SSID it loads the portal check
     * page and unregisters itself; when connected elsewhere after a connect and disconnect cycle
     * it shows the settings alert. The other states set the two flags and show a toast.
     */
    public class MyWifiStateReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // The action check guards against other intents, since the receiver is registered for
            // this single action.
            if (intent.getAction() != null && intent.getAction().equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)) {
                NetworkInfo networkInfo = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO);
                // Only Wi-Fi state changes are acted on.
                if (ConnectivityManager.TYPE_WIFI == networkInfo.getType()) {
                    switch (networkInfo.getState()) {
                        case CONNECTED:
                            Log.d(TAG, "MyWifiStateReceiver.onReceive: NetworkInfo.CONNECTED");
                            if (mWifiManager != null) {
                                String ssid = mWifiManager.getConnectionInfo().getSSID();
                                Log.i(TAG, "MyWifiStateReceiver.onReceive: NetworkInfo.CONNECTED: SSID: " + ssid);
                                // getSSID returns the name in double quotes when it is readable
                                // text, which is why the quoted literal is compared here.
                                if (ssid.equals("\".@Chatuchak Free Wi-Fi\"")) {
                                    Log.i(TAG, "MyWifiStateReceiver.onReceive: NetworkInfo.CONNECTED: SSID == \".@Chatuchak Free Wi-Fi\"");
                                    Log.i(TAG, "MyWifiStateReceiver.onReceive: NetworkInfo.CONNECTED: Proceed with loadWebView flow");
                                    loadWebView("http://check.hotspot-ads.example");
                                    // The receiver is dropped right after loading, so later
                                    // reconnects on the same network do not reload the portal or
                                    // reset the flow.
                                    removeBroadcastReceiver();
                                    if (getActivity() != null)
                                        Toast.makeText(getActivity(), "\".@Chatuchak Free Wi-Fi\" Connected successfully", Toast.LENGTH_SHORT).show();
                                } else {
                                    Log.e(TAG, "MyWifiStateReceiver.onReceive: NetworkInfo.CONNECTED: SSID not found");
                                    // Both flags must be set, meaning our attempt went through
                                    // connecting and a disconnect, before a different SSID counts
                                    // as failure. An earlier CONNECTED broadcast for the old
                                    // network falls through with no action.
                                    if (wifiDidDisconnect && wifiWasConnecting) {
                                        showAlertDialogForWirelessSettings();
                                        removeBroadcastReceiver();
                                        if (getActivity() != null)
                                            Toast.makeText(getActivity(), "\".@Chatuchak Free Wi-Fi\" not found. Please visit Chatuchak Market to get Free Wi-Fi", Toast.LENGTH_SHORT).show();
                                    }
                                }
                            }
                            break;
                        // Only the flag matters to the flow; the toast just reports the state.
                        case CONNECTING:
                            Log.d(TAG, "MyWifiStateReceiver.onReceive: NetworkInfo.CONNECTING");
                            wifiWasConnecting = true;
                            if (getActivity() != null)
                                Toast.makeText(getActivity(), "NetworkInfo.CONNECTING", Toast.LENGTH_SHORT).show();
                            break;
                        // Marks that the previous network was dropped, the second condition for
                        // the wrong-network alert.
                        case DISCONNECTED:
                            Log.d(TAG, "MyWifiStateReceiver.onReceive: NetworkInfo.DISCONNECTED");
                            wifiDidDisconnect = true;
                            if (getActivity() != null)
                                Toast.makeText(getActivity(), "NetworkInfo.DISCONNECTED", Toast.LENGTH_SHORT).show();
                            break;
                        case DISCONNECTING:
                            Log.d(TAG, "MyWifiStateReceiver.onReceive: NetworkInfo.DISCONNECTING");
                            if (getActivity() != null)
                                Toast.makeText(getActivity(), "NetworkInfo.DISCONNECTING", Toast.LENGTH_SHORT).show();
                            break;
                        case UNKNOWN:
                            Log.d(TAG, "MyWifiStateReceiver.onReceive: NetworkInfo.UNKNOWN");
                            if (getActivity() != null)
                                Toast.makeText(getActivity(), "NetworkInfo.UNKNOWN", Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            break;
                    }
                }
            }
        }
    }

    // Clear WebView Cache
    private void clearWebViewCache() {
        // Deletes the WebView's legacy database files, disables the app cache and clears cache,
        // form data, history, find matches and SSL choices, then removes all cookies. Runs on
        // pause and before each portal load so the portal starts with no stored session.
        Log.d(TAG, "clearWebViewCache: ");
        try {
            // The try covers these calls only; if deleteDatabase throws, for example with no
            // attached activity, the error is logged and the WebView clearing below still runs.
            getActivity().deleteDatabase("webview.db");
            getActivity().deleteDatabase("webviewCache.db");
        } catch (Exception ex) {
            Log.e(TAG, "clearWebViewCache: Error: " + ex.getMessage());
        }
        mWebView.getSettings().setAppCacheEnabled(false);
        //Clear Cache
        mWebView.clearCache(true);
        mWebView.clearFormData();
        mWebView.clearHistory();
        mWebView.clearMatches();
        mWebView.clearSslPreferences();

        //Clear Browser Cookies
        CookieSyncManager.createInstance(getActivity());
        CookieManager cookieManager = CookieManager.getInstance();
        // From API 21, cookie removal is asynchronous and reports through the callback; earlier
        // versions use the older synchronous call.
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
     * Clears stored state, hides the connecting label and loads the given URL after
     * VolleySingleton.rewrite has processed it; exceptions are only logged, leaving the dialog as
     * it was.
     */
    private void loadWebView(String url) {
        Log.d(TAG, "loadWebView: url: " + url);
        try {
            tvAttemptingToConnectFreeWifi.setVisibility(View.GONE);

            clearWebViewCache();
            // Adding HTTP headers
            Map<String, String> extraHeaders = new HashMap<String, String>(2);
            extraHeaders.put("Pragma", "no-cache");
            extraHeaders.put("Cache-Control", "no-cache");
            // Loading about:blank and reloading before the real URL, with no-cache headers on both
            // loads, keeps a cached portal response from being shown.
            mWebView.loadUrl("about:blank", extraHeaders);
            mWebView.reload();
            mWebView.loadUrl(VolleySingleton.rewrite(url), extraHeaders);
        } catch (Exception e) {
            Log.e(TAG, "loadWebView: Exception occurred while loading url in webview, Error => " + e.getMessage());
        }
    }

    /**
     * Keeps every navigation inside the WebView and reads the portal's query values as the WebView
     * follows its redirects; page start and finish also toggle the progress overlay.
     */
    private class MyWebViewClient extends WebViewClient {
        @SuppressLint("LongLogTag")
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "shouldOverrideUrlLoading: url: " + url);
            Uri uri = Uri.parse(url);
            String server = uri.getAuthority();
            String path = uri.getPath();
            String protocol = uri.getScheme();
            Log.i(TAG, "shouldOverrideUrlLoading: server: " + server + ", path: " + path + ", protocol: " + protocol);

            if (hs_server.isEmpty() && uri.getQueryParameter("hs_server") != null)
                hs_server = uri.getQueryParameter("hs_server");
            if (Qv.isEmpty() && uri.getQueryParameter("Qv") != null)
                Qv = uri.getQueryParameter("Qv");
            Log.v(TAG, "shouldOverrideUrlLoading: hs_server: " + hs_server + ", Qv: " + Qv);

            // Loading the URL here and returning true keeps navigation in this WebView instead of
            // opening an external browser.
            view.loadUrl(url);
            return true;
        }

        @SuppressLint("LongLogTag")
        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d(TAG, "onPageStarted: url: " + url);
            super.onPageStarted(view, url, favicon);

            // Each page start shows the overlay and each page finish hides it.
            flFreeWiFiAds.setVisibility(View.VISIBLE);
        }

        @SuppressLint("LongLogTag")
        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d(TAG, "onPageFinished: url: " + url);
            super.onPageFinished(view, url);

            flFreeWiFiAds.setVisibility(View.GONE);

            // The ads fetch starts only after both portal values are known, and only once; the
            // flag is set after the call, which is safe here because the request completes
            // asynchronously.
            if (!hs_server.isEmpty() && !Qv.isEmpty() && !isAlreadyFetchingOnlinerAds) {
                getOnlinerVideoAds();
                isAlreadyFetchingOnlinerAds = true;
            }


        }
    }

    /**
     * Passes the grant URL and token to the listener; nothing happens when no listener was given.
     */
    private void dismissDialog(String grantInternetUrl, String jwtToken) {
        Log.d(TAG, "dismissDialog: ");
        if (mFreeWifiConnectListener != null) {
            mFreeWifiConnectListener.onFreeWifiConnect(grantInternetUrl, jwtToken);
        }
    }

    private void stopMediaPlayer() {
        Log.d(TAG, "stopMediaPlayer: ");
        // Cancels any pending countdown tick, then releases the shared handler. After this call
        // the countdown cannot restart until onCreateView creates a new handler.
        mHandler.removeCallbacks(mVideoPlaybackRunnable);
        mHandler = null;
        if (mVideoView != null) {
            mVideoView.stopPlayback();
        }
    }

    /**
     * Swaps the video and progress views for the error text and shows the close button, which is
     * the only way to dismiss from this state.
     */
    private void showErrorUnableToConnectFreeWiFi() {
        Log.d(TAG, "showErrorUnableToConnectFreeWiFi: ");
        flVideoView.setVisibility(View.GONE);
        flFreeWiFiAds.setVisibility(View.GONE);
        tvCheckOutLatestPromos.setVisibility(View.GONE);
        mVideoDurationBtn.setVisibility(View.GONE);
        tvConnectFreeWifiError.setVisibility(View.VISIBLE);
        mCloseBtn.setVisibility(View.VISIBLE);
    }

    /**
     * Offers to open the system Wi-Fi settings or to cancel, which closes both this alert and the
     * dialog. Any alert still showing is dismissed first so repeated failures leave a single alert
     * on screen.
     */
    private void showAlertDialogForWirelessSettings() {
        Log.d(TAG, "showAlertDialogForWirelessSettings: ");
        if (getActivity() != null) {
            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            builder.setMessage("Please connect to Chatuchak Free Wi-Fi");
            builder.setTitle("Wi-Fi Needed");

            builder.setPositiveButton("Go to Settings", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                    // The settings screen is opened only when some activity can handle the intent.
                    if (intent.resolveActivity(getActivity().getPackageManager()) != null) {
                        startActivity(intent);
                    }
                }
            });
            // Cancel closes the alert and then the whole fragment dialog, ending the flow.
            builder.setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    dismiss();
                }
            });

            if (wirelessSettingsAlertDialog != null && wirelessSettingsAlertDialog.isShowing()) {
                wirelessSettingsAlertDialog.dismiss();
            }

            wirelessSettingsAlertDialog = builder.create();
            wirelessSettingsAlertDialog.show();
        }
    }
}
