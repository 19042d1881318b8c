/*
 * Loads the balance list from the server when the view is built, when any activity result comes
 * back and when update is called. Each currency is shown with a top-up action. The fragment also
 * hosts the tab switch between the parent WalletFragment's store-card and voucher screens. The
 * chosen tab is kept in static fields of WalletFragment, so it outlives this fragment's view. A
 * 401 answer logs the user out and restarts the app at the splash screen.
 */
package com.solmelor.fragments;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;

import com.solmelor.Volley.RestNetworkRequestHandler;
import com.solmelor.adapter.BalanceAdapter;
import com.solmelor.interfaces.INetworkListener;
import com.solmelor.models.BalanceModel;
import com.solmelor.models.BalancePojo;
import com.solmelor.models.BaseModel;
import com.solmelor.onlinerwallet.R;
import com.solmelor.onlinerwallet.SplashActivity;
import com.solmelor.onlinerwallet.TopUpActivity;
import com.solmelor.utils.AppSharedPref;

import java.util.HashMap;

/**
 * The wallet's first screen: the user's balance in each currency, and below it the store cards
 * and vouchers of the WalletFragment that holds it, one tab each.
 */
public class BalanceFragment extends Fragment implements INetworkListener {

    /**
     * This is the only request the screen sends; the callbacks compare against it with equals.
     */
    private static final Object TAG_BALANCE = "balance";
    Context context;
    AppSharedPref pref;
    View view;
    RecyclerView recyclerView;
    ProgressBar progressBar;
    /**
     * A new handler is made for each request, and onDestroy detaches the one made last.
     */
    RestNetworkRequestHandler restNetworkRequestHandler;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.fragment_balance, container, false);
        context = getActivity();
        pref = AppSharedPref.getInstance();
        recyclerView = (RecyclerView) view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.VERTICAL, false));
        progressBar = (ProgressBar) view.findViewById(R.id.progressBar);

        // The cast requires this fragment to sit inside a WalletFragment, which supplies both tab
        // screens.
        final WalletFragment wallet = (WalletFragment) getParentFragment();
        TabLayout tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        // Stored in WalletFragment's static field, replacing any strip from an earlier view.
        WalletFragment.tabLayout = tabLayout;
        tabLayout.addTab(tabLayout.newTab().setText(R.string.store_cards));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.vouchers));
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                WalletFragment.tabPosition = tab.getPosition();
                // Position 0 is store cards and 1 is vouchers, the order in which the tabs were
                // added above.
                Fragment cards = tab.getPosition() == 0 ? wallet.storeCardFragment : wallet.voucherFragment;
                // Uses the child fragment manager, so the card screen lives inside this fragment's
                // cards_container.
                getChildFragmentManager().beginTransaction().replace(R.id.cards_container, cards).commit();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {
            }
        });
        // The tab chosen last time is shown again; selecting tab 0 again would not fire.
        if (WalletFragment.tabPosition == 1) {
            // Selecting tab 1 fires onTabSelected, which commits the voucher screen, so this
            // branch needs no transaction of its own.
            tabLayout.getTabAt(1).select();
        } else {
            getChildFragmentManager().beginTransaction().replace(R.id.cards_container, wallet.storeCardFragment).commit();
        }
        // The progress bar stays visible until one of the callbacks hides it.
        apiCallForGetBalance();
        return view;
    }

    /**
     * Asks for the balances again, e.g. after the currency settings changed.
     */
    public void update() {
        // view is null before onCreateView has run, and progressBar is unset until then as well.
        if (view != null) {
            apiCallForGetBalance();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Reloads for every request code and result code, including a cancelled result.
        update();
    }

    void apiCallForGetBalance() {
        progressBar.setVisibility(View.VISIBLE);
        restNetworkRequestHandler = new RestNetworkRequestHandler(context, this);
        HashMap<String, String> headers = new HashMap<>();
        // The stored login key goes in the auth_key header; a refused key comes back to onError as
        // resCode 401.
        headers.put("auth_key", pref.getAuthKey());
        restNetworkRequestHandler.getRequestApi("https://apps.paymentapp.example/api/balance", headers, TAG_BALANCE, null, BalancePojo.class);
    }

    @Override
    public void onResponseReceive(BaseModel baseModel, Object tag, Object extra) {
        // Ignores answers that arrive after the fragment has been detached from its activity.
        if (getActivity() == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        if (tag.equals(TAG_BALANCE)) {
            BalancePojo balancePojo = (BalancePojo) baseModel;
            // Kept for the screens that pick a currency from the balances (withdraw).
            pref.setUserBalance(balancePojo.getBalance());
            // Row clicks do nothing; only the top-up button acts, opening TopUpActivity with the
            // chosen BalanceModel as a Serializable extra.
            recyclerView.setAdapter(new BalanceAdapter(context, balancePojo.getBalance(), new BalanceAdapter.OnItemClickListener() {
                @Override
                public void onItemClick(BalanceModel item) {
                }
            }, new BalanceAdapter.OnTopUpClickListener() {
                @Override
                public void onTopUpClick(BalanceModel item) {
                    Intent intent = new Intent(getActivity(), TopUpActivity.class);
                    intent.putExtra("balance", item);
                    startActivity(intent);
                }
            }));
            // Shows the empty view when the server returns no currencies.
            view.findViewById(R.id.empty).setVisibility(balancePojo.getBalance().isEmpty() ? View.VISIBLE : View.GONE);
        }
    }

    @Override
    public void onError(BaseModel baseModel, Object tag, Object extra) {
        if (getActivity() == null) {
            return;
        }
        progressBar.setVisibility(View.GONE);
        // Only 401 is handled: the splash screen starts and the login flag is cleared. For any
        // other error the progress bar is simply hidden.
        if (baseModel.getResCode() == 401) {
            Intent intent = new Intent(getActivity(), SplashActivity.class);
            // NEW_TASK together with CLEAR_TASK removes every activity in the task, so back cannot
            // return to the wallet.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            pref.setIsLogin(false);
            getActivity().finish();
        }
    }

    @Override
    public void onDestroy() {
        if (restNetworkRequestHandler != null) {
            // Stops later answers from reaching this fragment; the queued request itself still
            // runs.
            restNetworkRequestHandler.emptyListener();
        }
        super.onDestroy();
    }
}
