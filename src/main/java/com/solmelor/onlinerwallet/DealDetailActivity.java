/*
 * Shows the details of one deal and lets the user buy or share it. The deal comes either as a
 * serialized PromoModel in the launching intent, shown at once, or as an id whose details are
 * fetched before updateUI renders them. Once a deal is shown, a second request loads related deals
 * into a pager. Both requests report back through onResponseReceive and onError, which tell them
 * apart by the request tag. The buy-now dialog shares the quantity and selectedPosition fields
 * across its listeners, and from them builds a QR code URL that it opens in QRCodeActivity.
 */
package com.solmelor.onlinerwallet;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solmelor.Volley.RestNetworkRequestHandler;
import com.solmelor.adapter.ThreeDealPagerAdapter;
import com.solmelor.interfaces.INetworkListener;
import com.solmelor.models.BaseModel;
import com.solmelor.models.DealPojo;
import com.solmelor.models.PriceModel;
import com.solmelor.models.PromoModel;
import com.solmelor.models.PromoPojo;
import com.solmelor.utils.AlertDialogHandler;
import com.solmelor.utils.AppSharedPref;
import com.solmelor.utils.Utils;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

import me.relex.circleindicator.CircleIndicator;

public class DealDetailActivity extends BaseActivity implements INetworkListener {

    public static final String TAG = DealDetailActivity.class.getSimpleName();

    /**
     * Request tags passed to RestNetworkRequestHandler and returned in the callbacks. The
     * callbacks compare them with equals, so each tag must be distinct.
     */
    private static final Object TAG_THREE_DEAL = "three_deal";
    private static final Object TAG_SAVE_DEAL = "save_deal";
    private static final Object TAG_DEAL_BY_ID = "deal_details";


    private Button buttonFinalPrice, buttonFinalPrice2, buttonMore;
    private ImageView imageView, ivMerchant;
    private TextView tvDistance, tvDealOffer, tvDescription, tvDate;
    Context context;
    ProgressDialog progressDialog;
    /**
     * Shared by every listener of the buy-now dialog and reset to 1 each time the dialog opens.
     */
    int quantity = 1;
    /**
     * Index into model.getPrices() of the currency picked in the dialog spinner. Unlike quantity,
     * it is not reset when the dialog reopens.
     */
    int selectedPosition = 0;
    /**
     * The deal on screen. It stays null until the intent extra or the fetched response sets it,
     * and the click handlers return early while it is null.
     */
    PromoModel model;
    ViewPager viewPager;
    CircleIndicator circleIndicator;
    /**
     * Built in updateUI in the same order as the prices, so spinner position i maps to
     * model.getPrices().get(i).
     */
    ArrayList<String> currencyCodes;
    AppSharedPref pref;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        Log.d(TAG, "onCreate: ");
        super.onCreate(savedInstanceState);
        // initViews must run before updateUI, which writes into the views it finds, and
        // progressDialog must exist before apiCallForGetDealById shows it.
        setContentView(R.layout.activity_deal_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        context = this;
        pref = AppSharedPref.getInstance();
        initViews();
        setTitle(R.string.product_detail_text);
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getResources().getString(R.string.field_loading));

