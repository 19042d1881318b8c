package com.solmelor.onlinerwallet;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MenuItem;

import com.solmelor.Volley.RestNetworkRequestHandler;
import com.solmelor.adapter.CurrencySettingsAdapter;
import com.solmelor.interfaces.INetworkListener;
import com.solmelor.models.BaseModel;
import com.solmelor.utils.AppSharedPref;
import com.solmelor.utils.Utils;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Lists the user's currencies, one switch each; the currency switched on becomes the default
 * currency: it is kept in AppSharedPref at once and then reported to the server.
 */
public class CurrencySettingsActivity extends AppCompatActivity implements INetworkListener {
    Context context;
    RecyclerView recyclerView;
    AppSharedPref pref;
    ProgressDialog progressDialog;
    ArrayList<String> currencies;

    private static final Object TAG_CHANGE_CURRENCY = "change_currency";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_language);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        setTitle(R.string.profile_currency_settings);

        context = this;
        pref = AppSharedPref.getInstance();
        progressDialog = new ProgressDialog(this, R.style.DialogTheme);
        progressDialog.setMessage(getResources().getString(R.string.field_loading));

        recyclerView = findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        currencies = pref.getCurrencies();
        // selectedPosition is static on the adapter: it is set from the stored choice before the
        // adapter draws its switches.
        CurrencySettingsAdapter.selectedPosition = currencies.indexOf(pref.getCurrencyCode());
        recyclerView.setAdapter(new CurrencySettingsAdapter(currencies, new CurrencySettingsAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(String item) {
                CurrencySettingsAdapter.selectedPosition = currencies.indexOf(item);
                pref.setCurrencyCode(item);
                recyclerView.getAdapter().notifyDataSetChanged();
                apiCallForChangeCurrency(item);
            }
        }));
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);
    }

    void apiCallForChangeCurrency(String currency) {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        RestNetworkRequestHandler handler = new RestNetworkRequestHandler(this, this);
        HashMap<String, String> header = new HashMap<>();
        header.put("auth_key", pref.getAuthKey());
        HashMap<String, String> param = new HashMap<>();
        param.put("currency", currency);
        handler.postRequestApi("https://apps.wallet.example/api/setCurrency", param, header, TAG_CHANGE_CURRENCY, null, BaseModel.class);
    }

    @Override
    public void onResponseReceive(BaseModel baseModel, Object tag, Object extra) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Utils.showMessage(context, getString(R.string.profile_currency_changed, pref.getCurrencyCode()));
    }

    @Override
    public void onError(BaseModel baseModel, Object tag, Object extra) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        Utils.showMessage(context, baseModel.getMessage());
    }
}
