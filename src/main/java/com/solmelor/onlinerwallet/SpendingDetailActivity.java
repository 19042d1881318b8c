/*
 * Loads spending records for the stored auth key from the server and shows them in a list.
 * onCreate sets up a progress dialog that cannot be cancelled and an empty-state view, then starts
 * a cached GET request that sends the auth key as a header. The network callbacks only act on
 * TAG_SPENDINGS. Each callback closes the dialog and then either fills the list through
 * SpendingDetailListAdapter or shows the error message as a toast.
 */
package com.solmelor.onlinerwallet;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.util.Log;
import android.view.MenuItem;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solmelor.Volley.RestNetworkRequestHandler;
import com.solmelor.adapter.SpendingDetailListAdapter;
import com.solmelor.interfaces.INetworkListener;
import com.solmelor.models.BaseModel;
import com.solmelor.models.SpendingPojo;
import com.solmelor.utils.AppSharedPref;

import java.util.HashMap;

public class SpendingDetailActivity extends AppCompatActivity  implements INetworkListener {

    private static final String TAG = "SpendingDetailActivity";
    Context context;
    ListView listView;
    ProgressDialog progressDialog;
    AppSharedPref pref;
    /**
     * Tag object given to the request and compared with equals in both callbacks to recognise this
     * reply.
     */
    private static final Object TAG_SPENDINGS = "spending";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_spending_detail);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        context = this;
        pref = AppSharedPref.getInstance();
        progressDialog = new ProgressDialog(context, R.style.DialogTheme);
        progressDialog.setMessage(getResources().getString(R.string.field_loading));
        // The dialog cannot be cancelled, so the screen stays blocked until one of the callbacks
        // dismisses it.
        progressDialog.setCancelable(false);

        listView = (ListView)findViewById(R.id.listView);
        // The no-records view stays visible until an adapter with rows is set, and it remains if
        // the request fails.
        listView.setEmptyView(findViewById(R.id.empty));
        TextView emptyTV = (TextView)findViewById(R.id.empty);
        emptyTV.setText(getResources().getString(R.string.no_records));
        apiCallForGetSpendings();


    }

    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            finish();
        }
        return super.onOptionsItemSelected(item);

    }



    /**
     * Uses the caching GET variant. The auth key must already be stored in preferences, since it
     * is sent as the auth_key header.
     */
    void apiCallForGetSpendings() {
        if (progressDialog != null && !progressDialog.isShowing())
            progressDialog.show();
        RestNetworkRequestHandler restNetworkRequestHandler = new RestNetworkRequestHandler(context, this);
        HashMap<String, String> headers = new HashMap<>();
        headers.put("auth_key", pref.getAuthKey());
        restNetworkRequestHandler.getRequestApiCache("https://apps.pay-service.example/api/spendings", headers, TAG_SPENDINGS, null, SpendingPojo.class);
    }

    @Override
    public void onResponseReceive(BaseModel response, Object tag, Object requestObject) {
        // Any exception thrown while building the list, such as a failed cast of the response, is
        // printed and dropped. The list then keeps its empty view.
        try {
            Log.e(TAG, "Response");
            if (progressDialog != null && progressDialog.isShowing())
                progressDialog.dismiss();

            if (tag.equals(TAG_SPENDINGS)) {
                SpendingPojo spendingPojo = (SpendingPojo) response;
                // context is assigned in onCreate before the request starts, so it is non-null
                // here.
                if (context != null) {
                    ListView listView = (ListView) findViewById(R.id.listView);
                    // Each reply builds a new adapter over its data list, replacing any earlier
                    // one.
                    SpendingDetailListAdapter adapter = new SpendingDetailListAdapter(this, R.layout.row_spending, spendingPojo.getData());
                    listView.setAdapter(adapter);
                }
            }
        }catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(BaseModel errorResponse, Object tag, Object requestObject) {
        if (progressDialog != null && progressDialog.isShowing())
            progressDialog.dismiss();

        // Errors for other tags are silently ignored once the dialog has been closed.
        if (tag.equals(TAG_SPENDINGS)) {
            if (context != null) {
                Toast.makeText(context, errorResponse.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

    }
}
