package com.pelvinex.internal;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * A web page inside the checkout: a legal link (url only) or the 3-D Secure page of a card
 * (the issuer's url, the payload posted to it and the card's name as title).
 */
public class WebPageFragment extends BaseFragment {
    private String url;
    private String payload;
    private String title;
    private boolean loading;

    public static WebPageFragment newInstance(String url, String payload, String title) {
        WebPageFragment fragment = new WebPageFragment();
        Bundle args = new Bundle();
        args.putString("url", url);
        args.putString("payload", payload);
        args.putString("title", title);
        fragment.setArguments(args);
        return fragment;
    }

    /** A 3-D Secure step is under way, so its page starts a fresh back stack. */
    public static boolean shouldClearBackStack() {
        return CheckoutFlowData.getInstance().getThreeDS() != null;
    }

    /** This page posts a 3-D Secure payload. */
    public final boolean requiresClear() {
        return payload != null;
    }

    /** Legal pages offer a way back; the 3-D Secure page does not. */
    public final boolean shouldShowHomeUp() {
        return payload == null;
    }

    /** The 3-D Secure page is still loading. */
    public final boolean isSignInInProgress() {
        return payload != null && loading;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        url = getArguments().getString("url");
        payload = getArguments().getString("payload");
        title = getArguments().getString("title");
        WebView webView = new WebView(getContext());
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String pageUrl) {
                loading = false;
            }
        });
        loading = true;
        if (payload != null) {
            webView.postUrl(url, payload.getBytes());
        } else {
            webView.loadUrl(url);
        }
        rootView = webView;
        return webView;
    }

    @Override
    public String getPageTitle() {
        return title != null ? title : "Web Page";
    }

    @Override
    public void onReady() {
        getVisaActivity().popBackOnce();
    }
}
