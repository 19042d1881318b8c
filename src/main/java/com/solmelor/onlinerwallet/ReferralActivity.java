/*
 * Lets the user enter a referral code and post it to the server, or skip it, before moving on to
 * VerifyPinActivity. validate trims the input, requires at least four characters and stores the
 * result in referralCode, which apiCallForReferralCode then sends. Skipping and a successful
 * response both open VerifyPinActivity in a cleared task. An error only closes the dialog and
 * shows the server message, so the user stays here to retry or skip.
 */
package com.solmelor.onlinerwallet;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import com.solmelor.Volley.RestNetworkRequestHandler;
import com.solmelor.interfaces.INetworkListener;
import com.solmelor.models.BaseModel;
import com.solmelor.models.VerifyModel;
import com.solmelor.utils.AppSharedPref;

import java.util.HashMap;

public class ReferralActivity extends AppCompatActivity implements INetworkListener {
    Context context;
    /**
     * Set only by validate, so it holds the trimmed text of the most recent validation.
     */
    String referralCode ;
    EditText etReferralCode;
    ProgressDialog progressDialog;
    private static final Object TAG_REFERRAL_CODE = "referral_code";
    AppSharedPref pref;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_referral);
        context = this;
        setTitle(R.string.referral_code);
        pref = AppSharedPref.getInstance();
        progressDialog = new ProgressDialog(ReferralActivity.this,R.style.DialogTheme);
        progressDialog.setMessage(getResources().getString(R.string.field_loading));
        etReferralCode = findViewById(R.id.etReferralCode);
    }

    public void onClickSkip(View view) {
        Intent i = new Intent(ReferralActivity.this, VerifyPinActivity.class);
        // NEW_TASK with CLEAR_TASK empties the back stack, so Back from VerifyPinActivity cannot
        // return to this screen.
        i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
        startActivity(i);
        finish();
    }

    public void onClickSubmit(View view) {
        if (validate()){
            apiCallForReferralCode();

        }
    }

    void apiCallForReferralCode() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            // The message is reset each time before the dialog is shown.
            progressDialog.setMessage(getResources().getString(R.string.field_loading));
            progressDialog.show();
        }
        RestNetworkRequestHandler requestHandler = new RestNetworkRequestHandler(this, this);
        HashMap<String,String> params = new HashMap<>();
        params.put("referralCode",referralCode);
        // The phoneNumber parameter is filled from pref.getEmail(). The headers argument is null,
        // so no auth key is sent with this request.
        params.put("phoneNumber",pref.getEmail());
        requestHandler.postRequestApi("https://apps.wallet-service.example/api/submitReferralCode", params, null, TAG_REFERRAL_CODE, null, VerifyModel.class);

    }

    boolean validate(){
        boolean valid = true;
        referralCode = etReferralCode.getText().toString().trim();
        // Spaces are trimmed first, so " ab1 " becomes "ab1" and fails with three characters,
        // while "ab12" passes.
        if (referralCode.isEmpty() || referralCode.length() < 4) {
            etReferralCode.setError(getResources().getString(R.string.pevrc1057));
            etReferralCode.requestFocus();
            valid =  false;
        } else {
            // Clearing the error removes a message left over from an earlier failed attempt.
            etReferralCode.setError(null);
        }
        return valid;
    }
    @Override
    public void onResponseReceive(BaseModel model, Object tag, Object extras) {
        // Exceptions in this callback are printed rather than propagated.
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // The response body is not inspected, so any successful reply for this tag moves on.
            if (tag.equals(TAG_REFERRAL_CODE)){
                Intent i = new Intent(ReferralActivity.this, VerifyPinActivity.class);
                i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(i);
                finish();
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
        // The message is shown for every error whatever its tag or code, and the screen stays
        // open.
        showMessage(model.getMessage());
    }

    void showMessage(String message){
        Toast.makeText(context, message, Toast.LENGTH_LONG).show();
    }
}
