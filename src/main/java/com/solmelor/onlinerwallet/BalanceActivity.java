/*
 * Fetches the user's balances with the stored auth key and lists them in a RecyclerView, showing
 * an empty-state text when there are none. init sets up the views and fires the request from
 * onCreate. The INetworkListener callbacks then build a BalanceAdapter whose top-up action opens
 * TopUpActivity with the tapped balance. An error with result code 401 clears the login flag and
 * restarts the app at SplashActivity in a fresh task.
 */
package com.solmelor.onlinerwallet;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.MenuItem;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solmelor.Volley.RestNetworkRequestHandler;
import com.solmelor.adapter.BalanceAdapter;
import com.solmelor.interfaces.INetworkListener;
import com.solmelor.models.BalanceModel;
import com.solmelor.models.BalancePojo;
import com.solmelor.models.BaseModel;
import com.solmelor.utils.AppSharedPref;

import java.util.HashMap;

public class BalanceActivity extends AppCompatActivity implements INetworkListener {

    AppSharedPref pref;
    Context context;
    ProgressDialog progressDialog;
    RestNetworkRequestHandler restNetworkRequestHandler;
    RecyclerView recyclerView;
    ProgressBar progressBar;

    /**
     * Passed with the request and matched in onResponseReceive to pick out the balance reply.
     */
    private static final Object TAG_BALANCE = "balance";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_balance);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        init();
    }

    private void init() {
        context = this;
        pref = AppSharedPref.getInstance();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getResources().getString(R.string.field_loading));
        progressDialog.setCancelable(false);
        recyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        progressBar = (ProgressBar) findViewById(R.id.progressBar);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        // The request is sent as soon as the views are ready, so each creation of this screen
        // triggers a fetch.
        apiCallForGetBalance();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home)
            finish();
        return super.onOptionsItemSelected(item);
    }

    void apiCallForGetBalance() {
        // Loading is marked by the inline progress bar; both callbacks hide it.
        progressBar.setVisibility(View.VISIBLE);
        restNetworkRequestHandler = new RestNetworkRequestHandler(context, this);
        HashMap<String, String> headers = new HashMap<>();

        headers.put("auth_key", pref.getAuthKey());
        Log.e("DEBUG", "Requested");

        // The reply is parsed as BalancePojo, which onResponseReceive casts back.
        restNetworkRequestHandler.getRequestApiCache("https://apps.paymentapp.example/api/balance", headers, TAG_BALANCE, null, BalancePojo.class);
    }

    @Override
    public void onResponseReceive(BaseModel responseModel, Object requestType, Object tag) {
        // Any exception while building the list, such as a reply of another type, is caught and
        // printed. The progress bar may already be hidden, and the list is left as it was.
        try {
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();
            progressBar.setVisibility(View.GONE);

            if (requestType.equals(TAG_BALANCE)) {
                BalancePojo balancePojo = (BalancePojo) responseModel;

                // Row taps do nothing. Only the top-up action navigates, passing the tapped
                // BalanceModel as the "balance" extra.
                BalanceAdapter balanceAdapter = new BalanceAdapter(context, balancePojo.getBalance(), new BalanceAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BalanceModel item) {
                    }
                }, new BalanceAdapter.OnTopUpClickListener() {
                    @Override
                    public void onTopUpClick(BalanceModel item) {
                        Intent intent = new Intent(BalanceActivity.this, TopUpActivity.class);
                        intent.putExtra("balance", item);
                        startActivity(intent);
                    }
                });

                recyclerView.setAdapter(balanceAdapter);

                // With zero balances the list is hidden and the empty text shows the no-records
                // message. With one or more, the list is shown and the text hidden.
                if (balancePojo.getBalance().size() < 1) {
                    findViewById(R.id.empty).setVisibility(View.VISIBLE);
                    ((TextView) findViewById(R.id.empty)).setText(getResources().getString(R.string.no_records));
                    recyclerView.setVisibility(View.GONE);
                } else {
                    findViewById(R.id.empty).setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(BaseModel errorModel, Object requestType, Object tag) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();
        progressBar.setVisibility(View.GONE);

        // On a 401, the new-task and clear-task flags drop the back stack, the login flag is set
        // to false and this screen finishes. Other error codes only hide the progress indicators.
        if (errorModel.getResCode() == 401) {
            Intent intent = new Intent(context, SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            pref.setIsLogin(false);
            finish();
        }
    }
}
