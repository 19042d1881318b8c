/*
 * Fetches the list of offers that can be redeemed and shows them in a vertical list, with a loader
 * and an empty-state message. Tapping an offer takes one of two routes. An offer whose isOnSide()
 * is true opens RedeemOfferDetailActivity. Any other offer opens RedeemPointsDialogFragment,
 * revealed from the centre of the tapped row. onCreateView loads preferences, then binds the
 * views, then sends the request, because the request needs the auth key and toggles those views.
 */
package com.solmelor.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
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
import com.solmelor.adapter.OfferAdapter;
import com.solmelor.interfaces.INetworkListener;
import com.solmelor.models.BaseModel;
import com.solmelor.models.OfferModel;
import com.solmelor.models.OfferPojo;
import com.solmelor.onlinerwallet.BaseActivity;
import com.solmelor.onlinerwallet.DashboardActivity;
import com.solmelor.onlinerwallet.R;
import com.solmelor.onlinerwallet.RedeemOfferDetailActivity;
import com.solmelor.utils.AppSharedPref;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class RedemptionListFragment extends Fragment implements INetworkListener {
    public static final String TAG = "RedemptionListFragment";
    private static final String TAG_REDEMPTION_LIST = "TAG_REDEMPTION_LIST";
    private OfferAdapter mAdapter;
    /**
     * Holds whatever the last reply's data was, which may be null after a reply without data.
     */
    private List<OfferModel> offerModels = new ArrayList<>();
    private RecyclerView rvRedemptionList;
    private TextView emptyView;

    private AppSharedPref pref;
    private ProgressBar progressBar;
    private LinearLayout layoutLoader;
    private double latitude;
    private double longitude;

    public RedemptionListFragment() {

    }

    public static RedemptionListFragment newInstance() {
        Log.d(TAG, "newInstance: ");
        return new RedemptionListFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");
        final View view = inflater.inflate(R.layout.fragment_redemption_list, container, false);
        // Both coordinates are copied only for a DashboardActivity host, and here they are used
        // only in log lines.
        if (getActivity() instanceof DashboardActivity) {
            latitude = BaseActivity.latitude;
            longitude = BaseActivity.longitude;
            Log.e(TAG, "Latitude: " + latitude);
            Log.e(TAG, "Longitude: " + longitude);
        }
        initData();
        initViews(view);
        apiCallForGetRedeemOffers();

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
        rvRedemptionList = (RecyclerView) view.findViewById(R.id.rvRedemptionList);
        rvRedemptionList.hasFixedSize();

        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL, false);
        rvRedemptionList.setLayoutManager(layoutManager);

        emptyView = (TextView) view.findViewById(R.id.empty);
        emptyView.setText(getResources().getString(R.string.no_records));

        progressBar = (ProgressBar) view.findViewById(com.pelvinex.checkout.R.id.progressBar);
        layoutLoader = (LinearLayout) view.findViewById(R.id.layoutLoader);

    }

    /**
     * Get redeem offer List from server
     */
    void apiCallForGetRedeemOffers() {
        Log.d(TAG, "apiCallForGetRedeemOffers: ");
        layoutLoader.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.VISIBLE);
        // Hides the empty text when loading starts again, so an earlier "no records" does not show
        // under the spinner.
        emptyView.setVisibility(View.GONE);


        RestNetworkRequestHandler mRestNetworkRequestHandler = new RestNetworkRequestHandler(getActivity(), this);
        HashMap<String, String> params = new HashMap<>();
        params.put("auth_key", pref.getAuthKey());

        // Asks for the first page of 100 offers with a GET, and sends the auth key in the
        // parameter map.
        String url = "https://api.rewards.example/api/redeemOffer?currentPage=0&pageSize=100";
        mRestNetworkRequestHandler.getRequestApi(url, params, TAG_REDEMPTION_LIST, null, OfferPojo.class);
        Log.v(TAG, "apiCallForGetRedeemOffers: url: " + url);
    }

    @Override
    public void onResponseReceive(BaseModel response, Object tag, Object position) {
        Log.d(TAG, "onResponseReceive: ");
        layoutLoader.setVisibility(View.GONE);
        if (tag.equals(TAG_REDEMPTION_LIST)) {
            OfferPojo mOfferPojo = (OfferPojo) response;
            if (getActivity() != null) {
                // A null reply is handled like a reply with no data.
                offerModels = mOfferPojo != null ? mOfferPojo.getData() : null;

                // A missing response or data list is shown the same way as an empty list.
                if (offerModels == null || offerModels.size() < 1) {
                    layoutLoader.setVisibility(View.VISIBLE);
                    emptyView.setVisibility(View.VISIBLE);
                    progressBar.setVisibility(View.GONE);
                    rvRedemptionList.setVisibility(View.GONE);
                    // Returning here skips building the adapter, so the list stays hidden and
                    // keeps no new rows.
                    return;
                } else {
                    layoutLoader.setVisibility(View.GONE);
                    rvRedemptionList.setVisibility(View.VISIBLE);
                }

                // The click callback is built fresh with each adapter and captures this fragment
                // for the two routes below.
                mAdapter = new OfferAdapter(getActivity(), offerModels, new OfferAdapter.ItemClickListener() {
                    @Override
                    public void itemClicked(View v, OfferModel model, int position) {
                        Log.d(TAG, "OfferAdapter.itemClicked: position: " + position + ", isOnSite: " + model.isOnSide());
                        // The flag alone picks the route. A true value means on-site, with details
                        // in a separate screen; false means redeem with points in the dialog.
                        if (model.isOnSide()) {
                            openRedeemOfferDetailActivity(model);
                        } else {
                            showRedeemPointsDialog(v, model);
                        }
                    }
                });
                rvRedemptionList.setAdapter(mAdapter);
            }
        }
    }

    @Override
    public void onError(BaseModel error, Object tag, Object position) {
        // Every failure ends in the same state as an empty list, with the spinner hidden and the
        // empty text shown.
        progressBar.setVisibility(View.GONE);
        emptyView.setVisibility(View.VISIBLE);
        layoutLoader.setVisibility(View.VISIBLE);
    }

    /**
     * open RedeemPointsDialogFragment.
     * Redeem points dialog opens with reveal animation
     */
    private void showRedeemPointsDialog(View v, OfferModel model) {
        Log.d(TAG, "showRedeemPointsDialog: ");
        if (getActivity() != null) {
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            // Any dialog already shown under the same tag is removed in this same transaction, so
            // only one is ever open.
            Fragment prev = getActivity().getSupportFragmentManager().findFragmentByTag(RedeemPointsDialogFragment.TAG);
            if (prev != null) {
                ft.remove(prev);
            }
            // Added to the back stack so that popping the stack also removes the dialog.
            ft.addToBackStack(null);

            // The centre of the tapped row in its parent's coordinates. For example, left 0 and
            // right 1080 give cx 540, and top 300 and bottom 500 give cy 400.
            int cx = (v.getLeft() + v.getRight()) / 2;
            int cy = (v.getTop() + v.getBottom()) / 2;
            Log.d(TAG, "showRedeemPointsDialog: cx: " + cx + ", cy: " + cy);
            RedeemPointsDialogFragment.newInstance(cx, cy, model).show(ft, RedeemPointsDialogFragment.TAG);
        }
    }

    /**
     * Open RedeemOfferDetailActivity to shows selected redeem offer details.
     *
     * @param model redeem offer details
     */
    private void openRedeemOfferDetailActivity(OfferModel model) {
        Log.d(TAG, "openRedeemOfferDetailActivity: ");
        Intent intent = new Intent(getActivity(), RedeemOfferDetailActivity.class);
        // The model travels as a Serializable extra, the same way the dialog stores it in its
        // arguments.
        intent.putExtra("redeem_offer_model", model);
        startActivity(intent);
    }
}
