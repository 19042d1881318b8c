/*
 * Fetches a video ad from an ad server, plays it, and reports the completed view back before
 * closing. onCreate wires the views, reads the serialized request data from the intent, and posts
 * a multipart request. Its response gives the video URL and a confirm-view URL; the video is
 * handed to the VideoView, and the WebView is posted the same request data as JSON.
 * MyWebViewClient records the hs_server and Qv query parameters of links the page tries to open,
 * and onCompletion sends these with the JWT built in getHeaders to the confirm URL. The activity
 * finishes on request errors, playback errors, or a successful confirm.
 */
package com.solmelor.onlinerwallet;

import android.graphics.Bitmap;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Html;
import android.util.Log;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;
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
import com.solmelor.Volley.RestNetworkRequestHandler;
import com.solmelor.interfaces.INetworkListener;
import com.solmelor.models.BaseModel;
import com.solmelor.models.FreeWiFiAdsPojo;
import com.solmelor.models.OnlinerAds;
import com.solmelor.utils.AppSharedPref;
import com.solmelor.utils.Utils;
import com.solmelor.vollyimage.VolleyMultipartRequest;
import com.solmelor.vollyimage.VolleySingleton;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as the network listener for the confirm call and as the prepared, completion and error
 * listener of the VideoView, so every callback lands on this one instance and shares its fields.
 */
