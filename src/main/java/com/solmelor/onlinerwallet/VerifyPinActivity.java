/*
 * Verifies a PIN: it sends the typed PIN and the number saved in preferences to the verify
 * endpoint. On success it stores the returned user as the session and moves on to the tutorial.
 * onClickVerify checks the length and shows the progress dialog before sending. onResponseReceive
 * and onError both dismiss it, so every request ends with the dialog hidden. The PIN is read from
 * the field again when the answer arrives, so the text stored is whatever the field holds at that
 * moment.
 */
package com.solmelor.onlinerwallet;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.solmelor.Volley.RestNetworkRequestHandler;
import com.solmelor.interfaces.INetworkListener;
import com.solmelor.models.BaseModel;
import com.solmelor.models.UserPojo;
import com.solmelor.utils.AppSharedPref;

import java.util.HashMap;

/**
 * Last step of sign-up: the user enters the PIN chosen at sign-up; the server checks it against
 * the number signed up with and opens the session, which is stored before the tutorial opens.
 */
public class VerifyPinActivity extends AppCompatActivity implements INetworkListener {

    /**
     * This tag travels with the request so onResponseReceive can tell this call's answer apart.
     */
    private static final String VERIFY_PIN = "verify_pin";

    EditText etPin;
    ProgressDialog progressDialog;
    AppSharedPref pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verify_pin);
        setTitle(R.string.verify_pin);
        pref = AppSharedPref.getInstance();
        etPin = findViewById(R.id.etPin);
        ((TextView) findViewById(R.id.tvNumber)).setText(pref.getNumber());
        progressDialog = new ProgressDialog(this, R.style.DialogTheme);
        progressDialog.setMessage(getResources().getString(R.string.field_loading));
    }

    public void onClickVerify(View view) {
        String pin = etPin.getText().toString().trim();
        // With fewer than six characters after trimming, the field shows an error and no request
        // is sent.
        if (pin.length() < 6) {
            etPin.setError(getResources().getString(R.string.pmbal6c1044));
            etPin.requestFocus();
            return;
        }
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("phoneNumber", pref.getNumber());
        params.put("pin", pin);
        // The answer is parsed into UserPojo, which onResponseReceive casts back.
        new RestNetworkRequestHandler(this, this).postRequestApi("https://apps.pay-service.example/api/verifyPin", params, null, VERIFY_PIN, null, UserPojo.class);
    }

    @Override
    public void onResponseReceive(BaseModel response, Object tag, Object extra) {
        progressDialog.dismiss();
        if (tag.equals(VERIFY_PIN)) {
            // The auth key, profile and PIN are stored and the login flag is raised before the
            // tutorial can read them.
            pref.setSession((UserPojo) response, etPin.getText().toString().trim());
            Intent intent = new Intent(this, TutorialActivity.class);
            intent.putExtra("tutorail_verify_pin", true);
            startActivity(intent);
            // finish takes this screen off the back stack, so going back from the tutorial does
            // not return to PIN entry.
            finish();
        }
    }

    @Override
    public void onError(BaseModel errorResponse, Object tag, Object extra) {
        progressDialog.dismiss();
        // The server's message is shown, and the field keeps its text so the user can try again.
        Toast.makeText(this, errorResponse.getMessage(), Toast.LENGTH_LONG).show();
    }
}
