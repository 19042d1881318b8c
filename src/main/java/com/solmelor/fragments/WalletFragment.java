/*
 * Shows a wallet screen: once its activity exists, it puts a new BalanceFragment into
 * wallet_container through the child fragment manager. Activity results and currency updates are
 * then passed on to that same child. The layout must be inflated first, because the replace
 * targets a container inside fragment_wallet. The static field fragment is shared by every
 * instance and holds the child placed last.
 */
package com.solmelor.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solmelor.onlinerwallet.R;
import com.solmelor.utils.AppSharedPref;

public class WalletFragment extends Fragment {

    public static Fragment fragment;
    public static TabLayout tabLayout;
    public static int tabPosition;
    public FragmentManager fragmentManager;
    BalanceFragment balanceFragment = new BalanceFragment();
    StoreCardFragment storeCardFragment = new StoreCardFragment();
    VoucherFragment voucherFragment = new VoucherFragment();
    AppSharedPref pref;
    /**
     * Stays false until the first placement, so only later placements remove the previous child.
     */
    boolean added = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_wallet, container, false);
        pref = AppSharedPref.getInstance();
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            fragmentManager = getChildFragmentManager();
            FragmentTransaction ft = fragmentManager.beginTransaction();
            // On the first call only the flag is set; on later calls the old child is removed in
            // the same transaction as the replace.
            if (added)
                ft.remove(fragment);
            else
                added = true;

            // A fresh child replaces the one built with the field, so from here on balanceFragment
            // is the child on screen, which the forwarding methods below depend on.
            balanceFragment = new BalanceFragment();
            fragment = balanceFragment;
            if (fragment != null) {
                ft.replace(R.id.wallet_container, fragment);
                ft.commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        balanceFragment.onActivityResult(requestCode, resultCode, data);
    }

    public void updateCurrency(){
        if (balanceFragment != null)
            balanceFragment.update();
    }
}
