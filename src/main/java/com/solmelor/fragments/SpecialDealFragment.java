/*
 * Lists deals near the location held in BaseActivity and filters them by a search keyword sent in
 * from the dashboard. A category id in the arguments limits the list to one category. Creating the
 * view resets the dashboard search box, builds the loading UI and sends the first deal request;
 * updateQuery sends the later ones. Replies come back through INetworkListener, where the tag
 * separates deal lists from like replies. A deal reply rebuilds the adapter, and its like button
 * posts a like request. Every handler is kept so that onDestroy can detach it.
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
import com.solmelor.onlinerwallet.SplashActivity;
import com.solmelor.utils.AppSharedPref;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class SpecialDealFragment extends Fragment implements INetworkListener {


    public static final String TAG = "SpecialDealFragment";

    /**
     * The callbacks compare tags with equals, so these two values must stay different from each
     * other.
     */
    private static final Object TAG_DEAL = "deal";
    private static final Object TAG_LIKE = "like";

    Context context;
    AppSharedPref pref;
    ProgressDialog progressDialog;
    RecyclerView recyclerView;
    RestNetworkRequestHandler restNetworkRequestHandler;
    /**
     * These stay zero until the coordinates are copied from BaseActivity, which happens only when
     * the host is DashboardActivity; under any other host the requests send 0.0 for both.
     */
    double latitude = 0, longitude = 0;
    ProgressBar progressBar;
    /**
     * Starts empty, so the first request sends an empty keyword parameter.
     */
    private String keywordSearch = "";
    private String mDealCategoryId = "";
    private View view;
    private RestNetworkRequestHandler dealRequestHandler;
    /**
     * Holds one handler for each like tap over the fragment's lifetime, so onDestroy can detach
     * every one of them.
     */
    private final ArrayList<RestNetworkRequestHandler> likeRequestHandlers = new ArrayList<>();

    /**
     * dealCategoryId must not be null, because isEmpty is called on it. An empty id stores no
     * arguments at all, so apiCallForGetDeals falls back to the general deals URL.
     */
    public static SpecialDealFragment newInstance(String dealCategoryId) {
        Log.d(TAG, "newInstance: categoryId: " + dealCategoryId);
        SpecialDealFragment fragmentTab3 = new SpecialDealFragment();
        if (!dealCategoryId.isEmpty()) {
            Bundle args = new Bundle();
            args.putString("categoryId", dealCategoryId);
            fragmentTab3.setArguments(args);
        }
        return fragmentTab3;
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");
        view = inflater.inflate(R.layout.fragment_special_deal, container, false);
        // The search box is cleared and given the product hint so that it matches the empty
        // keyword this fragment starts with.
        clearActivitySearchViewText();
        setActivitySearchViewHintText(getResources().getString(R.string.search_product_text));
        // init must run before apiCallForGetDeals, because the request needs the context, pref and
        // progress dialog that init sets.
        init(view);
        apiCallForGetDeals();
        return view;
    }

    private void init(View root) {
        Log.d(TAG, "init: ");
        context = getActivity();
        pref = AppSharedPref.getInstance();

        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getResources().getString(R.string.field_loading));
        progressDialog.setCancelable(false);
        recyclerView = root.findViewById(R.id.recyclerView);
        progressBar = root.findViewById(com.pelvinex.checkout.R.id.progressBar);

        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));

        if (getActivity() instanceof DashboardActivity) {
            latitude = BaseActivity.latitude;
            longitude = BaseActivity.longitude;
        }
    }

    void apiCallForGetDeals() {
        Log.d(TAG, "apiCallForGetDeals: ");
        // The guard skips show when the dialog is already up, for example when several query
        // changes arrive quickly.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        // The location is read again on every request, so a position that changed after init is
        // used.
        if (getActivity() instanceof DashboardActivity) {
            latitude = BaseActivity.latitude;
            longitude = BaseActivity.longitude;
        }
        // The previous deal handler is detached first, so a reply to an older query is dropped.
        // The current handler is kept so onDestroy can detach it.
        if (dealRequestHandler != null) {
            dealRequestHandler.emptyListener();
        }
        RestNetworkRequestHandler handler = new RestNetworkRequestHandler(context, this);
        dealRequestHandler = handler;
        HashMap<String, String> headerParamsMap = new HashMap<String, String>();
        headerParamsMap.put("auth_key", pref.getAuthKey());

        // If UTF-8 encoding throws, the raw keyword is sent. URLEncoder form-encodes the text, so
        // "pizza hut" is sent as "pizza+hut".
        String keyword = keywordSearch;
        try {
            keyword = URLEncoder.encode(keywordSearch, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Log.e("DEBUG", "Requested");
        // Always requests page 0 with a page size of 100; this class never asks for later pages.
        String url = "https://apps.dealsapp.example/api/deals?" + "latitude=" + latitude + "&longitude=" + longitude + "&currentPage=0&pageSize=100" + "&keyword=" + keyword;

        // A categoryId argument switches the request to the per-category path, with the id in the
        // path and the same query. For example, id "7" gives dealsByCate/7?latitude=...
        if (getArguments() != null && getArguments().getString("categoryId") != null) {
            url = "https://apps.dealsapp.example/api/dealsByCate/" + getArguments().getString("categoryId") + "?" + "latitude=" + latitude + "&longitude=" + longitude + "&currentPage=0&pageSize=100" + "&keyword=" + keyword;
        }
        Log.d(TAG, "apiCallForGetDeals: url: " + url);
        // The reply is parsed into PromoPojo and arrives in onResponseReceive or onError with
        // TAG_DEAL.
        handler.getRequestApi(url, headerParamsMap, TAG_DEAL, null, PromoPojo.class);
    }


    /**
     * Each tap creates a new handler. The field keeps only the newest one, while the list keeps
     * them all for onDestroy. The reply is parsed as MerchantPojo and is only logged.
     */
    void apiCallForLike(String id) {
        Log.d(TAG, "apiCallForLike: ");
        restNetworkRequestHandler = new RestNetworkRequestHandler(context, this);
        likeRequestHandlers.add(restNetworkRequestHandler);
        HashMap<String, String> headerParamsMap = new HashMap<String, String>();
        headerParamsMap.put("auth_key", pref.getAuthKey());
        HashMap<String, String> bodyParamsMap = new HashMap<String, String>();
        bodyParamsMap.put("id", id);
        restNetworkRequestHandler.postRequestApi("https://apps.dealsapp.example/api/like", bodyParamsMap, headerParamsMap, TAG_LIKE, null, MerchantPojo.class);
    }

    @Override
    public void onResponseReceive(BaseModel baseModel, Object tag, Object extraInfo) {
        try {
            // The dialog and progress bar are hidden for every tag, like replies included.
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            progressBar.setVisibility(View.GONE);


            if (tag.equals(TAG_DEAL)) {
                Log.d(TAG, "onResponseReceive: TAG_DEAL");
                // The cast holds because TAG_DEAL requests always ask for PromoPojo.
                PromoPojo promoPojo = (PromoPojo) baseModel;
                // A new adapter is built for each reply, so the list is replaced as a whole rather
                // than updated.
                DealAdapter adapter = new DealAdapter(context,
                        promoPojo.getData(),
                        new DealAdapter.OnItemClickListener() {
                            @Override
                            public void onItemClick(PromoModel item) {
                                Intent intent = new Intent(getActivity(), DealDetailActivity.class);
                                intent.putExtra("promo", item);
                                startActivity(intent);
                            }
                        },
                        new DealAdapter.OnLikeClickListener() {
                            @Override
                            public void onLikeClick(PromoModel promoModel) {
                                apiCallForLike(promoModel.get_id());
                            }
                        });
                recyclerView.setAdapter(adapter);

                // An empty result shows the empty text and hides the list. A non-empty result does
                // the reverse, so a later query that finds deals brings the list back.
                if (promoPojo.getData().size() < 1) {
                    view.findViewById(R.id.empty).setVisibility(View.VISIBLE);
                    ((TextView) view.findViewById(R.id.empty)).setText(getResources().getString(R.string.no_records));
                    recyclerView.setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.empty).setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }

            if (tag.equals(TAG_LIKE)) {
                Log.d(TAG, "onResponseReceive: TAG_LIKE");
            }
        } catch (Exception e) {
            // Any exception while handling the reply is printed and swallowed; it is not passed on
            // to the caller.
            e.printStackTrace();
        }
    }

    @Override
    public void onError(BaseModel errorModel, Object tag, Object extraInfo) {
        Log.d(TAG, "onError: Error: " + errorModel.getMessage());
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        progressBar.setVisibility(View.GONE);

        // Only failed deal requests show a toast. A failed like is only logged, apart from the 401
        // handling below.
        if (tag.equals(TAG_DEAL)) {
            if (context != null) {
                Toast.makeText(context, errorModel.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }

        // A 401 from any request, like included, clears the login flag and restarts at the splash
        // screen in a new task, unless the fragment is detached and getActivity() is null.
        if (errorModel.getResCode() == 401 && getActivity() != null) {
            Intent intent = new Intent(getActivity(), SplashActivity.class);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            pref.setIsLogin(false);
            getActivity().finish();
        }
    }

    /**
     * Each query change fires a new request immediately. The previous deal request is detached,
     * so a slow earlier reply cannot overwrite a later one.
     */
    public void updateQuery(String query) {
        Log.d(TAG, "updateQuery: query: " + query);
        // The field is set before the call because apiCallForGetDeals reads the keyword from it.
        this.keywordSearch = query;
        apiCallForGetDeals();
    }

    /**
     * Detaching the listener stops callbacks into this fragment after it is destroyed. The deal
     * handler and every like handler are covered.
     */
    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        if (dealRequestHandler != null) {
            dealRequestHandler.emptyListener();
        }
        for (RestNetworkRequestHandler handler : likeRequestHandlers) {
            handler.emptyListener();
        }
        // A dialog that is still showing is dismissed so it does not stay on screen after the
        // fragment is gone.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }

    private void setActivitySearchViewHintText(String hintText) {
        Log.d(TAG, "setActivitySearchViewHintText: hintText: " + hintText);
        // Does nothing when the fragment is detached or hosted by an activity other than
        // DashboardActivity; the same holds for clearActivitySearchViewText.
        if (getActivity() != null && getActivity() instanceof DashboardActivity) {
            ((DashboardActivity) getActivity()).setSearchViewHintText(hintText);
        }
    }

    private void clearActivitySearchViewText() {
        Log.d(TAG, "clearActivitySearchViewText: ");
        if (getActivity() != null && getActivity() instanceof DashboardActivity) {
            ((DashboardActivity) getActivity()).clearSearchText();
        }
    }
}
