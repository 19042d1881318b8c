/*
 * Shows a dialog that loads a grant-internet URL in a WebView with JavaScript and zoom enabled,
 * building on the cx, cy, mView and mRootLayout fields inherited from RevealDialogFragment.
 * newInstance stores the URL and token both on the instance and in the arguments bundle, and
 * onCreateView reads them back from the bundle before it inflates the layout, wires the views and
 * starts the load. A private WebViewClient keeps each link inside the WebView and shows a
 * FrameLayout overlay while a page loads, hiding it again when the page finishes. onResume sizes
 * the dialog window to 95% of the screen width, and the Connect Now button only dismisses the
 * dialog.
 */
package com.solmelor.fragments;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.util.Log;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.FrameLayout;

import com.solmelor.onlinerwallet.R;
import com.solmelor.utils.Utils;

public class FreeWiFiAvailableWithWebViewDialogFragment extends RevealDialogFragment {
    public static final String TAG = FreeWiFiAvailableWithWebViewDialogFragment.class.getSimpleName();

    private WebView mWebView;
    private FrameLayout flFreeWiFiAvailable;
    private Button mConnectNowBtn;

    /**
     * Both fields default to empty, and the bundle reads in onCreateView also fall back to empty,
     * so neither is null once a view has been created.
     */
    private String mGrantInternetUrl = "";
    private String mJWTToken = "";

    private static final String ARG_GRANT_INTERNET_URL = "grant_internet_url";
    private static final String ARG_JWT_TOKEN = "jwt_token";

    /**
     * The framework needs a public no-argument constructor to recreate the fragment, which is why
     * the URL and token also travel through the arguments bundle.
     */
    public FreeWiFiAvailableWithWebViewDialogFragment() {
    }

    /**
     * cx and cy are copied into the inherited fields, and the URL and token are stored on the
     * instance. Only the URL and token are also put into the fragment's arguments bundle.
     */
    public static FreeWiFiAvailableWithWebViewDialogFragment newInstance(
            int cx,
            int cy,
            String grantInternetUrl,
            String jwtToken
    ) {
        FreeWiFiAvailableWithWebViewDialogFragment fragment = new FreeWiFiAvailableWithWebViewDialogFragment();
        fragment.cx = cx;
        fragment.cy = cy;
        fragment.mGrantInternetUrl = grantInternetUrl;
        fragment.mJWTToken = jwtToken;
        Bundle args = new Bundle();
        args.putString(ARG_GRANT_INTERNET_URL, grantInternetUrl);
        args.putString(ARG_JWT_TOKEN, jwtToken);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: cx: "+cx
                +", cy: "+cy);

        Log.d(TAG, "onCreateView: ");
        // Reading the bundle restores the URL and token when the fragment was recreated through
        // the empty constructor and the fields set in newInstance are lost; a missing key gives an
        // empty string.
        if (getArguments() != null) {
            mGrantInternetUrl = getArguments().getString(ARG_GRANT_INTERNET_URL, "");
            mJWTToken = getArguments().getString(ARG_JWT_TOKEN, "");
        }
        // mView must exist before initViews, which finds every child view through it.
        mView = inflater.inflate(R.layout.fragment_free_wifi_available_with_web_view, container, false);
        initViews();
        initData();
        if (getActivity() != null) {
            Utils.getDensityName(getActivity());
        }

        // Loading starts only after initViews has attached MyWebViewClient, so the overlay
        // callbacks already fire for the first page.
        loadWebView();

        // The returned view comes from the superclass, which is called only after mView and
        // mRootLayout have been set.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume: ");
        super.onResume();

        // Sizing runs here because it needs the dialog's window; setFragmentSize checks both the
        // activity and the dialog for null before calling setLayout.
        setFragmentSize();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause: ");
        super.onPause();
    }

    @Override
    public void onDestroyView() {
        Log.d(TAG, "onDestroyView: ");
        super.onDestroyView();
    }

    public void setFragmentSize() {
        Log.d(TAG, "setFragmentSize: ");
        // Fragment Size
        if (getActivity() != null) {
            Display display = ((WindowManager)getActivity().getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
            Point size = new Point();
            display.getSize(size);
            int width = size.x;
            int height = size.y;
            double orientation_width_factor = .95;
            if (getDialog() != null) {
                // Example: a display 1080 pixels wide gives (int)(1080 * 0.95) = 1026 pixels of
                // width, while the height wraps the content.
                getDialog().getWindow().setLayout((int)(width*orientation_width_factor), WindowManager.LayoutParams.WRAP_CONTENT);
            }
        }
        // End Fragment Size
    }

    private void initViews() {
        Log.d(TAG, "initViews: ");

        mRootLayout = mView.findViewById(R.id.freeWifiAvailableRootLayout);

        flFreeWiFiAvailable = (FrameLayout) mView.findViewById(R.id.flFreeWiFiAvailable);
        // The overlay starts hidden; MyWebViewClient makes it visible in onPageStarted and hides
        // it again in onPageFinished.
        flFreeWiFiAvailable.setVisibility(View.GONE);

        mConnectNowBtn = (Button) mView.findViewById(R.id.btnConnectNow);
        mConnectNowBtn.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        mWebView = (WebView) mView.findViewById(R.id.wvFreeWiFiAvailableWithWebView);
        WebSettings webSettings = mWebView.getSettings();
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        mWebView.setWebViewClient(new MyWebViewClient());
        // Each JavaScript dialog callback only logs and then defers to WebChromeClient's default
        // handling.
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
    }

    private void loadWebView() {
        Log.d(TAG, "loadWebView: ");
        // An empty URL, from missing arguments, is passed to loadUrl as it is.
        mWebView.loadUrl(mGrantInternetUrl);
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "shouldOverrideUrlLoading: url: "+url);
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d(TAG, "onPageStarted: url: "+url);
            super.onPageStarted(view, url, favicon);

            flFreeWiFiAvailable.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d(TAG, "onPageFinished: url: "+url);
            super.onPageFinished(view, url);

            flFreeWiFiAvailable.setVisibility(View.GONE);
        }
    }
}
