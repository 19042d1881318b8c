/*
 * Opens a payment page in a WebView by loading a locally built HTML form that submits itself on
 * load. onCreate runs three steps in order. initViews configures the WebView with JavaScript
 * enabled, initData builds the form from the BBLModel in the "bbl" extra, and loadWebView loads
 * that HTML. A nested WebViewClient keeps every navigation inside the same WebView and shows the
 * flBBLPayment frame while a page loads.
 */
package com.solmelor.onlinerwallet;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.View;
import android.webkit.JsPromptResult;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.FrameLayout;

import com.solmelor.models.BBLModel;

public class BBLPaymentActivity extends AppCompatActivity {
    public static final String TAG = "BBLPaymentActivity";
    private WebView mWebView;
    private String html = "";
    private BBLModel mData;
    private FrameLayout flBBLPayment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_bbl_payment);
        // The order matters: loadWebView needs the WebView set up by initViews and the html built
        // by initData.
        initViews();
        initData();
        loadWebView();
    }

    private void initViews() {
        Log.d(TAG, "initViews: ");
        flBBLPayment = (FrameLayout) findViewById(R.id.flBBLPayment);
        // The frame is hidden at start. MyWebViewClient shows it when a page starts and hides it
        // when the page finishes.
        flBBLPayment.setVisibility(View.GONE);
        mWebView = (WebView) findViewById(R.id.wvBBLPayment);
        WebSettings webSettings = mWebView.getSettings();
        // JavaScript is needed for the body's onload handler that submits the form.
        webSettings.setJavaScriptEnabled(true);
        webSettings.setBuiltInZoomControls(true);
        mWebView.setWebViewClient(new MyWebViewClient());
        // Each override only logs and then returns the default result, so alerts, confirms and
        // prompts behave as they would without it.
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
        // With no "bbl" extra, or a null model, html stays empty and loadWebView loads a blank
        // page.
        if (getIntent() != null && getIntent().hasExtra("bbl")) {
            mData = (BBLModel) getIntent().getSerializableExtra("bbl");
            // Each getter's value goes into a hidden input of the matching name, and the form
            // posts them to the gateway's payment form address.
            if (mData != null) {
                // auto-submitting form that posts the payment details to the gateway
                html = "<!DOCTYPE html>" +
                        "<html>" +
                        "<body onload='document.forms[0].submit()'>" +
                        "<form name=\"payFormCcard\" method=\"post\" action=\"https://psipay.bangkokbank.com/b2c/eng/payment/payForm.jsp\">" +
                        "  <input type=\"hidden\" name=\"merchantId\" value=\"" + mData.getMerchantId() + "\"><br>" +
                        "  <input type=\"hidden\" name=\"amount\" value=\"" + mData.getAmount() + "\"><br>" +
                        "  <input type=\"hidden\" name=\"orderRef\" value=\"" + mData.getOrderRef() + "\"><br>" +
                        "  <input type=\"hidden\" name=\"currCode\" value=\"" + mData.getCurrCode() + "\"><br>" +
                        "  <input type=\"hidden\" name=\"successUrl\" value=\"" + mData.getSuccessUrl() + "\"><br>" +
                        "  <input type=\"hidden\" name=\"failUrl\" value=\"" + mData.getFailUrl() + "\"><br>" +
                        "  <input type=\"hidden\" name=\"cancelUrl\" value=\"" + mData.getCancelUrl() + "\"><br>" +
                        "  <input type=\"hidden\" name=\"payType\" value=\"" + mData.getPayType() + "\"><br>" +
                        "  <input type=\"hidden\" name=\"lang\" value=\"" + mData.getLang() + "\"><br>" +
                        "  <input type=\"hidden\" name=\"remark\" value=\"" + mData.getRemark() + "\"><br>" +
                        "  <input type=\"hidden\" name=\"submit123\"><br>" +
                        "</form>" +
                        "</body>" +
                        "</html>";

                // The whole form, including every payment field, is written to the info log.
                Log.i(TAG, "initData: Final html => " + html);
            }
        }
    }

    private void loadWebView() {
        Log.d(TAG, "loadWebView: ");
        // The form is loaded as data, not as a URL. Its onload submit then navigates the WebView
        // to the gateway, which fires the page-start and page-finish callbacks.
        mWebView.loadData(html, "text/html", "UTF-8");
    }

    private class MyWebViewClient extends WebViewClient {
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String url) {
            Log.d(TAG, "shouldOverrideUrlLoading: url: " + url);
            // Every link or redirect, including the gateway's return URLs, is loaded in this same
            // WebView. Returning true reports that the load was handled here.
            view.loadUrl(url);
            return true;
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d(TAG, "onPageStarted: url: " + url);
            super.onPageStarted(view, url, favicon);
            // The frame stays visible from the start of each page load until onPageFinished hides
            // it.
            flBBLPayment.setVisibility(View.VISIBLE);
        }

        @Override
        public void onPageFinished(WebView view, String url) {
            Log.d(TAG, "onPageFinished: url: " + url);
            super.onPageFinished(view, url);
            flBBLPayment.setVisibility(View.GONE);
        }
    }
}
