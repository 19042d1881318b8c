/*
 * Displays the terms and conditions layout; the screen holds no state, reads no intent extras and
 * makes no network calls.
 */
package com.solmelor.onlinerwallet;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

public class TermsConditionActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_terms_condition);
    }
    public void OnClickGetStarted(View view){

    }
}
