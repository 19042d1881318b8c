/*
 * Lists promos near the device location in a RecyclerView, filtered by a keyword. A request goes
 * out on every onResume and on each updateQuery. It reads coordinates from BaseActivity statics
 * when hosted by DashboardActivity, URL-encodes the keyword and asks for page 0 with up to 100
 * results. The response installs a new PromoAdapter whose item clicks open DealDetailActivity with
 * the chosen promo, and it switches between the list and an empty view. Errors show a toast, and a
 * 401 restarts at SplashActivity.
 */
package com.solmelor.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.solmelor.Volley.RestNetworkRequestHandler;
import com.solmelor.adapter.PromoAdapter;
import com.solmelor.interfaces.INetworkListener;
import com.solmelor.models.BaseModel;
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
import java.util.HashMap;

public class PromosFragment extends Fragment implements INetworkListener {

    /**
     * Request tag; the callbacks compare `who` against it with equals.
     */
    private static final Object TAG_PROMO = "vouchers";
    public static final String TAG = "PromosFragment";
    RestNetworkRequestHandler restNetworkRequestHandler;
    View view;
    Context context;
    RecyclerView recyclerView;
    AppSharedPref pref;
    ProgressDialog progressDialog;
    /**
     * Stay 0.0 when the host is not DashboardActivity, and the request is then sent with 0.0 for
     * both.
     */
    double latitude = 0.0, longitude = 0.0;
    /**
     * Seeded from DashboardActivity.searchString in onCreateView and replaced by updateQuery.
     */
    private String keywordSearch = "";

    public PromosFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");
        view = inflater.inflate(R.layout.fragment_promos, container, false);
        try {
            if (getActivity() instanceof DashboardActivity) {
                latitude = BaseActivity.latitude;
                longitude = BaseActivity.longitude;
            }
            init(view);
            // Runs after init, so if init throws the keyword keeps its empty default.
            keywordSearch = DashboardActivity.searchString;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    /**
     * Refreshes the stored coordinates without sending a request; the next fetch reads the statics
     * again anyway.
     */
    public void update() {
        if (getActivity() instanceof DashboardActivity) {
            latitude = BaseActivity.latitude;
            longitude = BaseActivity.longitude;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Refetches on each resume, so returning from DealDetailActivity reloads the list.
        apiCallForGetPromos();
    }

    private void init(View view) {
        Log.d(TAG, "init: ");
        context = getActivity();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        pref = AppSharedPref.getInstance();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getResources().getString(R.string.field_loading));
    }

    void apiCallForGetPromos() {
        Log.d(TAG, "apiCallForGetPromos: ");
        // The guard avoids calling show on a dialog that is already visible, as happens when
        // onResume and updateQuery overlap.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        if (getActivity() instanceof DashboardActivity) {
            latitude = BaseActivity.latitude;
            longitude = BaseActivity.longitude;
            Log.v(TAG, "latitude: " + latitude);
            Log.v(TAG, "longitude: " + longitude);
        }
        // If encoding fails the raw keyword is sent; otherwise, for example, "pizza hut" becomes
        // "pizza+hut".
        String encodedString = keywordSearch;
        try {
            encodedString = URLEncoder.encode(keywordSearch, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }
        // Any handler from an earlier call is emptied before a new one replaces it.
        if (restNetworkRequestHandler != null) {
            restNetworkRequestHandler.emptyListener();
        }
        restNetworkRequestHandler = new RestNetworkRequestHandler(context, this);
        HashMap<String, String> params = new HashMap<>();

        params.put("auth_key", pref.getAuthKey());
        Log.e("DEBUG", "Requested");
        // Example: coordinates 1.5 and 2.0 with keyword "pizza hut" give
        // ...?latitude=1.5&longitude=2.0&currentPage=0&pageSize=100&keyword=pizza+hut, so at most
        // the first 100 promos are fetched.
        restNetworkRequestHandler.getRequestApi("https://apps.example/api/promos?latitude=" + latitude + "&longitude=" + longitude + "&currentPage=0&pageSize=100&keyword=" + encodedString, params, TAG_PROMO, null, PromoPojo.class);
    }

    @Override
    public void onResponseReceive(BaseModel baseModel, Object who, Object url) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            // view is set in onCreateView; without it there is no empty view or list to update.
            if (view == null) {
                return;
            }
            if (who.equals(TAG_PROMO)) {
                PromoPojo promoPojo = (PromoPojo) baseModel;
                // A new adapter is installed on every response, replacing the previous list
                // wholesale.
                recyclerView.setAdapter(new PromoAdapter(context, promoPojo.getData(), new PromoAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(PromoModel promoModel) {
                        Intent intent = new Intent(getActivity(), DealDetailActivity.class);
                        // The promo travels as an intent extra, so PromoModel must be Serializable
                        // or Parcelable for this overload to compile.
                        intent.putExtra("promo", promoModel);
                        startActivity(intent);
                    }
                }));
                // An empty result hides the list and shows the empty view; any other size reverses
                // that.
                if (promoPojo.getData().size() < 1) {
                    view.findViewById(R.id.empty).setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                } else {
                    view.findViewById(R.id.empty).setVisibility(View.GONE);
                    recyclerView.setVisibility(View.VISIBLE);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(BaseModel baseModel, Object who, Object url) {
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (who.equals(TAG_PROMO)) {
                if (context != null) {
                    Toast.makeText(context, baseModel.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            // Checked for any request tag; the new task is started before this activity finishes.
            if (baseModel.getResCode() == 401) {
                Intent intent = new Intent(getActivity(), SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                startActivity(intent);
                getActivity().finish();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Stores the new keyword and sends a fresh request at once instead of waiting for onResume.
     */
    public void updateQuery(String searchString) {
        this.keywordSearch = searchString;
        apiCallForGetPromos();
    }

    @Override
    public void onDestroy() {
        if (restNetworkRequestHandler != null) {
            restNetworkRequestHandler.emptyListener();
        }
        // Dismissing before destruction keeps the dialog's window from outliving the activity.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
