/*
 * Shows one merchant's profile, cover image, text details, image gallery and a pager of its deals.
 * The merchant comes either serialized in the intent or as an id, in which case it is fetched
 * first and the reply feeds the same update path. update fills the views and then requests the
 * merchant's deals, so the deals call always follows a known merchant. The current merchant and a
 * card model sit in static fields shared by every instance. Replies from both requests reach
 * onResponseReceive and onError and are told apart by their tags.
 */
package com.solmelor.onlinerwallet;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.ViewFlipper;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solmelor.Volley.RestNetworkRequestHandler;
import com.solmelor.adapter.ImagePagerAdapter;
import com.solmelor.adapter.MerchantListAdapter;
import com.solmelor.adapter.ThreeDealPagerAdapter;
import com.solmelor.interfaces.INetworkListener;
import com.solmelor.models.BaseModel;
import com.solmelor.models.CardModel;
import com.solmelor.models.MerchantDetailModel;
import com.solmelor.models.MerchantModel;
import com.solmelor.models.MerchantSinglePojo;
import com.solmelor.models.PlaceModel;
import com.solmelor.models.PromoPojo;
import com.solmelor.utils.AppSharedPref;
import com.solmelor.utils.Utils;

import java.util.HashMap;

import me.relex.circleindicator.CircleIndicator;

public class MerchantDetailActivity extends BaseActivity implements INetworkListener {
    private static final String TAG = MerchantDetailActivity.class.getSimpleName();
    /**
     * Autoboxed to Integer 1, so tag.equals(MERCHANTS) matches only an Integer tag of value 1 and
     * never the string tags.
     */
    private static final int MERCHANTS = 1;
    /**
     * Static, so the last merchant shown stays set after the screen closes until the next one
     * overwrites it.
     */
    public static MerchantModel merchantModel;
    private static final Object TAG_THREE_DEAL = "three_deal";


    ViewPager viewPagerThreeDeal;
    ProgressBar progressBar;
    CircleIndicator circleIndicatorThreeDeal, circleIndicatorImages;
    boolean mShowingBack = false;
    TextView tvSpecialDeal, tvFullAddress;
    ViewFlipper viewFlipper;

    private float lastX;

    AppSharedPref pref;
    Context context;
    ProgressDialog progressDialog;

