/*
 * Holds two tabs, merchant favourites and deal favourites, and swaps a MerchantFragment or a
 * FavoriteDealFragment into favorite_container through the child fragment manager. The static
 * field fragment holds the child placed most recently, and update forwards a search keyword to it
 * by its runtime type. onActivityCreated assigns fragmentManager and installs the merchant list
 * first. The tab listener, added in onCreateView, uses that manager when the user switches tabs.
 */
package com.solmelor.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solmelor.onlinerwallet.R;
import com.solmelor.utils.AppSharedPref;

public class FavoriteFragment extends Fragment {
    View view;
    private TabLayout tabLayout;
    /**
     * Static, so it is shared by all FavoriteFragment instances and points at whichever child was
     * placed last.
     */
    public static Fragment fragment;
    public FragmentManager fragmentManager;
    AppSharedPref pref;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_favorite, container, false);
        pref = AppSharedPref.getInstance();
        try {
            tabLayout = view.findViewById(R.id.tabs);
            // The order of the tabs matters: position 0 is the merchant tab and any other position
            // is treated as deals.
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.merchant)));
            tabLayout.addTab(tabLayout.newTab().setText(getResources().getString(R.string.deal1692)));
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    // Each selection builds a new child instead of reusing one, so switching to
                    // deals always starts a fresh fetch.
                    if (tab.getPosition() == 0) {
                        fragment = new MerchantFragment();
                        fragmentManager.beginTransaction().replace(R.id.favorite_container, fragment).commit();
                    } else {
                        fragment = new FavoriteDealFragment();
                        fragmentManager.beginTransaction().replace(R.id.favorite_container, fragment).commit();
                    }
                }

                @Override
                public void onTabUnselected(TabLayout.Tab tab) {

                }

                @Override
                public void onTabReselected(TabLayout.Tab tab) {

                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // The child manager ties the nested fragments to this fragment's lifecycle.
            fragmentManager = getChildFragmentManager();
            // The merchant list is shown first, matching tab 0, which is the first tab added.
            fragment = new MerchantFragment();
            if (fragment != null) {
                fragmentManager.beginTransaction().replace(R.id.favorite_container, fragment).commit();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Does nothing when no child is set or the child is of neither type; any exception from the
     * child is only printed.
     */
    public void update(String keyWord) {
        try {
            if (fragment != null) {
                if (fragment instanceof MerchantFragment) {
                    MerchantFragment merchantFragment = (MerchantFragment) fragment;
                    merchantFragment.update(keyWord);
                }
                if (fragment instanceof FavoriteDealFragment) {
                    FavoriteDealFragment favoriteDealFragment = (FavoriteDealFragment) fragment;
                    favoriteDealFragment.update(keyWord);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
