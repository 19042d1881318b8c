/*
 * Shows a card the user made ("card" extra, card type "custom"): its front face, which flips to
 * the back face and back again on a tap, and the card's places, which the user may edit.
 */
package com.solmelor.onlinerwallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.solmelor.fragments.CardBackFragment;
import com.solmelor.fragments.CardFrontFragment;
import com.solmelor.models.CardModel;

public class CustomCardDetailActivity extends AppCompatActivity implements
        CardFrontFragment.FrontCardClickListener, CardBackFragment.BackCardClickListener {
    CardModel model;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_custom_card_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.card_detail);

        model = (CardModel) getIntent().getSerializableExtra("card");
        ((TextView) findViewById(R.id.tvCardName)).setText(model.getCardName());
        showFace(CardFrontFragment.getInstance(this, model, false));
    }

    private void showFace(Fragment face) {
        getSupportFragmentManager().beginTransaction().replace(R.id.cardContainer, face).commit();
    }

    @Override
    public void onFrontCardFlip() {
        showFace(CardBackFragment.getInstance(this, model, false));
    }

    @Override
    public void onBackCardFlip() {
        showFace(CardFrontFragment.getInstance(this, model, false));
    }

    // The faces are shown without their add-image text, so these are not called.
    @Override
    public void onAddCardFrontImage() {
    }

    @Override
    public void onAddCardBackImage() {
    }

    public void onClickPlaces(View view) {
        Intent intent = new Intent(this, PlacesActivity.class);
        intent.putExtra("card", model);
        intent.putExtra("editable", true);
        startActivity(intent);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }
}
