/*
 * Shows a voucher passed in the launching intent and immediately asks the server to redeem it.
 * onCreate fills the screen from the intent's VoucherModel through updateUI, then apiCallForRedeem
 * posts the deal id and location with the stored auth key under TAG_REDEEM. The network handler
 * reports back to onResponseReceive or onError. onResponseReceive replaces the voucher code,
 * timestamp and QR image with the server's values. onError closes the screen and shows the
 * message, and a 401 also restarts the app at SplashActivity. Both callbacks dismiss the progress
 * dialog that was opened before the request.
 */
package com.solmelor.onlinerwallet;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.solmelor.Volley.RestNetworkRequestHandler;
import com.solmelor.interfaces.INetworkListener;
import com.solmelor.models.BaseModel;
import com.solmelor.models.VoucherModel;
import com.solmelor.models.VoucherModelPojo;
import com.solmelor.utils.AppSharedPref;
import com.solmelor.utils.Utils;

import java.util.HashMap;

public class RedeemVoucherActivity extends BaseActivity implements INetworkListener {
    Context context;
    VoucherModel model;
    AppSharedPref pref;
    private static final Object TAG_THREE_DEAL = "three_deal";
    ProgressDialog progressDialog;
    /**
     * Passed as the request tag and matched with equals in both callbacks, so a String compares by
     * text rather than by identity.
     */
    private static final Object TAG_REDEEM = "redeem";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_redeem_voucher);

        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;
        pref = AppSharedPref.getInstance();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getResources().getString(R.string.field_loading));

        Intent intent = getIntent();
        // Without the "voucher" extra neither the screen nor the request is set up and model stays
        // null. apiCallForRedeem reads model, so it runs only after this assignment.
        if (intent.hasExtra("voucher")) {
            model = (VoucherModel) intent.getSerializableExtra("voucher");

            updateUI(model);
            apiCallForRedeem();
        }
    }

    private void updateUI(VoucherModel model) {

        // Image paths from the model are appended straight to the service host, so they are
        // expected to begin with a slash. The placeholder shows while Glide loads.
        Glide.with(context).load("https://apps.wallet-service.example" + model.getBanner()).apply(new RequestOptions().placeholder(R.mipmap.deal_detail_place_holder)).into((ImageView) findViewById(R.id.imageView));
        Glide.with(context).load("https://apps.wallet-service.example" + model.getMerchantImage()).apply(new RequestOptions().placeholder(R.mipmap.redeem_voucher_dp_place_holder)).into((ImageView) findViewById(R.id.ivMerchant));
        // The auth key travels as a query parameter on the QR image URL. No placeholder is set, so
        // the view stays empty until the image arrives.
        Glide.with(context).load("https://apps.wallet-service.example" + model.getQrImage() + "&auth_key=" + pref.getAuthKey()).into((ImageView) findViewById(R.id.imageViewQRCode));
        ((TextView) findViewById(R.id.tvDistance)).setText(model.getDistance());
        ((TextView) findViewById(R.id.tvDealOffer)).setText(model.getDealOffer());
        ((TextView) findViewById(R.id.tvDate)).setText(getResources().getString(R.string.expiry) + " : " + Utils.getDate(model.getValidity()));
        ((TextView) findViewById(R.id.tvVoucherCode)).setText(getResources().getString(R.string.vouchercode1783) + " : " + model.getPromoCode());
        ((TextView) findViewById(R.id.tvValidity)).setText(Utils.getDateTimeFormatted(System.currentTimeMillis()));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    void apiCallForRedeem() {
        // The isShowing guard stops a repeated call from showing the dialog a second time.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        RestNetworkRequestHandler requestHandler = new RestNetworkRequestHandler(context, this);
        HashMap<String, String> headers = new HashMap<>();
        HashMap<String, String> params = new HashMap<>();
        headers.put("auth_key", pref.getAuthKey());
        params.put("dealId", model.get_id());
        // latitude and longitude are not declared in this class, so they come from BaseActivity.
        // Concatenating with "" turns them into strings, e.g. 0.0 becomes "0.0".
        params.put("latitude", latitude + "");
        params.put("longitude", longitude + "");
        Log.e("DEBUG","Requested redeem");
        // The reply is parsed into VoucherModelPojo and delivered to this activity as the
        // listener, tagged TAG_REDEEM with no extras.
        requestHandler.postRequestApi("https://apps.wallet-service.example/api/redeemVoucher",params,headers, TAG_REDEEM, null, VoucherModelPojo.class);

    }

    @Override
    public void onResponseReceive(BaseModel model, Object tag, Object extras) {
        // The dialog is dismissed before the tag check, so it closes whatever request finished.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (tag.equals(TAG_REDEEM)){
            // The cast relies on apiCallForRedeem asking for VoucherModelPojo for every TAG_REDEEM
            // request.
            VoucherModelPojo vm = (VoucherModelPojo) model;
            ((TextView) findViewById(R.id.tvVoucherCode)).setText(getResources().getString(R.string.vouchercode1783) + " : " + vm.getData().getPromoCode());
            ((TextView) findViewById(R.id.tvValidity)).setText(Utils.getDateTimeFormatted(System.currentTimeMillis()));
            // Exceptions from building or starting the QR load are printed rather than crashing
            // the activity. The text fields above keep their new values.
            try {
                Glide.with(context).load("https://apps.wallet-service.example" + vm.getData().getQrImage()+"?auth_key="+pref.getAuthKey()).into((ImageView) findViewById(R.id.imageViewQRCode));

            } catch (Exception e) {
                e.printStackTrace();
            }
        }

    }

    @Override
    public void onError(BaseModel model, Object tag, Object extras) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // A failed redeem closes the screen and shows the server message. This check and the 401
        // check below are independent, so a 401 on the redeem request runs both.
        if (tag.equals(TAG_REDEEM)){
            finish();
            Utils.showMessage(model.getMessage());
        }
        // NEW_TASK combined with CLEAR_TASK removes every existing activity in the task before
        // SplashActivity starts.
        if (model.getResCode() == 401) {
            Intent intent = new Intent(context, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            finish();
        }
    }
}