        Intent intent = getIntent();
        // If the intent has neither extra, nothing is loaded and model stays null, so the click
        // handlers do nothing.
        if (intent.hasExtra("promo")) {
            model = (PromoModel) intent.getSerializableExtra("promo");
            updateUI(model);
            apiCallForGetThreeDeal(model.get_id());
        } else if (intent.hasExtra("deal_id")) {
            String dealId = intent.getStringExtra("deal_id");
            Log.d(TAG, "onCreate: dealId: " + dealId);
            apiCallForGetDealById(dealId);
        }
    }

    @Override
    protected void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        // A dialog still showing when the activity is destroyed would leak its window, so it is
        // dismissed first.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void initViews() {
        Log.d(TAG, "initViews: ");
        imageView = findViewById(R.id.imageView);
        ivMerchant = findViewById(R.id.ivMerchant);
        tvDistance = findViewById(R.id.tvDistance);
        tvDealOffer = findViewById(R.id.tvDealOffer);
        tvDescription = findViewById(R.id.tvDescription);
        tvDate = findViewById(R.id.tvDate);

        buttonFinalPrice = findViewById(R.id.buttonFinalPrice);
        buttonFinalPrice2 = findViewById(R.id.buttonFinalPrice2);
        buttonMore = findViewById(R.id.buttonMore);
    }

    @SuppressLint("SetTextI18n")
    private void updateUI(PromoModel model) {
        Log.d(TAG, "updateUI: ");

        // The model holds paths on the server, which are appended to the base host to make full
        // image URLs.
        String bannerUrl = "https://apps.wallet-service.example" + model.getBanner();
        String merchantImageUrl = "https://apps.wallet-service.example" + model.getMerchantImage();

        Log.i(TAG, "updateUI: bannerUrl: " + bannerUrl);
        Log.i(TAG, "updateUI: merchantImageUrl: " + merchantImageUrl);

        // skipMemoryCache makes each load bypass Glide's memory cache, and the placeholder is
        // shown until the banner arrives.
        Glide.with(context).load(bannerUrl)
                .thumbnail(0.5f)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_jj_shopping_placeholder)
                        .override(imageView.getWidth(), imageView.getHeight())
                        .skipMemoryCache(true))
                .into(imageView);

        Glide.with(context).load(merchantImageUrl)
                .thumbnail(0.5f)
                .apply(new RequestOptions()
                        .placeholder(R.drawable.ic_jj_shopping_placeholder)
                        .override(ivMerchant.getWidth(), ivMerchant.getHeight())
                        .skipMemoryCache(true)).into(ivMerchant);

        tvDistance.setText(model.getDistance());
        tvDealOffer.setText(model.getDealOffer());
        tvDescription.setText(model.getDesc());
        tvDate.setText(getResources().getString(R.string.expiry) + " : " + Utils.getDate(
                model.getValidity()));

        // The list is rebuilt on every call, so a deal loaded later replaces the codes of an
        // earlier one.
        currencyCodes = new ArrayList<>();
        for (PriceModel pm : model.getPrices()) {
            currencyCodes.add(pm.currency);
        }

        // One price shows only the first button and two prices show both. Three or more show the
        // first price plus More and hide the second button. Locale.US with %.2f gives 12.5 as
        // "12.50" with a dot on any device locale.
        if (model.getPrices().size() > 0) {
            buttonFinalPrice.setText(model.getPrices().get(0).currency + " " + String.format(Locale.US, "%.2f",
                    model.getPrices().get(0).final_price));
            buttonFinalPrice.setVisibility(View.VISIBLE);

            if (model.getPrices().size() > 1) {
                buttonFinalPrice2.setText(model.getPrices().get(1).currency + " " + String.format(Locale.US, "%.2f",
                        model.getPrices().get(1).final_price));
                buttonFinalPrice2.setVisibility(View.VISIBLE);
            }
            if (model.getPrices().size() > 2) {
                buttonMore.setVisibility(View.VISIBLE);
                buttonFinalPrice2.setVisibility(View.GONE);
            }
        }
        // The pager is looked up here, not in initViews. That is enough because the three-deal
        // request that fills it is only sent after updateUI has run.
        viewPager = findViewById(R.id.viewPagerThreeDeals);
        circleIndicator = findViewById(R.id.circleIndicator);
    }

    public void onClickMore(View view) {
        if (model != null) {
            // Passes the full price list, covering the prices that the two buttons do not show.
            AlertDialogHandler.showCurrencyDialog(context, getResources().getString(R.string.moreprices2498), model.getPrices());
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish(); // close this activity and return to the previous activity (if there is any)
        }

        return super.onOptionsItemSelected(item);
    }

    /**
     * Shows the progress dialog, which either callback dismisses. This uses the cached GET
     * variant, and the response is parsed as DealPojo.
     */
    void apiCallForGetDealById(String dealId) {
        Log.d(TAG, "apiCallForGetDealById: dealId: " + dealId);
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        RestNetworkRequestHandler handler = new RestNetworkRequestHandler(context, this);

        HashMap<String, String> headers = new HashMap<>();
        headers.put("auth_key", pref.getAuthKey());
        // latitude and longitude are inherited fields, so the server gets the user's position
        // along with the deal id.
        String url = "https://apps.wallet-service.example/api/deals/" + dealId + "?latitude=" + latitude + "&longitude=" + longitude;
        handler.getRequestApiCache(url, headers, TAG_DEAL_BY_ID, null, DealPojo.class);
    }

    /**
     * Shows no progress dialog and uses the non-cached GET. The response is parsed as PromoPojo
     * for the pager.
     */
    void apiCallForGetThreeDeal(String id) {
        Log.d(TAG, "apiCallForGetThreeDeal: ");
        RestNetworkRequestHandler handler = new RestNetworkRequestHandler(context, this);

        HashMap<String, String> headers = new HashMap<>();
        headers.put("auth_key", pref.getAuthKey());
        Log.e("DEBUG", "Requested");

        String urlThreeDeal = "https://apps.wallet-service.example/api/threeDeal" + "?id=" + id + "&latitude=" + latitude + "&longitude=" + longitude;

        handler.getRequestApi(urlThreeDeal, headers, TAG_THREE_DEAL, null, PromoPojo.class);
    }

    public void onClickTerms(View view) {
        Log.d(TAG, "onClickTerms: ");
        if (model == null) {
            return;
        }
        Intent intent = new Intent(this, TermsUseActivity.class);
        intent.putExtra("terms", model.getTerms());
        startActivity(intent);
    }

    public void onClickWhereToUse(View view) {
        Log.d(TAG, "onClickWhereToUse: ");
        // Also requires a places value, since WhereToUseActivity is given it as its only content
        // besides the title.
        if (model != null && model.getPlaces() != null) {
            Intent intent = new Intent(this, WhereToUseActivity.class);
            intent.putExtra("place", model.getPlaces());
            intent.putExtra("title", getResources().getString(R.string.merchantoutlets1764));
            startActivity(intent);
        }
    }

    public void onClickBuyNow(View view) {
        Log.d(TAG, "onClickBuyNow: ");
        // A null currencyCodes means updateUI has not run yet, so there are no prices to pick
        // from.
        if (model == null || currencyCodes == null) {
            return;
        }
        quantity = 1;
        Dialog dialog = new Dialog(context);
        dialog.setContentView(R.layout.dialog_buy_now);
        EditText etquantity = dialog.findViewById(R.id.etQuantity);
        TextView tvPrice = dialog.findViewById(R.id.tvPrice);
        TextView tvCurrency = dialog.findViewById(R.id.tvCurrency);

        etquantity.setText("" + quantity);
        // Puts the cursor at the end of the quantity text after each programmatic change.
        etquantity.setSelection(etquantity.getText().toString().trim().length());
        Spinner spinner = dialog.findViewById(R.id.spinner);
        ArrayAdapter<String> dataAdapter = new ArrayAdapter<>(this, android.R.layout.simple_spinner_item, currencyCodes);
        // Drop down layout style - list view with radio button
        dataAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
        // Setting the adapter normally makes the spinner also report its initial selection, which
        // fills in the first total before the user picks anything.
        spinner.setAdapter(dataAdapter);

        dialog.findViewById(R.id.buttonDialogAdd).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quantity is capped at 999. The setText below triggers the TextWatcher, which
                // recomputes the total.
                if (quantity < 999) {
                    quantity++;
                }
                etquantity.setText("" + quantity);
                etquantity.setSelection(etquantity.getText().toString().trim().length());
            }
        });
        dialog.findViewById(R.id.buttonDialogSub).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Quantity can go down to 0, which Proceed rejects with the same error as an empty
                // field.
                if (quantity > 0) {
                    quantity--;
                }
                etquantity.setText("" + quantity);
                etquantity.setSelection(etquantity.getText().toString().trim().length());
            }
        });
        dialog.findViewById(R.id.buttonDialogProceed).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Proceed rereads the field rather than trusting quantity, since the user may have
                // typed a value directly.
                String quc = etquantity.getText().toString().trim();
                if (quc.isEmpty()) {
                    etquantity.setError(getResources().getString(R.string.pevq1765));
                    etquantity.requestFocus();
                } else {
                    quantity = Integer.parseInt(quc);
                    if (quantity > 0) {
                        // The QR URL carries the auth key, the quantity and the currency of the
                        // picked price. For example, quantity 3 with position 1 sends
                        // prices.get(1).currency.
                        String qrCodeUrl = "https://apps.wallet-service.example" + model.getQrImage() + "?auth_key=" + pref.getAuthKey() + "&qty=" + quantity + "&currency=" + model.getPrices().get(selectedPosition).currency;
                        Intent intent = new Intent(DealDetailActivity.this, QRCodeActivity.class);
                        intent.putExtra("url", qrCodeUrl);
                        intent.putExtra("title", getResources().getString(R.string.fptdstqcfmd1766));
                        startActivity(intent);
                    } else {
                        etquantity.setError(getResources().getString(R.string.pevq1765));
                        etquantity.requestFocus();
                    }
                }
            }
        });
        spinner.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Stores the position for Proceed and then recomputes the total. With
                // DecimalFormat("##.##"), 3 × 4.5 shows "13.5" and 2 × 10.0 shows "20", keeping at
                // most two decimals and no trailing zeros.
                selectedPosition = position;
                String quc = etquantity.getText().toString().trim();
                if (!quc.isEmpty()) {
                    quantity = Integer.parseInt(quc);
                    if (quantity > 0) {
                        PriceModel p = model.getPrices().get(position);
                        tvPrice.setText("" + new DecimalFormat("##.##").format(quantity * p.final_price));
                        tvCurrency.setText("" + p.currency);
                    }
                }
            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        etquantity.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Reads the spinner's current position directly, so the total follows the shown
                // currency even before any selection callback has run.
                String quc = etquantity.getText().toString().trim();
                if (!quc.isEmpty()) {
                    quantity = Integer.parseInt(quc);
                    if (quantity > 0) {
                        PriceModel p = model.getPrices().get(spinner.getSelectedItemPosition());
                        tvPrice.setText("" + new DecimalFormat("##.##").format(quantity * p.final_price));
                        tvCurrency.setText("" + p.currency);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        dialog.findViewById(R.id.buttonDialogClose).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.show();
    }

    void apiCallForSaveDeal() {
        RestNetworkRequestHandler handler = new RestNetworkRequestHandler(context, this);
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();

        headers.put("auth_key", pref.getAuthKey());
        params.put("deal_id", model.get_id());
        Log.e("DEBUG", "Requested");

        handler.postRequestApi("https://apps.wallet-service.example/api/savePromoDeal", params, headers, TAG_SAVE_DEAL, null, BaseModel.class);
    }


    @Override
    public void onResponseReceive(BaseModel model, Object tag, Object extra) {
        Log.d(TAG, "onResponseReceive: ");
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (tag.equals(TAG_THREE_DEAL)) {
            Log.i(TAG, "onResponseReceive: TAG_THREE_DEAL");
            PromoPojo promoPojo = (PromoPojo) model;
            // Replaces the pager adapter with the returned deals, and the indicator is rebound so
            // its dots match the new page count.
            viewPager.setAdapter(new ThreeDealPagerAdapter(getSupportFragmentManager(), promoPojo.getData()));
            circleIndicator.setViewPager(viewPager);
        }
        if (tag.equals(TAG_SAVE_DEAL)) {
            Log.i(TAG, "onResponseReceive: TAG_SAVE_DEAL");
            Dialog dialog = new Dialog(context);
            dialog.setContentView(R.layout.dialog_deal_saved_success);
            dialog.findViewById(R.id.buttonDialogClose).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            dialog.show();
        }
        if (tag.equals(TAG_DEAL_BY_ID)) {
            Log.i(TAG, "onResponseReceive: TAG_DEAL_BY_ID");
            // The instanceof check guards the cast. A null data leaves the screen as it is, with
            // no related-deal request.
            if (model instanceof DealPojo) {
                PromoModel data = ((DealPojo) model).getData();
                if (data != null) {
                    this.model = data;
                    updateUI(this.model);
                    // Chains the related-deal request only after the fetched deal is shown, in the
                    // same order as the promo-extra path in onCreate.
                    apiCallForGetThreeDeal(this.model.get_id());
                }
            }
        }
    }

    @Override
    public void onError(BaseModel model, Object tag, Object extra) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (tag.equals(TAG_THREE_DEAL) && context != null) {
            Toast.makeText(context, model.getMessage(), Toast.LENGTH_SHORT).show();
        }
        if (tag.equals(TAG_DEAL_BY_ID) && context != null) {
            Toast.makeText(context, model.getMessage(), Toast.LENGTH_SHORT).show();
        }
        // A 401 response from any request restarts the app at SplashActivity. The flags clear the
        // task, so the user cannot go back to this screen.
        if (model.getResCode() == 401) {
            Intent intent = new Intent(context, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }

    /**
     * Does nothing until a deal is loaded. Otherwise the whole model goes to Utils.shareDeal.
     */
    public void onClickShareDeal(View view) {
        if (model == null) {
            return;
        }
        Utils.shareDeal(this, model);
    }
}