public class FreeWiFiAdsActivity extends AppCompatActivity implements INetworkListener, MediaPlayer.OnPreparedListener,
        MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener{

    public static final String TAG = "FreeWiFiAdsActivity";
    /**
     * Passed with the confirm request and compared in onResponseReceive and onError to recognise
     * that call's callbacks.
     */
    private static final String TAG_ONLINER_CONFIRM_AD_VIEW = "ONLINER_CONFIRM_AD_VIEW";

    private AppSharedPref mSharedPref;
    private FreeWiFiAdsPojo mFreeWiFiAdsPojo;
    /**
     * Empty until getHeaders of the ad request runs; the value stored there is reused as the
     * bearer token of the confirm call.
     */
    private String mJWTToken = "";
    /**
     * Holds the Gson JSON of the intent's request data, not HTML; loadWebView posts it as the page
     * body, and it stays empty when the extra is missing.
     */
    private String mHtml = "";
    private String mVideoAdUrl = "";
    /**
     * The query parameters are appended with "&", so this URL is expected to already carry a query
     * string.
     */
    private String mConfirmViewUrl = "";

    /**
     * Written by MyWebViewClient from a link's query; getQueryParameter returns null when a
     * parameter is absent, which is why the confirm call substitutes an empty string.
     */
    private String mLoginServer = "";
    private String mSessionId = "";

    /**
     * Shown as a waiting overlay while a request is outstanding and hidden once the video is
     * prepared or a callback arrives.
     */
    private FrameLayout flFreeWiFiAds;
    private VideoView mVideoView;
    private WebView mWebView;

    private Button btnVideoDuration;
    /**
     * Milliseconds of playback left as shown on the button; onPrepared sets it and the countdown
     * runnable lowers it by 1000 per tick.
     */
    private int mVideoAdDuration = 0;
    /**
     * Created on the main thread, so posted runnables update the button on the UI thread; kept as
     * a field so onDestroy can drop pending ticks.
     */
    private final Handler mCountdownHandler = new Handler();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_free_wifi_ads);
        setTitle("");

        // initViews and initData must run before the request is queued: the request shows the
        // overlay, and its getParams and getHeaders read mFreeWiFiAdsPojo, so the intent extra
        // must be present.
        initViews();
        initData();
        getOnlinerVideoAds();
    }

    // init views
    private void initViews(){
        Log.d(TAG, "initViews: ");
        flFreeWiFiAds = findViewById(R.id.flFreeWiFiAds);
        // Hidden here; getOnlinerVideoAds shows it again immediately.
        flFreeWiFiAds.setVisibility(View.GONE);

        btnVideoDuration = findViewById(R.id.btnVideoDuration);
        // Placeholder until onPrepared knows the duration.
        btnVideoDuration.setText("...");

        mVideoView = findViewById(R.id.vvFreeWiFiAds);
        // Listeners are registered before any URI is set, so the first prepare, completion or
        // error already reaches this activity.
        mVideoView.setOnPreparedListener(this);
        mVideoView.setOnCompletionListener(this);
        mVideoView.setOnErrorListener(this);
        mVideoView.setVisibility(View.VISIBLE);

        mWebView = findViewById(R.id.wvFreeWiFiAds);
        WebSettings webSettings = mWebView.getSettings();
        // Page scripts must run; the chrome client below only logs alerts, confirms and prompts
        // and leaves the default handling to the superclass.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        // Intercepts link navigation to capture the login server and session parameters.
        mWebView.setWebViewClient(new MyWebViewClient());
        mWebView.setWebChromeClient(new WebChromeClient()
        {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result)
            {
                Log.d(TAG, "onJsAlert: ");
                return super.onJsAlert(view, url, message, result);
            }
            @Override
            public boolean onJsConfirm(WebView view, String url, String message, JsResult result)
            {
                Log.d(TAG, "onJsConfirm: ");
                return super.onJsConfirm(view, url, message, result);
            }
            @Override
            public boolean onJsPrompt(WebView view, String url, String message, String defaultValue, JsPromptResult result)
            {
                Log.d(TAG, "onJsPrompt: ");
                return super.onJsPrompt(view, url, message, defaultValue, result);
            }
        });
    }

    // init data
    private void initData(){
        Log.d(TAG, "initData: ");
        mSharedPref = AppSharedPref.getInstance();

        // check extras and get data
        if(getIntent() != null && getIntent().hasExtra("free_wifi_ads")) {
            // The cast requires the extra to be a FreeWiFiAdsPojo; a null result leaves mHtml
            // empty.
            mFreeWiFiAdsPojo = (FreeWiFiAdsPojo) getIntent().getSerializableExtra("free_wifi_ads");
            if (mFreeWiFiAdsPojo != null) {
                mHtml = new Gson().toJson(mFreeWiFiAdsPojo);
                Log.i(TAG, "initData: mHtml prepared");
            }
        }
    }


    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        // Removes any pending countdown tick so it cannot touch btnVideoDuration after the
        // activity is gone.
        mCountdownHandler.removeCallbacksAndMessages(null);
        super.onDestroy();
    }

    /***
     * confirm ad view api call
     */
    private void apiCallToConfirmAdView(){
        Log.d(TAG, "apiCallToConfirmAdView: ");
        flFreeWiFiAds.setVisibility(View.VISIBLE);

        RestNetworkRequestHandler restNetworkRequestHandler = new RestNetworkRequestHandler(this, this);
        HashMap<String, String> headerMap = new HashMap<>();
        // Reuses the token computed in getHeaders of the ad request; if that never ran, the header
        // is "Bearer " alone.
        headerMap.put("Authorization", "Bearer " + mJWTToken);
        // Example: confirm URL "...?id=7", server "a b", session null gives
        // "...?id=7&hs_server=a%20b&Qv=".
        String confirmAdViewApi = mConfirmViewUrl+"&hs_server="+Uri.encode(mLoginServer != null ? mLoginServer : "")
                +"&Qv="+Uri.encode(mSessionId != null ? mSessionId : "");
        Log.i(TAG, "apiCallToConfirmAdView: confirmAdViewUrl: "+confirmAdViewApi);
        // The parsed result comes back through onResponseReceive or onError under
        // TAG_ONLINER_CONFIRM_AD_VIEW, with a null identifier.
        restNetworkRequestHandler.getRequestApi(confirmAdViewApi, headerMap, TAG_ONLINER_CONFIRM_AD_VIEW, null,
                                                OnlinerAds.class);
    }

    /***
     * online video ads api call
     *
     * parameters: msisdn, password, mac_address, ip, model, os
     */
    private void getOnlinerVideoAds(){
        Log.d(TAG, "getOnlinerVideoAds: ");
        flFreeWiFiAds.setVisibility(View.VISIBLE);

        // Volley delivers both listeners on the main thread, so they can touch views directly.
        VolleyMultipartRequest multipartRequest = new VolleyMultipartRequest(Request.Method.POST,
                "https://ads.wifi-portal.example/get_api.php",
                new Response.Listener<NetworkResponse>() {
                    @Override
                    public void onResponse(NetworkResponse response) {
                        Log.d(TAG, "getOnlinerVideoAds:multipartRequest.onResponse(): ");
                        // Decodes the body with the platform default charset.
                        String resultResponse = new String(response.data);
                        Log.i(TAG, "getOnlinerVideoAds:multipartRequest.onResponse(): resultResponse: "+resultResponse);
                        try
                        {
                            // the JSON payload is embedded in an HTML page
                            String convertedHTML = Html.fromHtml(resultResponse).toString();
                            // Keeps everything from the first {"video" onward; if the marker is
                            // missing, indexOf returns -1 and substring throws, which the catch
                            // below turns into finishing the activity.
                            String jsonString = convertedHTML.substring(convertedHTML.indexOf("{\"video\""));
                            Gson gson = new Gson();
                            OnlinerAds onlinerAds = gson.fromJson(jsonString, OnlinerAds.class);
                            // A null parse result does nothing, leaving the overlay visible and
                            // the activity open.
                            if(onlinerAds != null) {
                                mVideoAdUrl = onlinerAds.getVideo();
                                mConfirmViewUrl = onlinerAds.getConfirmedViewUrl();
                                Log.i(TAG, "getOnlinerVideoAds:multipartRequest.onResponse: mVideoAd: "+mVideoAdUrl+
                                        ", mConfirmedViewUrl: "+mConfirmViewUrl);

                                flFreeWiFiAds.setVisibility(View.VISIBLE);
                                mVideoView.setVisibility(View.VISIBLE);
                                Uri video = Uri.parse(mVideoAdUrl);
                                // Setting the URI starts preparation; playback itself begins in
                                // onPrepared.
                                mVideoView.setVideoURI(video);

                                // load web view
                                loadWebView("http://ads.wifi-portal.example");
                            }
                        }
                        catch (Exception e)
                        {
                            // Any failure while extracting or parsing the ad closes the screen.
                            e.printStackTrace();
                            flFreeWiFiAds.setVisibility(View.GONE);
                            FreeWiFiAdsActivity.this.finish();  // finish this activity
                        }
                    }
                },
                new Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.e(TAG, "getOnlinerVideoAds:multipartRequest.onErrorResponse(): ");
                        flFreeWiFiAds.setVisibility(View.GONE);

                        // check for error and get error message
                        String errorMessage = "Unknown error";
                        // Without a response body, the error is classified by exact class, so
                        // subclasses of these errors stay "Unknown error".
                        if (error.networkResponse == null) {
                            if (error.getClass().equals(TimeoutError.class)) {
                                errorMessage = "Request timeout";
                            } else if (error.getClass().equals(NoConnectionError.class)) {
                                errorMessage = "Failed to connect server";
                            }
                        }
                        else {
                            // The body is expected to be JSON with both "status" and "message"; if
                            // either is missing, a JSONException shows the generic resource
                            // message instead.
                            String resultResponse = new String(error.networkResponse.data);
                            try {
                                JSONObject result = new JSONObject(resultResponse);
                                String status = result.getString("status");
                                String message = result.getString("message");

                                Log.e("Error Status", status);
                                Log.e("Error Message", message);
                                Toast.makeText(FreeWiFiAdsActivity.this, message, Toast.LENGTH_LONG).show();

                                // The derived errorMessage is only logged below; the user sees the
                                // server's message toast.
                                if (error.networkResponse.statusCode == 404) {
                                    errorMessage = "Resource not found";
                                } else if (error.networkResponse.statusCode == 401) {
                                    errorMessage = message+" Please login again";
                                } else if (error.networkResponse.statusCode == 400) {
                                    errorMessage = message+" Check your inputs";
                                } else if (error.networkResponse.statusCode == 500) {
                                    errorMessage = message+" Something went wrong";
                                }
                            } catch (JSONException e) {
                                e.printStackTrace();
                                Toast.makeText(FreeWiFiAdsActivity.this, getResources().getString(R.string
                                        .ecspta1231), Toast.LENGTH_LONG).show();
                            }
                        }
                        Log.e(TAG, "getOnlinerVideoAds:multipartRequest.onErrorResponse(): Error: "+error.getMessage()
                                +", errorMessage: "+errorMessage);
                        error.printStackTrace();

                        // Every error path closes the activity, even after a toast.
                        FreeWiFiAdsActivity.this.finish();  // finish this activity
                    }
                }) {

            @Override
            protected Map<String, String> getParams() {
                Log.v(TAG, "getOnlinerVideoAds:multipartRequest.getParams(): ");
                Map<String, String> params = new HashMap<>();
                // Six form fields, all taken from the intent data; these getters throw if
                // mFreeWiFiAdsPojo is null.
                params.put("msisdn", mFreeWiFiAdsPojo.getMsisdn());
                params.put("password", mFreeWiFiAdsPojo.getPassword());
                params.put("mac_address", mFreeWiFiAdsPojo.getMacAddress());
                params.put("ip", mFreeWiFiAdsPojo.getIp());
                params.put("model", mFreeWiFiAdsPojo.getModel());
                params.put("os", mFreeWiFiAdsPojo.getOs());
                return params;
            }

            @Override
            protected Map<String, VolleyMultipartRequest.DataPart> getByteData() {
                Log.v(TAG, "getOnlinerVideoAds:multipartRequest.getByteData(): ");
                // No file parts are sent, so the multipart body carries only the form fields.
                Map<String, VolleyMultipartRequest.DataPart> params = new HashMap<>();
                return params;
            }

            /*
             * pass header
             * */
            @Override
            public Map<String, String> getHeaders() throws AuthFailureError {
                Log.v(TAG, "getOnlinerVideoAds:multipartRequest.getHeaders(): ");

                //create JWT token from msisdn and mac address
                String msisdn = mFreeWiFiAdsPojo.getMsisdn();
                String macAddress = mFreeWiFiAdsPojo.getMacAddress();
                // Recomputed each time Volley asks for headers and stored so the later confirm
                // call can send the same token.
                mJWTToken = Utils.getJWTToken(msisdn, macAddress);

                // add content type and authorization header
                Map<String, String> headerMap = new HashMap<>();
                headerMap.put("Content-Type", "application/json");
                headerMap.put("Authorization", "Bearer " + mJWTToken);

                return headerMap;
            }
        };

        //adding the request to volley
        VolleySingleton.getInstance(this.getBaseContext()).addToRequestQueue(multipartRequest);
    }

    @Override
    public void onPrepared(MediaPlayer mediaPlayer) {
        Log.d(TAG, "MediaPlayer.onPrepared: ");
        // The overlay is hidden only now, once the video is ready to start.
        flFreeWiFiAds.setVisibility(View.GONE);
        // getDuration is in milliseconds and can be -1 when unknown; then no countdown is started.
        mVideoAdDuration = mediaPlayer.getDuration();
        Log.i(TAG, "MediaPlayer.onPrepared: mVideoAdDuration: "+mVideoAdDuration);
        if(mVideoAdDuration > 0){
            // Example: 15500 ms shows "15 sec"; ticks show 14 down to "0 sec" at 500 ms left, and
            // the next tick reaches -500 and stops rescheduling, so the label stays at "0 sec".
            int duration = mVideoAdDuration/1000;
            btnVideoDuration.setText(duration + " sec");

            // count the remaining seconds down once per second
            final Handler handler = mCountdownHandler;
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    mVideoAdDuration = mVideoAdDuration - 1000;
                    Log.i(TAG, "handler.postDelayed.run: mVideoAdDuration: "+mVideoAdDuration);
                    if(mVideoAdDuration > 0)
                    {
                        int duration = mVideoAdDuration/1000;
                        btnVideoDuration.setText(duration + " sec");
                        // Re-posts itself one second later; the count follows wall-clock time, not
                        // the player's position, so pauses or buffering do not hold it back.
                        handler.postDelayed(this, 1000);
                    }
                }
            }, 1000);
        }
        mediaPlayer.start();
    }

    @Override
    public void onCompletion(MediaPlayer mediaPlayer) {
        Log.d(TAG, "MediaPlayer.onCompletion: ");
        // Only a video played to its end triggers the confirm call.
        apiCallToConfirmAdView();
    }

    @Override
    public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
        Log.d(TAG, "MediaPlayer.onError: ");
        finish();
        // Returning true marks the error handled, so MediaPlayer does not also call onCompletion
        // and the confirm call is not made.
        return true;
    }

    private void loadWebView(String url){
        Log.d(TAG, "loadWebView: url: "+url);
        try{
            // postUrl sends a POST with mHtml as the body; getBytes("UTF-8") cannot fail for
            // UTF-8, and other exceptions are only logged, leaving the page blank.
            mWebView.postUrl(VolleySingleton.rewrite(url), mHtml.getBytes("UTF-8"));
        }catch(Exception ex){
            Log.e(TAG, "loadWebView: Exception occurred while loading url in webview, Error => "+ex.getMessage());
        }
    }

    @Override
    public void onResponseReceive(BaseModel baseModel, Object tagName, Object identifier) {
        Log.d(TAG, "onResponseReceive: ");
        // Hides the overlay for any callback, whatever its tag.
        if(flFreeWiFiAds.getVisibility() == View.VISIBLE){
            flFreeWiFiAds.setVisibility(View.GONE);
        }

        // for confirm ad view
        if (tagName.equals(TAG_ONLINER_CONFIRM_AD_VIEW)) {
            Log.i(TAG, "onResponseReceive: TAG_ONLINER_CONFIRM_AD_VIEW: ");
            // The returned URLs are only logged; the screen closes only for an OnlinerAds result,
            // so any other model leaves the activity open.
            if(baseModel != null && baseModel instanceof OnlinerAds) {
                Log.i(TAG, "onResponseReceive: TAG_ONLINER_CONFIRM_AD_VIEW: RESPONSE SUCCESS");
                OnlinerAds onlinerAds = (OnlinerAds) baseModel;
                String videoAdUrl = onlinerAds.getVideo();
                String confirmedViewUrl = onlinerAds.getConfirmedViewUrl();
                String grantInternetUrl = onlinerAds.getGrantInternetUrl();
                Log.i(TAG, "onResponseReceive: TAG_ONLINER_CONFIRM_AD_VIEW: grantInternetUrl: "+
                        grantInternetUrl+", videoAd: "+videoAdUrl+", confirmedViewUrl: "+confirmedViewUrl);

                Log.v(TAG, "onResponseReceive: TAG_ONLINER_CONFIRM_AD_VIEW: Confirm Ad View API call success.");
                finish();
            }
        }
    }

    @Override
    public void onError(BaseModel baseModel, Object tagName, Object identifier) {
        Log.e(TAG, "onError: ");
        if(flFreeWiFiAds.getVisibility() == View.VISIBLE){
            flFreeWiFiAds.setVisibility(View.GONE);
        }

        // for confirm ad view
        if (tagName.equals(TAG_ONLINER_CONFIRM_AD_VIEW)) {
            // Reads baseModel without a null check on this path.
            Log.e(TAG, "onError: TAG_ONLINER_CONFIRM_AD_VIEW: Error => "+baseModel.getMessage());
        }
        // Closes the screen for any failed request, whatever the tag.
        finish();
    }

    // back navigation is disabled while the ad is shown
    @Override
    public void onBackPressed() {
    }

    // Web view Client
    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            // Called for links the page tries to open, not for the initial postUrl load.
            Log.d(TAG, "shouldOverrideUrlLoading: url: "+url);
            Uri uri = Uri.parse(url);
            String server = uri.getAuthority();
            String path = uri.getPath();
            String protocol = uri.getScheme();
            Log.i(TAG, "shouldOverrideUrlLoading: server: "+server +
                        ", path: "+path +", protocol: "+protocol);

            // get params
            mLoginServer = uri.getQueryParameter("hs_server");
            mSessionId = uri.getQueryParameter("Qv");
            Log.v(TAG, "shouldOverrideUrlLoading: hs_server: "+mLoginServer+", Qv: "+mSessionId);

            // Returning true stops the WebView from navigating, so a click only records its
            // parameters.
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d(TAG, "onPageStarted: url: "+url);
            super.onPageStarted(view, url, favicon);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d(TAG, "onPageFinished: url: "+url);
            super.onPageFinished(view, url);
        }
    }
}
