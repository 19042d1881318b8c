/*
 * Shows the user's stored cards in a list that is fetched again on every resume, and opens the
 * detail screen that matches a card's type when it is tapped. onCreateView only builds the list,
 * the empty view and the loading dialog; onResume starts the request. onResponseReceive and
 * onError close the dialog, then either fill the list or report the failure. Only one handler is
 * live at a time: each new request detaches the previous one, and onDestroy detaches the last.
 */
package com.solmelor.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.solmelor.Volley.RestNetworkRequestHandler;
import com.solmelor.adapter.StoreCardAdapter;
import com.solmelor.interfaces.INetworkListener;
import com.solmelor.models.BaseModel;
import com.solmelor.models.CardPojo;
import com.solmelor.onlinerwallet.CustomCardDetailActivity;
import com.solmelor.onlinerwallet.R;
import com.solmelor.onlinerwallet.SplashActivity;
import com.solmelor.onlinerwallet.StoreCardActivity;
import com.solmelor.utils.AppSharedPref;

import java.io.Serializable;
import java.util.HashMap;

public class StoreCardFragment extends Fragment implements INetworkListener {

    private static final Object TAG_STORE_CARD = "store_card";
    Context context;
    RestNetworkRequestHandler restNetworkRequestHandler;
    ListView listView;
    ProgressDialog progressDialog;
    AppSharedPref pref;

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View root = inflater.inflate(R.layout.fragment_store_card, container, false);

        init(root);

        return root;
    }

    /**
     * Only writes a log line naming the host activity; it changes no state.
     */
    void update() {
        Log.e("Store", "Updated" + getActivity());
    }

    /**
     * Requesting here rather than in onCreateView reloads the cards whenever the fragment comes
     * back to the foreground, for example after returning from a card detail screen.
     */
    @Override
    public void onResume() {
        super.onResume();
        apiCallForGetStoreCard();
    }

    private void init(View root) {
        context = getActivity();
        pref = AppSharedPref.getInstance();

        // The dialog keeps its default cancelable setting, so the user can dismiss it while the
        // request is still pending.
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getResources().getString(R.string.field_loading));
        listView = (ListView) root.findViewById(R.id.listView);
        TextView emptyView = (TextView) root.findViewById(R.id.empty);
        emptyView.setText(getResources().getString(R.string.ydhasciywrnpwawayfmtgr1722));
        // With an empty view set, ListView shows that text itself whenever the adapter has no
        // items, so no manual visibility switching is needed.
        listView.setEmptyView(emptyView);
    }

    void apiCallForGetStoreCard() {
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        // Detaching before replacing means a reply to an earlier resume's request never reaches
        // this fragment.
        if (restNetworkRequestHandler != null) {
            restNetworkRequestHandler.emptyListener();
        }
        restNetworkRequestHandler = new RestNetworkRequestHandler(context, this);
        HashMap<String, String> headerParamsMap = new HashMap<String, String>();
        headerParamsMap.put("auth_key", pref.getAuthKey());

        Log.e("DEBUG", "Requested");
        // Uses the handler's cache variant of GET; the reply is parsed into CardPojo.
        restNetworkRequestHandler.getRequestApiCache("https://apps.dealsapp.example/api/storeCard", headerParamsMap, TAG_STORE_CARD, null, CardPojo.class);
    }

    @Override
    public void onResponseReceive(final BaseModel baseModel, Object tag, Object extraInfo) {
        try {

            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            if (tag.equals(TAG_STORE_CARD)) {
                // Final so the click listener reads the same list the adapter was built from,
                // which keeps click positions in line with the rows.
                final CardPojo cardPojo = (CardPojo) baseModel;
                StoreCardAdapter adapter = new StoreCardAdapter(context, R.layout.row_store_card, cardPojo.getData());
                listView.setAdapter(adapter);

                listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                    @Override
                    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                        // The card type is compared ignoring case, so "Merchant" and "MERCHANT"
                        // both open StoreCardActivity. Any type other than merchant or custom
                        // ignores the tap.
                        if (cardPojo.getData().get(position).getCardType().equalsIgnoreCase("merchant")) {
                            Intent intent = new Intent(getActivity(), StoreCardActivity.class);
                            // The cast picks the Serializable overload of putExtra. If a card does
                            // not implement Serializable, the cast throws ClassCastException.
                            intent.putExtra("card", (Serializable) cardPojo.getData().get(position));
                            startActivity(intent);
                        } else if (cardPojo.getData().get(position).getCardType().equalsIgnoreCase("custom")) {
                            Intent intent = new Intent(getActivity(), CustomCardDetailActivity.class);
                            intent.putExtra("card", (Serializable) cardPojo.getData().get(position));
                            startActivity(intent);
                        }
                    }
                });
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(BaseModel errorModel, Object tag, Object extraInfo) {

        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }

            // Only a failed store-card request shows a toast.
            if (tag.equals(TAG_STORE_CARD)) {
                if (context != null) {
                    Toast.makeText(context, errorModel.getMessage(), Toast.LENGTH_SHORT).show();
                }
            }
            // A 401 clears the login flag and restarts at the splash screen in a fresh task. The
            // inner try keeps a failure here from escaping, such as when getActivity() is null
            // because the fragment is detached.
            if (errorModel.getResCode() == 401) {
                try {
                    Intent intent = new Intent(context, SplashActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    startActivity(intent);
                    pref.setIsLogin(false);
                    getActivity().finish();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Handlers from earlier resumes are detached when a new one is created; the current one is
     * detached here.
     */
    @Override
    public void onDestroy() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (restNetworkRequestHandler != null) {
            restNetworkRequestHandler.emptyListener();
        }
        super.onDestroy();
    }
}
