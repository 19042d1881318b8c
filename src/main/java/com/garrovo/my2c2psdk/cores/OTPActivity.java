/*
 * Hosts a payment page in a WebView and turns the page flow into a My2c2pResponse result for the
 * caller. onCreate reads the My2c2pSDK parcel and the open URL from the intent, takes the
 * production or test term URL and regex from My2c2pConfig, and loads the page. PageClient tracks
 * loading, sorts each finished URL into page types that set the flags and the cancel button, and
 * on the term page injects script that sends the paymentResponse field to JsBridge. JsBridge
 * checks the term page again on the UI thread and hands the value to ResponseParseTask, which sets
 * the result and finishes. Bad input, load errors and cancel also finish with a response.
 */
package com.garrovo.my2c2psdk.cores;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.webkit.JavascriptInterface;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.garrovo.my2c2psdk.R;
import com.garrovo.my2c2psdk.utils.FontUtils;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class OTPActivity
        extends FragmentActivity {
    /**
     * Package-visible so that ResponseParseTask can hide it and PageClient can look it up again
     * when it is null.
     */
    ProgressBar progressBar;
    /**
     * Shared with CancelClickListener's owner and HideCancelTask. Its visibility is switched on
     * every page start and finish.
     */
    Button cancelButton;
    My2c2pSDK sdk;
    private String apiTermUrl;
    private String apiTermUrlRegex;
    private String openUrl;
    private LinearLayout layoutRoot;
    private WebView webView;
    private PageClient pageClient;
    /**
     * The five page flags are recomputed by onPageFinished. CancelClickListener reads the first
     * three to pick a pending or canceled result.
     */
    boolean isPayWith123Page = false;
    boolean isGenericSlipPage = false;
    boolean isPaySlipPage = false;
    boolean isResultPage = false;
    boolean isWebPaymentResultPage = false;
    /**
     * True while the progress bar is shown, so start and finish each toggle it only once per
     * transition.
     */
    boolean loading;


    /**
     * Finishes with status F, code 501 and the given reason under RESULT_OK (-1), so the caller
     * has to read the failure from the response.
     */
    private void showErrorAndFinish(String errorMessage)
    {
        Intent intent = new Intent();
        My2c2pResponse sdkResponse = new My2c2pResponse();
        sdkResponse.setStatus("F");
        sdkResponse.setRespCode("501");
        sdkResponse.setFailReason(errorMessage);
        intent.putExtra("Response", sdkResponse);
        setResult(-1, intent);
        finish();
    }


    /**
     * Back presses are swallowed. The page is left through the cancel button, an error or a parsed
     * result.
     */
    @Override
    public void onBackPressed()
    {
    }


    @Override
    protected void onDestroy()
    {
        // Removes a pending HideCancelTask so that it cannot run after the activity is gone.
        if ((cancelButton != null) && (pageClient != null)) {
            cancelButton.removeCallbacks(pageClient.hideCancelTask);
        }
        super.onDestroy();
    }


    /**
     * Tells whether url is the configured term page. If both URLs match the regex with at least
     * two groups, each matched text minus group 1 is compared ignoring case. For example, with
     * regex (\w+)(/x), the term URL a1/x and the page b2/x both cut to /x and count as equal. If
     * neither matches, the URLs are compared with http: and https: removed. If only one matches,
     * the result is false. A regex error falls back to the scheme-free comparison.
     */
    private boolean isTermPage(String url)
    {
        if ((url == null) || (apiTermUrl == null) || (apiTermUrlRegex == null)) {
            return false;
        }
        // The query string is dropped from the page URL only, not from the term URL.
        String url_san = (url.indexOf("?") != -1) ? url.substring(0, url.indexOf("?")) : url;
        try
        {
            String pageUrl = "";
            String apiUrl = "";
            Pattern pattern = Pattern.compile(apiTermUrlRegex);
            Matcher apiMatcher = pattern.matcher(apiTermUrl);
            if ((apiMatcher.find()) && (apiMatcher.groupCount() > 1))
            {
                StringBuilder sBuilder = new StringBuilder(apiMatcher.group(0));
                sBuilder.replace(apiMatcher.start(1), apiMatcher.end(1), "");
                apiUrl = sBuilder.toString();
            }
            Matcher pageMatcher = pattern.matcher(url_san);
            if ((pageMatcher.find()) && (pageMatcher.groupCount() > 1))
            {
                StringBuilder sBuilder = new StringBuilder(pageMatcher.group(0));
                sBuilder.replace(pageMatcher.start(1), pageMatcher.end(1), "");
                pageUrl = sBuilder.toString();
            }
            if ((!apiUrl.isEmpty()) && (!pageUrl.isEmpty())) {
                return apiUrl.equalsIgnoreCase(pageUrl);
            }
            if ((apiUrl.isEmpty()) && (pageUrl.isEmpty())) {
                return apiTermUrl.replaceAll("(https:|http:)", "").equalsIgnoreCase(url_san.replaceAll("(https:|http:)", ""));
            }
            return false;
        }
        catch (Exception e)
        {
            return apiTermUrl.replaceAll("(https:|http:)", "").equalsIgnoreCase(url_san.replaceAll("(https:|http:)", ""));
        }
    }


    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my2c2p_otp);

        FontUtils.init(this);
        // 16908290 is android.R.id.content, so fonts are overridden across the whole content view.
        FontUtils.overrideFonts(this, findViewById(16908290));


        // Starts empty, while apiTermUrlRegex stays null unless a bundle is present. With a null
        // regex, both term-page checks return early.
        apiTermUrl = "";
        layoutRoot = ((LinearLayout) findViewById(R.id.ll_root));
        findViewById(R.id.rl_nav_root);
        progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
        cancelButton = ((Button) findViewById(R.id.btn_cancel));
        cancelButton.setOnClickListener(new CancelClickListener(this));
        Bundle bundle = getIntent().getExtras();
        if (bundle != null)
        {
            // A bundle without a My2c2pSDK parcel finishes at once with the invalid-SDK message.
            sdk = ((My2c2pSDK) bundle.getParcelable("My2c2pSDK"));
            if (sdk == null)
            {
                showErrorAndFinish(getResources().getString(R.string.my2c2pSDK_invalid_sdk));
                return;
            }
            boolean isPorduction = sdk.productionMode;
            My2c2pConfig.getInstance(this);
            // Production mode chooses the production term URL and regex. Both decide later which
            // page counts as the term page.
            apiTermUrl = ((sdk.productionMode) ? My2c2pConfig.getInstance(this).apiTermUrlProd : My2c2pConfig.getInstance(this).apiTermUrl);
            apiTermUrlRegex = ((sdk.productionMode) ? My2c2pConfig.getInstance(this).apiTermUrlProdRegex : My2c2pConfig.getInstance(this).apiTermUrlRegex);
            openUrl = bundle.getString("MY2C2P_OPEN_URL");
        }
        // A null or empty open URL, including the case with no extras at all, finishes with the
        // invalid-open-URL message.
        if ((openUrl == null) || (openUrl.isEmpty()))
        {
            showErrorAndFinish(getResources().getString(R.string.my2c2pSDK_invalid_open_url));
            return;
        }
        progressBar.setVisibility(View.VISIBLE);
        // Setting loading here lets the first onPageStarted skip showing the bar again and lets
        // onPageFinished hide it.
        loading = true;


        // -1 is MATCH_PARENT for both sides. Rule 3 is RelativeLayout.BELOW, anchored to view id
        // 101.
        RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(-1, -1);
        lParams.addRule(3, 101);

        webView = new WebView(this);
        webView.setLayoutParams(lParams);
        webView.getSettings().setJavaScriptEnabled(true);
        webView.getSettings().setBuiltInZoomControls(true);
        webView.getSettings().setSupportZoom(true);
        pageClient = new PageClient();
        webView.setWebViewClient(pageClient);
        webView.getSettings().setLoadWithOverviewMode(true);
        webView.getSettings().setUseWideViewPort(true);
        webView.getSettings().setDomStorageEnabled(true);
        // Cache mode 2 is WebSettings.LOAD_NO_CACHE, so every load goes to the network.
        webView.getSettings().setCacheMode(2);

        JsBridge jsBridge = new JsBridge();
        // The injected script in onPageFinished calls window.HTMLOUT, so this name must stay in
        // step with it.
        webView.addJavascriptInterface(jsBridge, "HTMLOUT");
        webView.loadUrl(openUrl);
        layoutRoot.addView(webView);
    }

    /**
     * Object exposed to page script. Only methods annotated with JavascriptInterface are callable
     * from the page.
     */
    final class JsBridge
    {
        // Enclosing activity, used by the task that handles the callback
        final OTPActivity activity = OTPActivity.this;


        private JsBridge()
        {
        }


        /**
         * The WebView calls this off the UI thread, so the work is posted to the UI thread. The
         * term-page check is repeated there, so a callback from any other page is ignored.
         */
        @JavascriptInterface
        public final void my2c2pCallback(final String response)
        {
            runOnUiThread(new Runnable()
            {
                @Override
                public void run()
                {
                    if ((webView != null) && (isTermPage(webView.getUrl()))) {
                        // Runs the parse task directly on the UI thread. The task always finishes
                        // the activity.
                        new ResponseParseTask(JsBridge.this, response).run();
                    }
                }
            });
        }
    }

    /**
     * WebViewClient that drives the progress bar, the cancel button, the page flags and the
     * term-page script injection.
     */
    final class PageClient
            extends WebViewClient
    {
        // Enclosing activity, used by the delayed cancel-button task
        final OTPActivity activity = OTPActivity.this;
        /**
         * Set on page start and cleared on finish, except on result pages, where it is set again
         * so the pending HideCancelTask brings the cancel button back after its delay.
         */
        boolean pageLoading;
        private Runnable hideCancelTask = new HideCancelTask(this);


        private PageClient()
        {
        }


        @Override
        public final void onPageFinished(final WebView view, String url)
        {
            super.onPageFinished(view, url);
            pageLoading = false;
            // The query-free URL is used for term-page matching, while the page-type patterns
            // below see the full URL.
            String url_san = url;
            if (url.indexOf("?") != -1) {
                url_san = url.substring(0, url.indexOf("?"));
            }
            try
            {
                // Flag 2 is Pattern.CASE_INSENSITIVE, which the (?i) prefix repeats. A failing
                // match leaves the earlier flag values in place.
                isPayWith123Page = Pattern.compile("(?i)^https://([a-zA-Z0-9.]+)/payment/paywith123process.aspx([?a-zA-Z0-9=&]*)", 2).matcher(url).matches();
                isGenericSlipPage = Pattern.compile("(?i)^https://([a-zA-Z0-9.]+)/PaymentMerchant/PaymentSlip/Generic/([?a-zA-Z0-9=&/]+)", 2).matcher(url).matches();
                isPaySlipPage = Pattern.compile("(?i)^https://([a-zA-Z0-9./]+)/payment/pay/slip", 2).matcher(url).matches();
                isResultPage = Pattern.compile("(?i)^https://([a-zA-Z0-9.]+)/payment/result([?a-zA-Z0-9=&.]*)\\?response=([?a-zA-Z0-9=&]+)", 2).matcher(url).matches();
                isWebPaymentResultPage = Pattern.compile("(?i)^https://([a-zA-Z0-9.]+)/PaymentMerchant/webpayment/result/\\?paymentCode=([?a-zA-Z0-9=&]+)", 2).matcher(url).matches();
            }
            catch (Exception ex) {}
            try
            {
                if ((cancelButton != null) && (hideCancelTask != null)) {
                    // Result pages hide the button and leave the delayed task pending. Other pages
                    // show the button and cancel the task.
                    if ((isResultPage) || (isWebPaymentResultPage))
                    {
                        pageLoading = true;
                        cancelButton.setVisibility(View.GONE);
                    }
                    else
                    {
                        cancelButton.setVisibility(View.VISIBLE);
                        cancelButton.removeCallbacks(hideCancelTask);
                    }
                }
                // The label reads cancel only on ordinary pages of a non-WEBPAY channel. Slip, 123
                // and result pages, and WEBPAY, show close.
                if ((!isResultPage) && (!isWebPaymentResultPage) && (!isPaySlipPage) && (!isPayWith123Page) && (!isGenericSlipPage) && (!sdk.channelCode.equals("WEBPAY"))) {
                    cancelButton.setText(getResources().getString(R.string.my2c2pSDK_btn_cancel));
                } else {
                    cancelButton.setText(getResources().getString(R.string.my2c2pSDK_close));
                }
                // Hides the progress bar once per load, looking it up again if the field is null.
                if (loading)
                {
                    if (progressBar == null) {
                        progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
                    }
                    if (progressBar != null) {
                        progressBar.setVisibility(View.GONE);
                    }
                    loading = false;
                }
                if ((apiTermUrl == null) || (apiTermUrlRegex == null)) {
                    return;
                }
                try
                {
                    // Compare term URL and page URL with the first regex group cut out
                    String pageUrl = "";
                    String apiUrl = "";
                    Pattern pattern = Pattern.compile(apiTermUrlRegex);
                    Matcher apiMatcher = pattern.matcher(apiTermUrl);
                    if ((apiMatcher.find()) && (apiMatcher.groupCount() > 1))
                    {
                        StringBuilder sBuilder = new StringBuilder(apiMatcher.group(0));
                        sBuilder.replace(apiMatcher.start(1), apiMatcher.end(1), "");
                        apiUrl = sBuilder.toString();
                    }
                    Matcher pageMatcher = pattern.matcher(url_san);
                    if ((pageMatcher.find()) && (pageMatcher.groupCount() > 1))
                    {
                        StringBuilder sBuilder = new StringBuilder(pageMatcher.group(0));
                        sBuilder.replace(pageMatcher.start(1), pageMatcher.end(1), "");
                        pageUrl = sBuilder.toString();
                    }
                    // Same rule as isTermPage. On a match, the button is hidden and the script
                    // reads the paymentResponse element and passes its value to my2c2pCallback.
                    if ((!apiUrl.isEmpty()) && (!pageUrl.isEmpty()) && (apiUrl.equalsIgnoreCase(pageUrl)))
                    {
                        if (cancelButton != null) {
                            cancelButton.setVisibility(View.GONE);
                        }
                        view.loadUrl("javascript:( function () { var resultSrc = document.getElementById(\"paymentResponse\").value; window.HTMLOUT.my2c2pCallback(resultSrc); } ) ()");
                    }
                    // Neither URL matched the regex, so the URLs are compared with http: and
                    // https: removed.
                    if ((apiUrl.isEmpty()) && (pageUrl.isEmpty()) && (apiTermUrl.replaceAll("(https:|http:)", "").equalsIgnoreCase(url_san.replaceAll("(https:|http:)", ""))))
                    {
                        if (cancelButton != null) {
                            cancelButton.setVisibility(View.GONE);
                        }
                        view.loadUrl("javascript:( function () { var resultSrc = document.getElementById(\"paymentResponse\").value; window.HTMLOUT.my2c2pCallback(resultSrc); } ) ()");
                    }
                }
                catch (Exception e)
                {
                    // A regex error falls back to the same scheme-free comparison.
                    if (apiTermUrl.replaceAll("(https:|http:)", "").equalsIgnoreCase(url_san.replaceAll("(https:|http:)", "")))
                    {
                        if (cancelButton != null) {
                            cancelButton.setVisibility(View.GONE);
                        }
                        view.loadUrl("javascript:( function () { var resultSrc = document.getElementById(\"paymentResponse\").value; window.HTMLOUT.my2c2pCallback(resultSrc); } ) ()");
                    }
                }
                return;
            }
            catch (Exception e)
            {
                // Any other failure while updating the controls leaves the cancel button visible.
                if (cancelButton != null) {
                    cancelButton.setVisibility(View.VISIBLE);
                }
            }
        }


        @Override
        public final void onPageStarted(WebView view, String url, Bitmap favicon)
        {
            pageLoading = true;
            try
            {
                if (cancelButton != null)
                {
                    // Every page start posts HideCancelTask for 62000 ms (62 seconds). Only a
                    // finish on a non-result page removes it.
                    cancelButton.postDelayed(hideCancelTask, 62000L);
                    // The button stays visible while loading only for the ONE_TWO_THREE channel
                    // with a code other than WEBPAY.
                    if ((!sdk.paymentChannel.equals(My2c2pSDK.PaymentChannel.ONE_TWO_THREE)) || (sdk.channelCode.equals("WEBPAY"))) {
                        cancelButton.setVisibility(View.GONE);
                    }
                }
                // Shows the progress bar only if it is not already shown, looking it up again when
                // the field is null.
                if (!loading)
                {
                    if (progressBar == null) {
                        progressBar = ((ProgressBar) findViewById(R.id.pb_loading));
                    }
                    if (progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    loading = true;
                }
            }
            catch (Exception e) {}
        }


        @Override
        public final void onReceivedError(WebView view, int errorCode, String description, String failingUrl)
        {
            // Host lookup failures on unionpay.com are left to the WebView
            if ((!failingUrl.contains("unionpay.com")) || (errorCode != -2))
            {
                // Any other error finishes at once with status F, code 500 and RESULT_OK. A retry
                // hint is appended to the description, or a fixed message is used when the
                // description is empty.
                loading = false;
                progressBar.setVisibility(View.INVISIBLE);
                Intent intent = new Intent();
                My2c2pResponse sdkResponse = new My2c2pResponse();
                sdkResponse.setStatus("F");
                sdkResponse.setFailReason((description != null) && (!description.isEmpty()) ? description + " , Please try again." : "Couldn't connect to server, Please try again.");
                sdkResponse.setRespCode("500");
                intent.putExtra("Response", sdkResponse);
                setResult(-1, intent);
                finish();
            }
            else
            {
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        }


        @Override
        public final boolean shouldOverrideUrlLoading(WebView view, String url)
        {
            // URLs starting with alipays are reported as handled, so the WebView does not load
            // them. Other URLs get the default handling.
            if ((url != null) && (url.startsWith("alipays"))) {
                return true;
            }
            return super.shouldOverrideUrlLoading(view, url);
        }
    }
}
