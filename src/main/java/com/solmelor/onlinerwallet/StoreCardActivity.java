/*
 * Shows one store card: the card passed in the starting intent is drawn at once, then the same
 * card is fetched again from the server by merchant id and redrawn when the reply arrives. The
 * activity is its own network listener, so replies and errors come back through onResponseReceive
 * and onError and are matched by the request tag. The model field is the shared state. It is
 * replaced by the server copy, and the click handlers read rewards, visits, places and the card
 * itself from whatever model holds when they run.
 */
package com.solmelor.onlinerwallet;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solmelor.Volley.RestNetworkRequestHandler;
import com.solmelor.adapter.RewardAdapter;
import com.solmelor.interfaces.INetworkListener;
import com.solmelor.models.BaseModel;
import com.solmelor.models.CardModel;
import com.solmelor.models.CardModelPojo;
import com.solmelor.utils.AppSharedPref;
import com.solmelor.utils.Utils;

import java.util.HashMap;

public class StoreCardActivity extends AppCompatActivity implements INetworkListener {
    AppSharedPref pref;
    Context context;
    /**
     * Set only from the intent extra or a server reply; stays null when the activity is started
     * without a card extra.
     */
    CardModel model;
    TextView tvJoinDate, tvBalance, tvExpiryDate;
    ImageView imageView;

    ProgressDialog progressDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_store_card);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;
        pref = AppSharedPref.getInstance();
        // Created once here and reused by every request; it is shown before a request and
        // dismissed in either callback.
        progressDialog = new ProgressDialog(this, R.style.DialogTheme);
        progressDialog.setMessage(getResources().getString(R.string.field_loading));
        init();
        Intent intent = getIntent();
        // updateUI must run after model is set and before the request, so the screen shows the
        // passed card while the fresh copy loads; the request itself reads the merchant id from
        // model.
        if (intent.hasExtra("card")) {
            model = (CardModel) intent.getSerializableExtra("card");
            updateUI();
            apiCallForGetStoreCard();
        }
    }

    private void init() {
        imageView = findViewById(R.id.imageView);
        tvExpiryDate = findViewById(R.id.tvExpiryDate);
        tvJoinDate = findViewById(R.id.tvJoinDate);
        tvBalance = findViewById(R.id.tvBalance);
    }

    private void updateUI() {
        // Shows the currency code then the reward value, e.g. a currency of EUR with reward 120
        // gives "EUR 120".
        tvBalance.setText(model.getCurrency() + " " + model.getReward());
        tvJoinDate.setText("Join : " + Utils.getDate(model.getUpdated()));
        tvExpiryDate.setText(getResources().getString(R.string.expiry) + " : "
                + Utils.getDate(model.getExpiry()));
        // The image path from the model is relative and is appended to the server base address;
        // the placeholder drawable shows until Glide has the image.
        Glide.with(context).load("https://apps.wallet.example" + model.getImage())
                .apply(new RequestOptions().placeholder(R.drawable.ic_jj_shopping_placeholder))
                .into(imageView);
    }

    public void onClickRewards(View view) {
        if (model != null) {
            final Dialog dialog = new Dialog(context);
            dialog.setContentView(R.layout.dialog_rewards);
            ((ListView) dialog.findViewById(R.id.listView)).
                    setAdapter(new RewardAdapter(context, R.layout.item_currency, model.getRewards()));
            ((ListView) dialog.findViewById(R.id.listView)).setEmptyView(dialog.findViewById(R.id.noRewards));
            // With an empty rewards list the listView shows the noRewards view instead; the close
            // button is the only dismiss path wired here.
            dialog.findViewById(R.id.buttonDialogClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    public void onClickSpending(View view) {
        if (model != null) {
            Intent intent = new Intent(this, SpendingHistoryActivity.class);
            intent.putExtra("card", model);
            startActivity(intent);
        }
    }

    public void onClickVisitHistory(View view) {
        if (model != null) {
            Intent intent = new Intent(this, VisitHistoryActivity.class);
            intent.putExtra("history", model.getVisits());
            startActivity(intent);
        }
    }

    public void onClickPlaces(View view) {
        if (model != null) {
            Intent intent = new Intent(this, WhereToUseActivity.class);
            intent.putExtra("place", model.getPlaces());
            intent.putExtra("title", getResources().getString(R.string.places));
            intent.putExtra("visit", true);
            startActivity(intent);
        }
    }

    public void onClickDeals(View view) {
        if (model != null) {
            Intent intent = new Intent(this, DealsActivity.class);
            intent.putExtra("card", model);
            startActivity(intent);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * Passed with the request and compared in both callbacks, so only the store card reply updates
     * this screen.
     */
    private final static Object TAG_STORE_CARD = "store_card";

    void apiCallForGetStoreCard() {
        // Skips show() when the dialog is already up, so a repeated call does not stack it.
        if (progressDialog != null && !progressDialog.isShowing()) progressDialog.show();
        RestNetworkRequestHandler requestHandler = new RestNetworkRequestHandler(context, this);
        HashMap<String, String> params = new HashMap<>();
        params.put("auth_key", pref.getAuthKey());
        Log.e("DEBUG",  "Requested store card");
        // CardModelPojo.class tells the handler which type to parse the reply into;
        // onResponseReceive casts the reply to that type.
        requestHandler.getRequestApi("https://apps.wallet.example/api/storeCard/" + model.getMerchantId(),
                params, TAG_STORE_CARD, null, CardModelPojo.class);
    }

    @Override
    public void onResponseReceive(BaseModel response, Object TAG, Object object) {
        try {
            // Dismissed before the tag check so any reply clears the loading dialog.
            if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
            if (TAG.equals(TAG_STORE_CARD)) {
                // The server copy replaces the model from the intent, so later clicks use the
                // refreshed rewards, visits and places.
                model = ((CardModelPojo) response).getData();
                updateUI();
            }
        } catch (Exception ex) {
            // A failed cast or a failure inside updateUI is only printed; the screen keeps what it
            // showed before.
            ex.printStackTrace();
        }
    }

    @Override
    public void onError(BaseModel baseModel, Object TAG, Object object) {
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        if (TAG.equals(TAG_STORE_CARD)) {
            if (context != null) {
                Toast.makeText(context, baseModel.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
    }
}
