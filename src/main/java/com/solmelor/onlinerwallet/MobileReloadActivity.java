/*
 * Shows the mobile reload form and binds its amount, mobile number and operator fields. No input
 * is read or sent here, and the up arrow closes the screen.
 */
package com.solmelor.onlinerwallet;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.EditText;

import com.solmelor.utils.AppSharedPref;

public class MobileReloadActivity extends AppCompatActivity {
    EditText etAmount, etMobileNumber, etMobileOperatior;
    AppSharedPref pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mobile_reload);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pref = AppSharedPref.getInstance();
        etAmount = findViewById(R.id.etAmount);
        etMobileOperatior = findViewById(R.id.etMobileOperator);
        etMobileNumber = findViewById(R.id.etMobileNumber);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up arrow finishes the activity, and super still decides the return value.
        if (item.getItemId() == android.R.id.home){
            finish();
        }
        return super.onOptionsItemSelected(item);
    }
}
