/*
 * Loads one remote page in a WebView, choosing its path from the integer extra "selected_position"
 * and using the "toolbar_title" extra as the screen title. If the main page fails to load, it is
 * replaced by a short HTML message. Long presses on the page are consumed.
 */
package com.solmelor.onlinerwallet;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

public class AboutItemsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_items);

        String toolbarTitle = getIntent().getStringExtra("toolbar_title");

        setTitle(toolbarTitle);

        WebView webView = (WebView) findViewById(R.id.webView);

        // A missing extra defaults to 1, which selects the about page.
        int selectedPosition = getIntent().getIntExtra("selected_position", 1);

        String url = "https://apps.paymentapp.example";

        // Each position appends one path to the base address; for example, 3 gives the base plus
        // "/policy". Any value outside 1 to 5 matches no case and leaves the bare base address.
        switch (selectedPosition) {
            case 1:
                url += "/about-us";
                break;
            case 2:
                url += "/term-and-condition";
                break;
            case 3:
                url += "/policy";
                break;
            case 4:
                url += "/contact-us";
                break;
            case 5:
                url += "/faq";
                break;
        }

        webView.loadUrl(url);

        webView.setWebViewClient(new WebViewClient(){

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                String mimeType = "text/html";
                String encoding = "UTF-8";
                // Replaces the page with a plain centred message when the main page fails to load.
                if (request.isForMainFrame())
                    view.loadData("<div style='padding-top:50%'><center>Error please try again</center></div>", mimeType, encoding);
            }
        });


        // disable copy to clipboard
        webView.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View v) {
                // Returning true consumes the long press, so the WebView's own long-press handling
                // does not run.
                return true;
            }
        });

        // The action bar is null-checked before the up arrow is enabled; the arrow is handled by
        // onOptionsItemSelected below.
        if (getSupportActionBar() != null)
            getSupportActionBar().setDisplayHomeAsUpEnabled(true);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }
}
