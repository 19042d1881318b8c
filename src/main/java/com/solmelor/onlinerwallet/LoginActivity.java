/*
 * Validates the typed number and PIN and posts them, with no headers, to the login endpoint. When
 * the UserPojo comes back under the LOGIN tag, it is stored with the PIN and the screen is
 * replaced by the dashboard. The progress dialog shown before the request is dismissed in both
 * callbacks, so it is always hidden again when the request ends.
 */
package com.solmelor.onlinerwallet;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.widget.Button;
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
 * The login screen: mobile number and PIN, a Log in button and a link to sign up. The server's
 * answer opens the session (stored in AppSharedPref) and the dashboard; a refusal shows the
 * server's message and the screen stays.
 */
public class LoginActivity extends AppCompatActivity implements INetworkListener {

    /**
     * Tag of the only request this screen makes; onResponseReceive acts only when the returned tag
     * equals it.
     */
    private static final String LOGIN = "login";

    EditText etMobileNumber;
    EditText etPin;
    Button buttonLogin;
    TextView tvSignUp;
    ProgressDialog progressDialog;
    AppSharedPref pref;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(R.string.login);
        pref = AppSharedPref.getInstance();

        etMobileNumber = findViewById(R.id.etMobileNumber);
        etPin = findViewById(R.id.etPin);
        buttonLogin = findViewById(R.id.buttonLogin);
        tvSignUp = findViewById(R.id.tvSignUp);
        progressDialog = new ProgressDialog(this, R.style.DialogTheme);
        progressDialog.setMessage(getResources().getString(R.string.field_loading));

        // Prefills the number from AppSharedPref; only the PIN field starts blank.
        etMobileNumber.setText(pref.getNumber());
        buttonLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                login();
            }
        });
        tvSignUp.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                startActivity(new Intent(LoginActivity.this, SignUpActivity.class));
            }
        });
    }

    void login() {
        // Both fields are trimmed at their ends only, so an inner space is kept and counts toward
        // the PIN length.
        String number = etMobileNumber.getText().toString().trim();
        String pin = etPin.getText().toString().trim();
        if (number.isEmpty()) {
            etMobileNumber.setError(getResources().getString(R.string.pevn1055));
            etMobileNumber.requestFocus();
            return;
        }
        // The PIN needs at least six characters after trimming: "  12345 " trims to five, so the
        // error goes on the PIN field and no request is sent.
        if (pin.length() < 6) {
            etPin.setError(getResources().getString(R.string.pmbal6c1044));
            etPin.requestFocus();
            return;
        }
        progressDialog.show();
        HashMap<String, String> params = new HashMap<>();
        params.put("phoneNumber", number);
        params.put("password", pin);
        new RestNetworkRequestHandler(this, this).postRequestApi("https://apps.pay-service.example/api/login", params, null, LOGIN, null, UserPojo.class);
    }

    @Override
    public void onResponseReceive(BaseModel response, Object tag, Object extra) {
        progressDialog.dismiss();
        if (tag.equals(LOGIN)) {
            // The PIN is read again from the field and trimmed the same way as in login(), then
            // saved with the session.
            pref.setSession((UserPojo) response, etPin.getText().toString().trim());
            startActivity(new Intent(this, DashboardActivity.class));
            // Finishing removes the login screen from the back stack, so Back from the dashboard
            // does not return here.
            finish();
        }
    }

    @Override
    public void onError(BaseModel errorResponse, Object tag, Object extra) {
        progressDialog.dismiss();
        Toast.makeText(this, errorResponse.getMessage(), Toast.LENGTH_LONG).show();
    }
}
