package com.solmelor.onlinerwallet;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

/**
 * The login screen: mobile number and PIN, a Log in button and a link to sign up.
 */
public class LoginActivity extends AppCompatActivity {

    EditText etMobileNumber;
    EditText etPin;
    Button buttonLogin;
    TextView tvSignUp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_login);
        setTitle(R.string.login);

        etMobileNumber = findViewById(R.id.etMobileNumber);
        etPin = findViewById(R.id.etPin);
        buttonLogin = findViewById(R.id.buttonLogin);
        tvSignUp = findViewById(R.id.tvSignUp);
    }
}
