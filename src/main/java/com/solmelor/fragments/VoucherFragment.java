/*
 * Lists vouchers near the location kept in BaseActivity, fetches them again on every resume, and
 * opens the redeem screen for a tapped voucher. onCreateView sets up the list, the empty view and
 * a loading dialog that cannot be cancelled, and copies the coordinates; onResume starts the GET.
 * The listener callbacks close the dialog and then show the vouchers, show the empty text or
 * report the error. A 401 sends the user back to the splash screen as logged out.
 */
package com.solmelor.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solmelor.Volley.RestNetworkRequestHandler;
import com.solmelor.adapter.VoucherAdapter;
import com.solmelor.interfaces.INetworkListener;
import com.solmelor.models.BaseModel;
import com.solmelor.models.VoucherModel;
import com.solmelor.models.VoucherPojo;
import com.solmelor.onlinerwallet.BaseActivity;
import com.solmelor.onlinerwallet.DashboardActivity;
import com.solmelor.onlinerwallet.R;
import com.solmelor.onlinerwallet.SplashActivity;
import com.solmelor.onlinerwallet.RedeemVoucherActivity;
import com.solmelor.utils.AppSharedPref;

import java.util.ArrayList;
import java.util.HashMap;

public class VoucherFragment extends Fragment implements INetworkListener {

    private static final Object TAG_VOUCHER = "vouchers";
    Context context;
    RestNetworkRequestHandler restNetworkRequestHandler;
    /**
     * Zero until onCreateView copies the coordinates from BaseActivity.
     */
    double latitude = 0, longitude = 0;
    RecyclerView recyclerView;
    ProgressDialog progressDialog;
    TextView emptyView;
    AppSharedPref pref;
    ProgressBar progressBar;
    /**
     * Holds the data from the latest voucher reply and is replaced by each successful response.
     */
    ArrayList<VoucherModel> arrayList;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_voucher, container, false);
        init(root);

        // Copied here whatever the host is, whereas apiCallForGetVouchers refreshes them only
        // under DashboardActivity. Under another host, the values from view creation are the ones
        // sent.
        latitude = BaseActivity.latitude;
        longitude = BaseActivity.longitude;

        Log.e("Latitude", "" + latitude);

        return root;
    }

    @Override
    public void onResume() {
        super.onResume();
        // Requesting on resume reloads the vouchers each time the fragment returns, for example
        // after coming back from the redeem screen.
        apiCallForGetVouchers();
    }

    private void init(View root) {
        context = getActivity();
        pref = AppSharedPref.getInstance();

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getResources().getString(R.string.field_loading));
        progressDialog.setCancelable(false);
        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        emptyView = (TextView) root.findViewById(R.id.empty);

        emptyView.setText(getResources().getString(R.string.no_records));
        recyclerView.hasFixedSize();
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        progressBar = (ProgressBar) root.findViewById(com.pelvinex.checkout.R.id.progressBar);
    }

    void apiCallForGetVouchers() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        // The location is read again so that each request uses the dashboard's current position.
        if (getActivity() instanceof DashboardActivity) {
            latitude = BaseActivity.latitude;
            longitude = BaseActivity.longitude;
        }
        // Each call replaces the field with a new handler, and onDestroy detaches only the handler
        // the field holds at that time.
        restNetworkRequestHandler = new RestNetworkRequestHandler(context, this);
        HashMap<String, String> headerParamsMap = new HashMap<String, String>();
        headerParamsMap.put("auth_key", pref.getAuthKey());

        Log.e("DEBUG", "Requested");
        // Requests page 0 with a page size of 100 at the current coordinates; the reply is parsed
        // into VoucherPojo.
        String url = "https://apps.dealsapp.example/api/vouchers" + "?latitude=" + latitude + "&longitude=" + longitude + "&currentPage=0&pageSize=100";
        restNetworkRequestHandler.getRequestApi(url, headerParamsMap, TAG_VOUCHER, null, VoucherPojo.class);
    }

    @Override
    public void onResponseReceive(BaseModel baseModel, Object tag, Object extraInfo) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (tag.equals(TAG_VOUCHER)) {
                VoucherPojo voucherPojo = (VoucherPojo) baseModel;
                // The list is updated only when init has stored a non-null context.
                if (context != null) {
                    arrayList = voucherPojo.getData();

                    // An empty result shows the empty text and hides the list without building an
                    // adapter, so any earlier adapter stays attached but hidden.
                    if (arrayList.size() < 1) {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        // A non-empty reply builds a new adapter, replacing the list as a whole.
                        // Tapping a voucher passes it to RedeemVoucherActivity as the "voucher"
                        // extra.
                        VoucherAdapter adapter = new VoucherAdapter(context, arrayList, new VoucherAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(VoucherModel item) {
                                Intent intent = new Intent(getActivity(), RedeemVoucherActivity.class);
                                intent.putExtra("voucher", item);
                                startActivity(intent);
                            }
                        });
                        recyclerView.setAdapter(adapter);
                    }
                }
            }
        } catch (Exception e) {
            // Any exception while handling the reply is printed and swallowed, after the dialog
            // has already been dismissed.
            e.printStackTrace();
        }

    }

    @Override
    public void onError(BaseModel errorModel, Object tag, Object extraInfo) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }

        // Only a failed voucher request shows a toast.
        if (tag.equals(TAG_VOUCHER)) {
            if (context != null) {
                Toast.makeText(context, errorModel.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        // A 401 starts the splash screen in a new task that clears the old one, resets the login
        // flag and finishes the host activity.
        if (errorModel.getResCode() == 401) {
            Intent intent = new Intent(getActivity(), SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            pref.setIsLogin(false);
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        if (restNetworkRequestHandler != null) {
            restNetworkRequestHandler.emptyListener();
        }
        // A dialog still showing is dismissed so it does not stay on screen after the fragment is
        // destroyed.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
