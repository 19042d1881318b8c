/*
 * Shows an on-site redeemable offer, passed in as the "redeem_offer_model" extra: banner, offer,
 * points price, date, terms, and the outlets where it is redeemed.
 */
package com.solmelor.onlinerwallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solmelor.models.OfferModel;

/**
 * The offer is kept in a field so onClickWhereToUse can reach its outlets after onCreate has
 * returned.
 */
public class RedeemOfferDetailActivity extends AppCompatActivity {
    OfferModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_offer_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.offer_detail);

        // Precondition: the caller puts an OfferModel under this key, because every view below
        // reads from model directly.
        model = (OfferModel) getIntent().getSerializableExtra("redeem_offer_model");
        // The banner is a path on the offers host, so it is appended to that base. The placeholder
        // drawable shows while the image loads.
        Glide.with(this).load("https://apps.offers.example" + model.getBanner())
                .apply(new RequestOptions().placeholder(R.drawable.ic_jj_shopping_placeholder))
                .into((ImageView) findViewById(R.id.ivOfferBanner));
        ((TextView) findViewById(R.id.tvDealOffer)).setText(model.getDealOffer());
        ((TextView) findViewById(R.id.tvPoints)).setText((int) model.getPurchasePoints() + " " + getString(R.string.points));
        ((TextView) findViewById(R.id.tvDate)).setText(model.getDateFormated());
        ((TextView) findViewById(R.id.tvTerms)).setText(model.getTerms());
    }

    /**
     * When the offer has no places list, nothing happens. Otherwise the list and a localized title
     * go to WhereToUseActivity as extras.
     */
    public void onClickWhereToUse(View view) {
        if (model.getPlaces() != null) {
            Intent intent = new Intent(this, WhereToUseActivity.class);
            intent.putExtra("place", model.getPlaces());
            intent.putExtra("title", getString(R.string.merchantoutlets1764));
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The action bar's up arrow closes this screen and returns to whichever screen started it.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }
}
