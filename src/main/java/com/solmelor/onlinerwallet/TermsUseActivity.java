/*
 * Shows terms of use text handed over in the "terms" intent extra, with an up button in the action
 * bar that closes the screen.
 */
package com.solmelor.onlinerwallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.TextView;

import com.solmelor.utils.AppSharedPref;

public class TermsUseActivity extends AppCompatActivity {
    AppSharedPref pref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_use);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pref = AppSharedPref.getInstance();
        Intent intent = getIntent();
        // Without the extra the text view keeps whatever the layout sets; an empty string shows
        // the no-records message instead of a blank view.
        if (intent.hasExtra("terms")) {
            String tnc = intent.getStringExtra("terms");
            if (tnc.isEmpty()) {
                ((TextView) findViewById(R.id.tvTerms)).setText(getString(R.string.no_records));
            } else {
                ((TextView) findViewById(R.id.tvTerms)).setText(tnc);
            }
        }
        setTitle(getResources().getString(R.string.tnc));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Up closes the activity; the call still falls through to the superclass handler.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }
}
