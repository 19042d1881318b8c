/*
 * Lists the deals of a merchant ("merchant" extra) or of a store card's merchant ("card" extra),
 * fetched from the server around the last known location. A tap opens the deal; the heart likes
 * it.
 */
package com.solmelor.onlinerwallet;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;
import android.view.View;
import android.widget.Toast;

import com.solmelor.Volley.RestNetworkRequestHandler;
import com.solmelor.adapter.DealAdapter;
import com.solmelor.interfaces.INetworkListener;
import com.solmelor.models.BaseModel;
import com.solmelor.models.CardModel;
import com.solmelor.models.MerchantModel;
import com.solmelor.models.MerchantPojo;
import com.solmelor.models.PromoModel;
import com.solmelor.models.PromoPojo;
import com.solmelor.utils.AppSharedPref;

import java.util.HashMap;

public class DealsActivity extends BaseActivity implements INetworkListener {
    /**
     * Request tags passed to RestNetworkRequestHandler and handed back in the callbacks;
     * onResponseReceive compares them with equals, so their string contents identify which call
     * answered.
     */
    private static final Object TAG_DEALS = "deals";
    private static final Object TAG_LIKE = "like";
    AppSharedPref pref;
    RecyclerView recyclerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_deals);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.deals);
        pref = AppSharedPref.getInstance();
        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));

        // The merchant extra wins when both extras are present. With neither, merchantId stays
        // null, and string concatenation puts the text null into the query.
        Intent intent = getIntent();
        String merchantId = null;
        if (intent.hasExtra("merchant")) {
            MerchantModel merchant = (MerchantModel) intent.getSerializableExtra("merchant");
            // The merchant's name replaces the generic deals title set above; the card path keeps
            // the generic one.
            setTitle(merchant.getName());
            merchantId = merchant.get_id();
        } else if (intent.hasExtra("card")) {
            merchantId = ((CardModel) intent.getSerializableExtra("card")).getMerchantId();
        }
        HashMap<String, String> headers = new HashMap<>();
        headers.put("auth_key", pref.getAuthKey());
        // The answer is parsed into a PromoPojo and arrives in onResponseReceive under TAG_DEALS.
        // Latitude and longitude are read once here, so the list does not follow later moves.
        new RestNetworkRequestHandler(this, this).getRequestApi("https://apps.wallet.example/api/deals?merchantId="
                + merchantId + "&latitude=" + latitude + "&longitude=" + longitude, headers, TAG_DEALS, null, PromoPojo.class);
    }

    /**
     * Posts the deal id, with the stored auth key, to the like endpoint. Its answer comes back
     * under TAG_LIKE, which onResponseReceive has no branch for, so a like changes nothing on
     * screen; a failure shows a toast through onError.
     */
    void apiCallForLike(String id) {
        HashMap<String, String> headers = new HashMap<>();
        headers.put("auth_key", pref.getAuthKey());
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        new RestNetworkRequestHandler(this, this).postRequestApi("https://apps.wallet.example/api/like", params, headers, TAG_LIKE, null, MerchantPojo.class);
    }

    @Override
    public void onResponseReceive(BaseModel model, Object tag, Object extra) {
        if (tag.equals(TAG_DEALS)) {
            PromoPojo promoPojo = (PromoPojo) model;
            // A missing list counts as empty: the empty view shows and no adapter is set.
            if (promoPojo.getData() == null) {
                findViewById(R.id.empty).setVisibility(View.VISIBLE);
                return;
            }
            findViewById(R.id.empty).setVisibility(promoPojo.getData().isEmpty() ? View.VISIBLE : View.GONE);
            // Each deals answer builds a new adapter. A row tap opens DealDetailActivity with the
            // PromoModel as the promo extra, and the heart calls apiCallForLike with the deal's
            // id.
            recyclerView.setAdapter(new DealAdapter(this, promoPojo.getData(), new DealAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(PromoModel item) {
                    Intent intent = new Intent(DealsActivity.this, DealDetailActivity.class);
                    intent.putExtra("promo", item);
                    startActivity(intent);
                }
            }, new DealAdapter.OnLikeClickListener() {
                @Override
                public void onLikeClick(PromoModel item) {
                    apiCallForLike(item.get_id());
                }
            }));
        }
    }

    @Override
    public void onError(BaseModel model, Object tag, Object extra) {
        // Errors from the deals request and the like request both end here, showing the server's
        // message briefly.
        Toast.makeText(this, model.getMessage(), Toast.LENGTH_SHORT).show();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Home finishes the screen but still falls through to the superclass handler.
        if (item.getItemId() == android.R.id.home) finish();
        return super.onOptionsItemSelected(item);
    }
}
