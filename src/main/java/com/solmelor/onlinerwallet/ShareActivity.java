/*
 * Shows the user's name, profile picture and referral code with its QR image, and lets the user
 * share the code as plain text. onCreate builds the description from the stored currency code,
 * starts the referral-code GET request, then binds the views in initialize. onResponseReceive
 * loads the QR image and fills the code text, and a progress bar stays visible until Glide reports
 * success or failure. onError shows the message; on a 401 it also clears the login flag and
 * restarts at SplashActivity. Sharing does nothing until the code text is non-empty.
 */
package com.solmelor.onlinerwallet;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.Target;
import com.mikhaellopez.circularimageview.CircularImageView;
import com.solmelor.Volley.RestNetworkRequestHandler;
import com.solmelor.interfaces.INetworkListener;
import com.solmelor.models.BaseModel;
import com.solmelor.models.ReferralCodeModel;
import com.solmelor.utils.AppSharedPref;
import com.solmelor.utils.Constant;

import java.util.HashMap;

public class ShareActivity extends AppCompatActivity implements INetworkListener {
    private static final String TAG = ShareActivity.class.getSimpleName();
    private CircularImageView mIvProfileImage;
    private ImageView mIvQRImage;
    private TextView tvReferralCode, tvProfleName;
    Context context;
    AppSharedPref pref;
    /**
     * An instance String rather than a static Object. equals still matches the same value passed
     * in apiCallToGetUser.
     */
    private String TAG_REFERRAL_CODE = "referral_code";
    ProgressDialog progressDialog;
    private ProgressBar progressBarQRCode = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_share);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;
        pref = AppSharedPref.getInstance();
        progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.field_loading));

        TextView tvDescripiton = (TextView) findViewById(R.id.tvDetailDescription);
        pref.getUserModel();
        // The text is the get1089 string, the currency code and the etafsuwycamtfp1090 string,
        // separated by single spaces.
        tvDescripiton.setText(getResources().getString(R.string.get1089) + " " +pref.getCurrencyCode()+" "+getResources().getString(R.string.etafsuwycamtfp1090));
        // The request starts before initialize binds the views, and its callbacks write to
        // mIvQRImage, tvReferralCode and progressBarQRCode.
        apiCallToGetUser();
        initialize();
    }


    private void initialize() {
        progressBarQRCode = (ProgressBar) findViewById(R.id.progressBarQRCode);
        mIvProfileImage = (CircularImageView) findViewById(R.id.ivProfileImage);
        mIvQRImage = (ImageView) findViewById(R.id.ivQRImage);
        tvReferralCode = (TextView) findViewById(R.id.tvReferralCode);
        tvProfleName = findViewById(R.id.tvProfleName);
        tvProfleName.setText(pref.getUserName());
        displayProfileImage(pref.getUserImage());
    }

    private void displayProfileImage(String profileImageUrl) {
        // Strips one leading slash because the base URL already ends with one: "/uploads/a.png"
        // becomes "uploads/a.png", giving host plus "/uploads/a.png". Only one slash is removed,
        // so "//x" keeps one, and a null path throws NullPointerException here.
        if ((profileImageUrl.startsWith("/"))) {
            profileImageUrl = profileImageUrl.substring(1, profileImageUrl.length());
        }

        Log.d(TAG, "displayProfileImage: profileImageUrl: " + "https://apps.wallet-service.example/" + profileImageUrl);

        Glide.with(context).load("https://apps.wallet-service.example/" + profileImageUrl).apply(new RequestOptions().placeholder(R.mipmap.edit_profile_place_holder)).into(mIvProfileImage);
    }


    private void displayQRImage(final ImageView imageView, String qrImageUrl) {
        Log.e("QR iamge","https://apps.wallet-service.example" + qrImageUrl);
        // The bar is shown here and hidden in both listener callbacks, so it disappears whether
        // the load succeeds or fails.
        progressBarQRCode.setVisibility(View.VISIBLE);
        Glide.with(context).load("https://apps.wallet-service.example" + qrImageUrl + "?auth_key=" + pref.getAuthKey()).listener(new RequestListener<Drawable>() {
            @Override
            public boolean onLoadFailed(@Nullable GlideException e, Object model, Target<Drawable> target, boolean isFirstResource) {
                progressBarQRCode.setVisibility(View.GONE);
                if (e != null) {
                    e.printStackTrace();
                }
                Log.e("on success", "error" + e);
                // Returning false lets Glide carry on with its normal handling, so the target
                // still gets the failure or the loaded image.
                return false;
            }

            @Override
            public boolean onResourceReady(Drawable resource, Object model, Target<Drawable> target,
                                           DataSource dataSource, boolean isFirstResource) {
                Log.e("on success", "done");
                progressBarQRCode.setVisibility(View.GONE);
                return false;
            }
        }).into(imageView);
    }


    private void apiCallToGetUser() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        RestNetworkRequestHandler requestHandler = new RestNetworkRequestHandler(this, this);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("auth_key", pref.getAuthKey());
        // A GET carrying only the auth header. The reply is parsed as ReferralCodeModel and routed
        // back with TAG_REFERRAL_CODE.
        requestHandler.getRequestApi("https://apps.wallet-service.example/api/referalCode", headers, TAG_REFERRAL_CODE, null, ReferralCodeModel.class);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResponseReceive(BaseModel model, Object tag, Object extras) {
        // Exceptions while handling the reply are printed rather than propagated.
        try {
            if (tag.equals(TAG_REFERRAL_CODE)) {
                ReferralCodeModel referralCodeModel = (ReferralCodeModel) model;
                displayQRImage(mIvQRImage, referralCodeModel.getReferalCodeQR());
                tvReferralCode.setText(referralCodeModel.getReferralCode());
            }
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(BaseModel model, Object tag, Object extras) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (tag.equals(TAG_REFERRAL_CODE)) {
            // The Toast and the Intent need a context, which onCreate sets.
            if (context != null) {
                Toast.makeText(context, model.getMessage(), Toast.LENGTH_SHORT).show();
                // A 401 clears the login flag and restarts at SplashActivity; only
                // FLAG_ACTIVITY_CLEAR_TASK is set together with NEW_TASK as elsewhere.
                if (model.getResCode() == 401) {
                    AppSharedPref.getInstance().setIsLogin(false);
                    Intent intent = new Intent(context, SplashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    finish();
                }
            }
        }
    }

    public void onClickShare(View view) {
        // The text is trimmed, so a code made only of spaces counts as empty and nothing is
        // shared. The view is filled only by a successful response.
        if (!getString(tvReferralCode).isEmpty()) {
            // The message comes from Constant.getShareMessage with the code. ACTION_SEND with type
            // text/plain goes to apps that accept plain text, and no chooser is built here.
            String message = Constant.getShareMessage(context, getString(tvReferralCode));
            Intent intent = new Intent();
            intent.setAction(Intent.ACTION_SEND);
            intent.putExtra(Intent.EXTRA_TEXT, message);
            intent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.share_subject));
            intent.setType("text/plain");
            startActivity(intent);
        }
    }

    /**
     * Overloads Context.getString(int) by parameter type. This version returns the view's trimmed
     * text, not a resource string.
     */
    private String getString(TextView tvField) {
        return tvField.getText().toString().trim();
    }
}