    ViewPager viewPagerImages;
    MerchantListAdapter merchantListAdapter;
    MerchantDetailModel model;
    public static CardModel cardModel;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_merchant_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;
        pref = AppSharedPref.getInstance();
        viewPagerThreeDeal = findViewById(R.id.viewPagerThreeDeals);
        progressBar = findViewById(R.id.progressBar);
        circleIndicatorThreeDeal = findViewById(R.id.circleIndicatorThreeDeals);
        tvSpecialDeal = findViewById(R.id.tvSpecialDeal);
        tvFullAddress = findViewById(R.id.tvFullAddress);
        viewPagerImages = findViewById(R.id.viewPagerImages);
        circleIndicatorImages = findViewById(R.id.circleIndicatorImages);

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getResources().getString(R.string.field_loading));
        // Not cancelable, so the dialog closes only through a reply or an error callback.
        progressDialog.setCancelable(false);

        Intent intent = getIntent();
        // A full merchant in the extras is shown at once, while only an id triggers a network
        // lookup whose reply calls update. With neither extra the screen stays unfilled.
        if (intent.hasExtra("merchant")) {
            merchantModel = (MerchantModel) intent.getSerializableExtra("merchant");
            update();
        } else if (intent.hasExtra("merchant_id")) {
            String merchantId = intent.getStringExtra("merchant_id");
            Log.d(TAG, "onCreate: merchantId: " + merchantId);
            apiCallForGetMerchantById(merchantId);
        }
    }

    private void update() {
        Log.d(TAG, "update: ");
        updateUI(merchantModel);
        // The gallery and its indicator are made visible only when the merchant has at least one
        // image.
        if (merchantModel.getImages().size() > 0) {
            viewPagerImages.setVisibility(View.VISIBLE);
            circleIndicatorImages.setVisibility(View.VISIBLE);
            viewPagerImages.setAdapter(new ImagePagerAdapter(getSupportFragmentManager(), merchantModel.getImages()));
            circleIndicatorImages.setViewPager(viewPagerImages);
        }

        // Deals are requested only once the merchant is known, using its id.
        apiCallForGetThreeDeal(merchantModel.get_id());
    }

    private void updateUI(MerchantModel merchantModel) {
        Log.d(TAG, "updateUI: ");
        // Image paths from the model are appended to the fixed host, so a profile image of
        // /img/a.png becomes the host followed by /img/a.png.
        String profileImageUrl = "https://apps.wallet.example" + merchantModel.getProfileImage();
        String coverImageUrl = "https://apps.wallet.example" + merchantModel.getCoverImage();
        Log.i(TAG, "updateUI: profileImageUrl: " + profileImageUrl);
        Log.i(TAG, "updateUI: coverImageUrl: " + coverImageUrl);
        // Each load shows the shopping placeholder until the image arrives.
        Glide.with(this)
                .load(profileImageUrl)
                .apply(new RequestOptions().placeholder(R.drawable.ic_jj_shopping_placeholder))
                .into((ImageView)findViewById(R.id.ivMerchant));

        Glide.with(this)
                .load(coverImageUrl)
                .apply(new RequestOptions().placeholder(R.drawable.ic_jj_shopping_placeholder))
                .into((ImageView)findViewById(R.id.imageView));

        ((TextView) findViewById(R.id.tvTitle)).setText(merchantModel.getName());
        ((TextView) findViewById(R.id.tvDescription)).setText(merchantModel.getDesc());
        ((TextView) findViewById(R.id.tvLikeCount)).setText(merchantModel.getLikeCount() + " " + getResources().getString(R.string.likes));
        ((TextView) findViewById(R.id.tvDistance)).setText(merchantModel.getDistance());
        // Only the first place is used, joined with spaces: soi 5, section B and address Main Rd
        // give 5 B Main Rd. With no places the address line is hidden.
        if (merchantModel.getPlaces() != null && merchantModel.getPlaces().size() > 0) {
            tvFullAddress.setText(merchantModel.getPlaces().get(0).getSoi() + " " + merchantModel.getPlaces().get(0).getSection() + " " + merchantModel.getPlaces().get(0).getPlaceAddress());
        }else {
            tvFullAddress.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    void apiCallForGetMerchantById(String merchantId) {
        Log.d(TAG, "apiCallForGetMerchantById: merchantId: " + merchantId);
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }

        RestNetworkRequestHandler handler = new RestNetworkRequestHandler(context, this);
        HashMap<String, String> headers = new HashMap<>();

        headers.put("auth_key", pref.getAuthKey());

        // The merchant id goes into the path and the latitude and longitude fields are added as
        // query parameters. The cached GET parses the reply as MerchantSinglePojo under the
        // MERCHANTS tag.
        handler.getRequestApiCache("https://apps.wallet.example/api/merchants/" + merchantId + "?" + "latitude=" + latitude + "&longitude=" + longitude, headers, MERCHANTS, null, MerchantSinglePojo.class);
    }

    void apiCallForGetThreeDeal(String merchantId) {
        Log.d(TAG, "apiCallForGetThreeDeal: ");
        // The deals request uses the inline progress bar rather than the dialog.
        progressBar.setVisibility(View.VISIBLE);
        RestNetworkRequestHandler handler = new RestNetworkRequestHandler(context, this);
        HashMap<String, String> headers = new HashMap<>();

        headers.put("auth_key", pref.getAuthKey());
        Log.e("DEBUG", "Requested");
        // Deals are filtered by merchantId plus the same coordinates, fetched without the cache,
        // and parsed as PromoPojo.
        handler.getRequestApi("https://apps.wallet.example/api/deals" + "?" + "merchantId" + "=" + merchantId + "&latitude=" + latitude + "&longitude=" + longitude, headers, TAG_THREE_DEAL, null, PromoPojo.class);
    }

    @Override
    public void onResponseReceive(BaseModel baseModel, Object tag, Object cache) {
        // Any exception while handling a reply, such as a null deal list, is caught and only
        // printed, and handling stops at that point.
        try {
            Log.e(TAG, "Response");
            // Dismissed on every reply, including the deals reply, which never showed it.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (tag.equals(MERCHANTS)) {
                // The type check skips a reply of another type under this tag, and a missing data
                // object leaves the screen unchanged.
                if (baseModel instanceof MerchantSinglePojo) {
                    MerchantSinglePojo merchantPojo = (MerchantSinglePojo) baseModel;
                    if (merchantPojo != null && merchantPojo.getData() != null) {
                        merchantModel = merchantPojo.getData();
                        update();
                    }
                }
            }

            if (tag.equals(TAG_THREE_DEAL)) {
                progressBar.setVisibility(View.GONE);
                PromoPojo promoPojo = (PromoPojo) baseModel;
                // The deal pager, indicator and heading are made visible only for a non-empty
                // list, but the adapter is set either way.
                if (promoPojo.getData().size() > 0) {
                    viewPagerThreeDeal.setVisibility(View.VISIBLE);
                    circleIndicatorThreeDeal.setVisibility(View.VISIBLE);
                    tvSpecialDeal.setVisibility(View.VISIBLE);
                }
                viewPagerThreeDeal.setAdapter(new ThreeDealPagerAdapter(getSupportFragmentManager(), promoPojo.getData()));
                circleIndicatorThreeDeal.setViewPager(viewPagerThreeDeal);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(BaseModel baseModel, Object tag, Object cache) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Errors are reported only for the merchant lookup. A failed deals request stays quiet and
        // hides its progress bar.
        if (tag.equals(TAG_THREE_DEAL)) {
            progressBar.setVisibility(View.GONE);
        }
        if (tag.equals(MERCHANTS)) {
            if (context != null)
                Toast.makeText(context, baseModel.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    public void onClickSpending(View v){
        // Opens the spending history only when model is set, passing it as an extra.
        if (model!=null){
            Intent intent = new Intent(this, SpendingHistoryActivity.class);
            intent.putExtra("merchant_detail ", model);
            startActivity(intent);

        }
    }

    public void onClickPlaces(View v){
        // Requires a merchant with a non-null places list. The list, a title and a flag to show
        // full addresses go to WhereToUseActivity.
        if (merchantModel != null && merchantModel.getPlaces()!=null){
            Intent intent = new Intent(this, WhereToUseActivity.class);
            intent.putExtra("place", merchantModel.getPlaces());
            intent.putExtra("title", getResources().getString(R.string.merchantoutlets1764));
            intent.putExtra("show_merchant_full_address", true);
            startActivity(intent);
        }
    }

    public void onClickCall(View v){
        // A plus sign is prepended to the stored number, so 60123456 becomes +60123456 before
        // Utils dials it.
        if (merchantModel != null)
            Utils.dialPhoneNumber(context, "+"+merchantModel.getPhoneNumber());
    }

    public void onClickShare(View v){
        // Sharing is skipped until a merchant has been loaded.
        if (merchantModel != null)
            Utils.shareDeal(this, merchantModel);
    }
}
