/*
 * Lists nearby merchants in a two-column grid and lets the user like or unlike each one. Every
 * network call gets its own RestNetworkRequestHandler, kept in requestHandlers, and responses come
 * back through onResponseReceive, where the MERCHANTS and TAG_LIKE tags tell them apart. A like
 * flips the model locally and posts the merchant id. Its response triggers a silent reload with
 * isRefresh set, so the existing adapter is refreshed rather than replaced. The search keyword
 * comes from DashboardActivity at creation and from update afterwards, and onDestroy detaches
 * every handler and closes the dialog.
 */
package com.solmelor.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.solmelor.Volley.RestNetworkRequestHandler;
import com.solmelor.adapter.CategoryAdapter;
import com.solmelor.interfaces.INetworkListener;
import com.solmelor.models.BaseModel;
import com.solmelor.models.MerchantModel;
import com.solmelor.models.MerchantPojo;
import com.solmelor.onlinerwallet.BaseActivity;
import com.solmelor.onlinerwallet.DashboardActivity;
import com.solmelor.onlinerwallet.MerchantDetailActivity;
import com.solmelor.onlinerwallet.R;
import com.solmelor.utils.AppSharedPref;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class MerchantFragment extends Fragment implements INetworkListener {

    AppSharedPref pref;
    Context context;
    RecyclerView recyclerView;
    TextView emptyView;
    ArrayList<MerchantModel> arrayList = new ArrayList<>();
    RestNetworkRequestHandler restNetworkRequestHandler;
    private final ArrayList<RestNetworkRequestHandler> requestHandlers = new ArrayList<>();
    /**
     * The callbacks compare request tags with equals, so each request type needs its own distinct
     * value.
     */
    private static final Object MERCHANTS = "merchant";
    private static final Object TAG_LIKE = "like";
    ProgressDialog progressDialog;
    /**
     * True only for a reload that follows a like; it picks CategoryAdapter.notify over building a
     * new adapter, so catAdatper must already exist whenever it is set.
     */
    boolean isRefresh;
    ProgressBar progressBar;
    CategoryAdapter catAdatper;

    /**
     * These stay at zero unless the host activity is a DashboardActivity, in which case init
     * copies them once from BaseActivity's static fields.
     */
    double latitude = 0d, longitude = 0d;

    String keyWord = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_merchant, container, false);
        init(root);

        // The keyword is read before the first request, so the initial list already applies any
        // search text taken from the dashboard.
        keyWord = DashboardActivity.searchString;
        isRefresh = false;
        apiCallForGetMerchants(true);

        return root;
    }

    private void init(View root) {
        context = getActivity();
        pref = AppSharedPref.getInstance();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getResources().getString(R.string.field_loading));
        progressDialog.setCancelable(false);

        recyclerView = (RecyclerView) root.findViewById(R.id.recyclerView);
        emptyView = (TextView) root.findViewById(R.id.empty);
        emptyView.setText(getResources().getString(R.string.nomerchant1087));

        recyclerView.hasFixedSize();
        recyclerView.setLayoutManager(new GridLayoutManager(context, 2));

        progressBar = (ProgressBar) root.findViewById(com.pelvinex.checkout.R.id.progressBar);

        if (getActivity() instanceof DashboardActivity) {
                latitude = BaseActivity.latitude;
                longitude = BaseActivity.longitude;
        }
    }

    void apiCallForGetMerchants(boolean isShowLoader) {
        // The dialog is shown only when asked for and not already open, so a reload after a like
        // refreshes the list without blocking the screen.
        if (isShowLoader && progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        RestNetworkRequestHandler requestHandler = new RestNetworkRequestHandler(context, this);
        // Keeping every handler lets onDestroy reach all of them, including ones whose response is
        // still pending.
        requestHandlers.add(requestHandler);
        HashMap<String, String> headerParam = new HashMap<>();
        headerParam.put("auth_key", pref.getAuthKey());

        // Encode into a local so the stored keyword is not encoded again on refresh
        String encodedKeyWord = keyWord;
        try {
            // Example: the keyword "coffee shop" is sent as coffee+shop. UTF-8 is always supported
            // in Java, so the fallback of sending the raw keyword is not expected to run.
            encodedKeyWord = URLEncoder.encode(keyWord, "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        // Asks for the first page of up to 100 merchants around the stored coordinates, filtered
        // by the keyword; the reply is parsed as MerchantPojo and routed back with the MERCHANTS
        // tag.
        requestHandler.getRequestApi("https://apps.wallet.example/api/like" + "?type=" + "merchant" + "&latitude=" + latitude + "&longitude=" + longitude + "&currentPage=0&pageSize=100" + "&keyword=" + encodedKeyWord, headerParam, MERCHANTS, null, MerchantPojo.class);

    }

    void apiCallForLike(String id) {
        RestNetworkRequestHandler requestHandler = new RestNetworkRequestHandler(context, this);
        requestHandlers.add(requestHandler);
        HashMap<String, String> headerParam = new HashMap<>();
        headerParam.put("auth_key", pref.getAuthKey());
        HashMap<String, String> bodyParam = new HashMap<>();
        bodyParam.put("id", id);
        // The like reply is also parsed as MerchantPojo, but only its tag matters:
        // onResponseReceive reloads the list when it arrives.
        requestHandler.postRequestApi("https://apps.wallet.example/api/like", bodyParam, headerParam, TAG_LIKE, null, MerchantPojo.class);
    }

    @Override
    public void onResponseReceive(BaseModel baseModel, Object tag, Object data) {
        try {
            // The two tag checks run one after the other; the progress dialog is dismissed only
            // for the list reply.
            if (tag.equals(MERCHANTS)) {
                if (progressDialog != null && progressDialog.isShowing()) {
                    progressDialog.dismiss();
                }
                MerchantPojo merchantPojo = (MerchantPojo) baseModel;
                if (context != null) {
                    arrayList = merchantPojo.getData();
                    // An empty list hides the grid and shows the empty view, and any other size
                    // swaps them back.
                    if (arrayList.size() < 1) {
                        recyclerView.setVisibility(View.GONE);
                        emptyView.setVisibility(View.VISIBLE);
                    } else {
                        emptyView.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.VISIBLE);
                        if (isRefresh) {
                            catAdatper.notify(arrayList);
                        } else {
                            catAdatper = new CategoryAdapter(context, arrayList, new CategoryAdapter.OnItemClickListener() {
                                @Override
                                public void onItemClick(MerchantModel model) {
                                    Intent intent=new Intent(getActivity(),MerchantDetailActivity.class);
                                    intent.putExtra("merchant",model);
                                    startActivity(intent);
                                }
                            }, new CategoryAdapter.OnLikeClickListener() {
                                @Override
                                public void onLikeClick(MerchantModel model) {
                                    // The flag is flipped on the shared model before the post, and
                                    // the reload that follows the like reply brings the list back
                                    // in line with the server.
                                    if (model.isLike()) {
                                        model.setLike(false);
                                    } else {
                                        model.setLike(true);
                                    }
                                    apiCallForLike(model.get_id());
                                }
                            });
                            recyclerView.setAdapter(catAdatper);
                        }

                    }
                }
            }
            // Any like reply, whatever its content, starts a reload with isRefresh set and without
            // the loader.
            if (tag.equals(TAG_LIKE)) {
                isRefresh = true;
                apiCallForGetMerchants(false);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(BaseModel baseModel, Object tag, Object data) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        // The empty view is shown for any failed request, like requests included, but a toast with
        // the server message appears only when the list request fails.
        emptyView.setVisibility(View.VISIBLE);
        if (tag.equals(MERCHANTS) && context != null) {
            Toast.makeText(context, baseModel.getMessage(), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Called with new search text; clearing isRefresh makes the reply build a fresh adapter, and
     * the loader is shown.
     */
    public void update(String searchString) {
        keyWord=searchString;
        isRefresh = false;
        apiCallForGetMerchants(true);
    }

    @Override
    public void onDestroy() {
        // Every handler created by the two API methods is passed through emptyListener and then
        // dropped, and an open dialog is closed so that it does not outlive the fragment.
        for (RestNetworkRequestHandler handler : requestHandlers) {
            handler.emptyListener();
        }
        requestHandlers.clear();
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        super.onDestroy();
    }
}
