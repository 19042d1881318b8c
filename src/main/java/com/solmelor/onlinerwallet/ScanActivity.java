/*
 * Displays the user's card QR code with its join and expiry dates. The values come from a
 * CardModel in the intent when one is given, otherwise from values saved in preferences. While the
 * screen is up it records that fact both in the static isActive flag and through
 * pref.setScanActive. The two flags are cleared at different points: the preference in onPause and
 * onStop, the static flag only in onStop.
 */
package com.solmelor.onlinerwallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solmelor.models.CardModel;
import com.solmelor.models.DateModel;
import com.solmelor.utils.AppSharedPref;

public class ScanActivity extends AppCompatActivity {
    CardModel cardModel = null;
    AppSharedPref pref;
    /**
     * Being static, it is shared by every instance and readable without a reference to the
     * activity. It is set in onCreate and onResume and cleared in onStop.
     */
    public static boolean isActive;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_scan);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pref = AppSharedPref.getInstance();
        isActive = true;
       pref.setScanActive(true);
        Intent intent = getIntent();
        if (intent.hasExtra("card")) {
            cardModel = (CardModel) intent.getSerializableExtra("card");

            updateCard(cardModel);
        }
        // This also covers a "card" extra that is present but null, since cardModel is still null
        // after the cast.
        if (cardModel == null) {
            updateCard();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    private void updateCard(CardModel cardModel) {
        Glide.with(ScanActivity.this).load("https://apps.wallet-service.example/api/cardQr/" + cardModel.get_id() + "?auth_key" + "=" + pref.getAuthKey()).into((ImageView) findViewById(R.id.imageViewQRCode));
        // Each date is built from its date, month and year parts joined by single spaces.
        // getJoinDate and getExpiryDate are used without a null check.
        DateModel joinDate, expiryDate;
        joinDate = cardModel.getJoinDate();
        expiryDate = cardModel.getExpiryDate();

        ((TextView) findViewById(R.id.tvJoinDate)).setText("Join : " + joinDate.getDate() + " " + joinDate.getMonth() + " " + joinDate.getYear());
        ((TextView) findViewById(R.id.tvExpiryDate)).setText("Expiry : " + expiryDate.getDate() + " " + expiryDate.getMonth() + " " + expiryDate.getYear());
    }


    private void updateCard() {
        // This fallback uses the card id and the already formatted join and expiry strings stored
        // in preferences.
        Glide.with(ScanActivity.this).load("https://apps.wallet-service.example/api/cardQr/" + pref.getCardId() + "?auth_key" + "=" + pref.getAuthKey()).into((ImageView) findViewById(R.id.imageViewQRCode));

        ((TextView) findViewById(R.id.tvJoinDate)).setText("Join : " + pref.getCardJoining());
        ((TextView) findViewById(R.id.tvExpiryDate)).setText("Expiry : " + pref.getCardExpiry());
    }

    @Override
    protected void onResume() {
        super.onResume();
        isActive = true;
        pref.setScanActive(true);
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Clearing the flag on pause makes the preference false as soon as another screen covers
        // this one, while isActive stays true until onStop.
        pref.setScanActive(false);
    }

    @Override
    protected void onStop() {
        super.onStop();
        pref.setScanActive(false);
        isActive = false;
    }
}
