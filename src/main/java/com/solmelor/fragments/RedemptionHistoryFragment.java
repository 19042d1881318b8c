/*
 * Loads the user's redeemed offers from the server once per view creation and lists them
 * vertically. While loading it shows a loader layout with a spinner, then shows either the list or
 * a "no records" message. onCreateView sets the order: preferences first (the request reads the
 * auth key), then the views (the request and its callbacks switch their visibility), then the
 * request. Latitude and longitude are copied from BaseActivity only when the host is a
 * DashboardActivity, and here they are only logged.
 */
package com.solmelor.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.solmelor.Volley.RestNetworkRequestHandler;
import com.solmelor.adapter.RedemptionHistoryAdapter;
import com.solmelor.interfaces.INetworkListener;
import com.solmelor.models.BaseModel;
import com.solmelor.models.OfferModel;
import com.solmelor.models.OfferPojo;
import com.solmelor.onlinerwallet.BaseActivity;
import com.solmelor.onlinerwallet.DashboardActivity;
import com.solmelor.onlinerwallet.R;
import com.solmelor.utils.AppSharedPref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RedemptionHistoryFragment extends Fragment implements INetworkListener {
    public static final String TAG = "RedemptionHistoryFragment";
    private static final String TAG_REDEMPTION_HISTORY = "TAG_REDEMPTION_HISTORY";
    private RedemptionHistoryAdapter mAdapter;
    /**
     * Replaced with the server's list on each reply. The starting empty list is never shown.
     */
    private List<OfferModel> offerModels = new ArrayList<>();
    private RecyclerView rvRedeemOffer;
    private TextView emptyView;

    private AppSharedPref pref;
    private ProgressBar progressBar;
    private LinearLayout layoutLoader;
    private double latitude;
    private double longitude;

    public RedemptionHistoryFragment() {

    }

    public static RedemptionHistoryFragment newInstance() {
        Log.d(TAG, "newInstance: ");
        return new RedemptionHistoryFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");
        final View view = inflater.inflate(R.layout.fragment_redemption_history, container, false);
        // For any other host activity, both coordinates stay at 0.0.
        if (getActivity() instanceof DashboardActivity) {
            latitude = BaseActivity.latitude;
            longitude = BaseActivity.longitude;
            Log.e(TAG, "Latitude: " + latitude);
            Log.e(TAG, "Longitude: " + longitude);
        }
        initData();
        initViews(view);
        apiCallForGetRedemptionHistory();

        return view;
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume: ");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause: ");
        super.onPause();
    }

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        super.onDestroy();
    }

    private void initData() {
        Log.d(TAG, "initData: ");
        pref = AppSharedPref.getInstance();
    }

    /**
     * Initialize and setup the views.
     *
     * @param view root view
     */
    private void initViews(View view) {
        Log.d(TAG, "initViews: ");
        rvRedeemOffer = (RecyclerView) view.findViewById(R.id.rvRedemptionHistory);
        rvRedeemOffer.hasFixedSize();

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvRedeemOffer.setLayoutManager(layoutManager);

        emptyView = (TextView) view.findViewById(R.id.empty);
        emptyView.setText(getResources().getString(R.string.no_records));

        progressBar = (ProgressBar) view.findViewById(com.pelvinex.checkout.R.id.progressBar);
        layoutLoader = (LinearLayout) view.findViewById(R.id.layoutLoader);
    }

    /**
     * Get redemption history offer List from server
     */
    public void apiCallForGetRedemptionHistory() {
        Log.d(TAG, "apiCallForGetRedemptionHistory: ");
        // The loader layout and spinner stay visible until onResponseReceive or onError changes
        // them.
        layoutLoader.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);

        RestNetworkRequestHandler mRestNetworkRequestHandler = new RestNetworkRequestHandler(getActivity(), this);
        HashMap<String, String> params = new HashMap<>();
        // The auth key is sent through the parameter map, not as a header as the redeem dialog
        // does.
        params.put("auth_key", pref.getAuthKey());

        // Asks for the first page, with a page size of 100, in one request.
        String url = "https://api.rewards.example/api/redeemOfferHistory?currentPage=0&pageSize=100";
        mRestNetworkRequestHandler.getRequestApi(url, params, TAG_REDEMPTION_HISTORY, null, OfferPojo.class);
        Log.v(TAG, "apiCallForGetRedemptionHistory: url: " + url);
    }

    @Override
    public void onResponseReceive(BaseModel response, Object tag, Object position) {
        Log.d(TAG, "onResponseReceive: ");
        // Hidden before the tag check, so even a reply for another tag removes the loader.
        layoutLoader.setVisibility(View.GONE);
        if (tag.equals(TAG_REDEMPTION_HISTORY)) {
            OfferPojo mOfferPojo = (OfferPojo) response;
            // If the activity is gone, the reply is null, or its data is null, nothing else
            // changes and the loader stays hidden.
            if (getActivity() != null && mOfferPojo != null) {
                offerModels = mOfferPojo.getData();

                if (offerModels != null) {
                    if (offerModels.isEmpty()) {
                        // For an empty list the loader layout comes back with the spinner hidden
                        // and the empty text visible.
                        layoutLoader.setVisibility(View.VISIBLE);
                        emptyView.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                        rvRedeemOffer.setVisibility(View.GONE);
                    } else {
                        layoutLoader.setVisibility(View.GONE);
                        rvRedeemOffer.setVisibility(View.VISIBLE);
                    }

                    // A new adapter is attached even for an empty list, which replaces any rows
                    // from an earlier reply.
                    mAdapter = new RedemptionHistoryAdapter(getActivity(), offerModels);
                    rvRedeemOffer.setAdapter(mAdapter);
                }
            }
        }
    }

    @Override
    public void onError(BaseModel error, Object tag, Object position) {
        // Any failure shows the "no records" text in place of the spinner. No error message is
        // shown.
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        layoutLoader.setVisibility(View.VISIBLE);
    }
}
