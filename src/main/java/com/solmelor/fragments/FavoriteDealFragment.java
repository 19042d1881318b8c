/*
 * Shows the user's liked deals in a vertical list and lets each row open a detail screen or toggle
 * its like. Deals come from a GET request that carries the last known location and the current
 * search keyword. Each request gets its own RestNetworkRequestHandler, which calls back into
 * onResponseReceive or onError with TAG_DEAL or TAG_LIKE, and the tag picks the branch. After a
 * like response, isRefresh is set and the deal fetch runs again so the existing adapter is
 * refilled; a keyword change through update clears isRefresh so a new adapter is built. init has
 * to run before any request because it creates the dialog, the preference accessor and the views
 * that both paths use.
 */
package com.solmelor.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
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
import com.solmelor.adapter.DealAdapter;
import com.solmelor.interfaces.INetworkListener;
import com.solmelor.models.BaseModel;
import com.solmelor.models.MerchantPojo;
import com.solmelor.models.PromoModel;
import com.solmelor.models.PromoPojo;
import com.solmelor.onlinerwallet.BaseActivity;
import com.solmelor.onlinerwallet.DashboardActivity;
import com.solmelor.onlinerwallet.DealDetailActivity;
import com.solmelor.onlinerwallet.R;
import com.solmelor.utils.AppSharedPref;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class FavoriteDealFragment extends Fragment implements INetworkListener {
    /**
     * False makes the next non-empty deal response build a new DealAdapter; true makes it refill
     * dealAdapter through notify. Only a like response sets it to true.
     */
    boolean isRefresh;

    Context context;
    RecyclerView recyclerView;
    ProgressDialog progressDialog;
    DealAdapter dealAdapter;
    RestNetworkRequestHandler restNetworkRequestHandler;
    /**
     * Holds every handler created by either API call so onDestroy can reach all of them; it grows
     * by one per request and is emptied only in onDestroy.
     */
    private final List<RestNetworkRequestHandler> requestHandlers = new ArrayList<>();
    AppSharedPref pref;

    TextView emptyView;
    ProgressBar progressBar;

    /**
     * Sent with each request and handed back in the callbacks, where equals against these objects
     * decides which branch handles the result.
     */
    private static final Object TAG_DEAL = "deal";
    private static final Object TAG_LIKE = "like";
    /**
     * Stay 0.0 unless the host is DashboardActivity, in which case they are copied from
     * BaseActivity's static fields before each fetch.
     */
    double latitude = 0.0;
    double longitude = 0.0;
    String keyWord = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_special_deal, container, false);
        // Under any other host the fields keep their previous values, which are 0.0 on first
        // creation.
        if (getActivity() instanceof DashboardActivity) {
            latitude = BaseActivity.latitude;
            longitude = BaseActivity.longitude;
        }
        // Must come before apiCallForGetDeals, which reads progressDialog, pref and context set in
        // init.
        init(view);
        // The keyword comes from DashboardActivity's static field whatever the host is, so the
        // first fetch uses the search already typed on the dashboard.
        keyWord = DashboardActivity.searchString;
        // A new view has no adapter yet, so the first deal response has to create one.
        isRefresh = false;
        apiCallForGetDeals();
        return view;
    }


    private void init(View view) {
        context = getActivity();
        pref = AppSharedPref.getInstance();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getResources().getString(R.string.field_loading));
        // The back button cannot close the dialog; it closes only in the callbacks or in
        // onDestroy.
        progressDialog.setCancelable(false);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        emptyView = view.findViewById(R.id.empty);
        emptyView.setText(getResources().getString(R.string.no_deals));
        // This id is taken from the com.pelvinex.checkout R class, not the app's own R.
        progressBar = view.findViewById(com.pelvinex.checkout.R.id.progressBar);
    }

    /**
     * Clears isRefresh so the results for the new keyword replace the adapter instead of refilling
     * the old one.
     */
    public void update(String keyWord) {
        this.keyWord = keyWord;
        isRefresh = false;
        apiCallForGetDeals();
    }

    void apiCallForGetDeals() {
        // The dialog is shown only if it is not already up, so a refetch after a like does not
        // open it twice.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        if (getActivity() instanceof DashboardActivity) {
            latitude = BaseActivity.latitude;
            longitude = BaseActivity.longitude;
        }
        // A fresh handler per request; every one is detached in onDestroy.
        restNetworkRequestHandler = new RestNetworkRequestHandler(context, this);
        requestHandlers.add(restNetworkRequestHandler);
        HashMap<String, String> headrs = new HashMap<>();
        headrs.put("auth_key", pref.getAuthKey());
        // Stays as the raw keyword if UTF-8 encoding throws; otherwise, for example, "coffee shop"
        // becomes "coffee+shop".
        String encodedKeyWord = keyWord;
        try {
            encodedKeyWord = URLEncoder.encode(keyWord, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        Log.e("DEBUG", "Requested");
        // Asks for page 0 with a page size of 100 and appends the coordinates in Double's text
        // form, for example latitude=12.5.
        restNetworkRequestHandler.getRequestApi("https://apps.payment-service.example/api/like?type=deal" +
                        "&latitude=" + latitude + "&longitude=" + longitude + "&currentPage=0&pageSize=100&keyword=" + encodedKeyWord,
                headrs, TAG_DEAL, null, PromoPojo.class);
    }

    /**
     * Posts the deal id without showing the dialog. The MerchantPojo result is never read; only
     * the TAG_LIKE tag matters.
     */
    void apiCallForLike(String id) {
        restNetworkRequestHandler = new RestNetworkRequestHandler(context, this);
        requestHandlers.add(restNetworkRequestHandler);
        HashMap<String, String> headrs = new HashMap<>();
        headrs.put("auth_key", pref.getAuthKey());
        HashMap<String, String> params = new HashMap<>();
        params.put("id", id);
        restNetworkRequestHandler.postRequestApi("https://apps.payment-service.example/api/like",
                params, headrs, TAG_LIKE, null, MerchantPojo.class);
    }

    @Override
    public void onResponseReceive(BaseModel baseModel, Object tagObj, Object extraData) {
        try {
            // Closed before the tag check, so a result for either request closes it.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (tagObj.equals(TAG_DEAL)) {
                PromoPojo promoPojo = (PromoPojo) baseModel;
                // An empty list hides the list and shows the "no deals" text; the adapter is not
                // changed.
                if (promoPojo.getData().size() < 1) {
                    recyclerView.setVisibility(View.GONE);
                    emptyView.setVisibility(View.VISIBLE);
                } else {
                    emptyView.setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                    if (isRefresh) {
                        dealAdapter.notify(promoPojo.getData());
                    } else {
                        // Row taps start DealDetailActivity with the PromoModel under the "promo"
                        // extra; like taps call apiCallForLike with the deal's id.
                        dealAdapter = new DealAdapter(context, false, promoPojo.getData(), new DealAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(PromoModel promoModel) {
                                Intent intent = new Intent(getActivity(), DealDetailActivity.class);
                                intent.putExtra("promo", promoModel);
                                FavoriteDealFragment.this.startActivity(intent);
                            }
                        }, new DealAdapter.OnLikeClickListener() {
                            @Override
                            public void onLikeClick(PromoModel promoModel) {
                                apiCallForLike(promoModel.get_id());
                            }
                        });
                        recyclerView.setAdapter(dealAdapter);
                    }
                }
            }
            // A successful like triggers a full refetch in refresh mode so the list shows the new
            // like state.
            if (tagObj.equals(TAG_LIKE)) {
                isRefresh = true;
                apiCallForGetDeals();
            }
        } catch (Exception e) {
            // Any exception while handling the response, including a failed cast, is only printed.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(BaseModel baseModel, Object tagObj, Object extraData) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // Only failed deal fetches show a toast, using the server message from the BaseModel.
        if (tagObj.equals(TAG_DEAL)) {
            if (context != null)
                Toast.makeText(context, baseModel.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onDestroy() {
        // Calls emptyListener on every handler created during this fragment's life, not only the
        // most recent one.
        for (RestNetworkRequestHandler handler : requestHandlers) {
            handler.emptyListener();
        }
        requestHandlers.clear();
        // Closes a dialog still open from a request that is in flight.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
