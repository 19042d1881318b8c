/*
 * Collects a name, an optional email and a mobile number, validates them, and posts them with the
 * stored auth key to the add-favorite endpoint. onClickAddFavorite runs validate before sending
 * the request. Both network callbacks hide the progress dialog. A reply tagged for this request
 * closes the screen, while an error leaves the form open with its entries.
 */
package com.solmelor.onlinerwallet;

import android.app.ProgressDialog;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Patterns;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;

import com.solmelor.Volley.RestNetworkRequestHandler;
import com.solmelor.interfaces.INetworkListener;
import com.solmelor.models.BaseModel;
import com.solmelor.utils.AppSharedPref;

import java.util.HashMap;

public class AddFavoriteActivity extends AppCompatActivity implements INetworkListener {
    AppSharedPref pref;
    ProgressDialog progressDialog;

    EditText etName, etEmail, etNumber;
    /**
     * name starts empty, while email and number stay null until validate fills all three from the
     * fields.
     */
    String name = "", email;
    String number;

    /**
     * Sent with the request and compared in the callbacks to recognise this request's reply.
     */
    private static final Object TAG_ADD_FAVORITE = "add_favorite";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_favorite);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        pref = AppSharedPref.getInstance();
        progressDialog = new ProgressDialog(this, R.style.DialogTheme);
        progressDialog.setMessage(getResources().getString(R.string.field_loading));

        etName = (EditText) findViewById(R.id.etName);
        etEmail = (EditText) findViewById(R.id.etEmail);
        etNumber = (EditText) findViewById(R.id.etMobileNumber);

        etName.setHint(getResources().getString(R.string.name));
        etEmail.setHint(getResources().getString(R.string.email));
        etNumber.setHint(getResources().getString(R.string.mobile_number));

        TextView textView = (TextView) findViewById(R.id.tvTagLineFavorite);
        textView.setText(getResources().getString(R.string.pefd1676));

        Button button = (Button) findViewById(R.id.cancel);
        button.setText(getResources().getString(R.string.cancel));

        button = (Button) findViewById(R.id.save);
        button.setText(getResources().getString(R.string.save));

        setTitle(getResources().getString(R.string.addfavorite2103));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    /**
     * The request is sent only when every check passes. Otherwise the failing fields show their
     * errors and nothing is sent.
     */
    public void onClickAddFavorite(View view) {
        if (validate()) {
            apiCallForAddToFavorite();
        }
    }

    public void onClickCancel(View view) {
        finish();
    }

    void apiCallForAddToFavorite() {
        // The dialog is shown only if it is not already showing; the callbacks dismiss it.
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();

        RestNetworkRequestHandler restNetworkRequestHandler = new RestNetworkRequestHandler(this, this);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("auth_key", pref.getAuthKey());
        HashMap<String, String> params = new HashMap<>();
        // After validate these are the trimmed field texts, so email may be an empty string.
        params.put("email", "" + email);
        params.put("number", "" + number);
        params.put("name", "" + name);
        restNetworkRequestHandler.postRequestApi("https://apps.paymentapp.example/api/addFavContact", params, headers, TAG_ADD_FAVORITE, null, BaseModel.class);
    }

    /**
     * All three checks always run, so every invalid field shows its error at once. They run in the
     * order email, number, name, and each failure calls requestFocus, so the last failing check
     * takes focus. For example, with both number and name empty, the name field ends up focused
     * while both fields show errors.
     */
    boolean validate() {
        boolean valid = true;

        name = getText(etName);
        email = getText(etEmail);
        number = getText(etNumber);

        // Email is optional. An empty value passes and clears any earlier error, while a non-empty
        // one must match the platform email pattern.
        if (!email.isEmpty()) {
            if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
                etEmail.setError(getResources().getString(R.string.pevea1183));
                etEmail.requestFocus();
                valid = false;
            } else {
                etEmail.setError(null);
            }
        } else {
            etEmail.setError(null);
        }

        if (number.isEmpty()) {
            etNumber.setError(getResources().getString(R.string.pevn1055));
            etNumber.requestFocus();
            valid = false;
        } else {
            etNumber.setError(null);
        }

        if (name.isEmpty()) {
            etName.setError(getResources().getString(R.string.pevn1051));
            etName.requestFocus();
            valid = false;
        } else {
            etName.setError(null);
        }
        return valid;
    }

    String getText(EditText editText) {
        // Trimming means input made only of spaces counts as empty.
        return editText.getText().toString().trim();
    }

    @Override
    public void onResponseReceive(BaseModel responseModel, Object requestType, Object tag) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        // Only a reply tagged with TAG_ADD_FAVORITE closes the screen, and the response body is
        // not inspected.
        if (requestType.equals(TAG_ADD_FAVORITE)) {
            finish();
        }
    }

    @Override
    public void onError(BaseModel errorModel, Object requestType, Object tag) {
        // On failure the dialog is hidden and the form keeps what was typed, so the user can
        // correct it or send again.
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
    }
}
