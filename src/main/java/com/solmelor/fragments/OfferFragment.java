/*
 * Hosts a fixed four-tab bar whose selection swaps one page into a child container: a
 * CategoryFragment for all categories with the near-by flag set, a SpecialDealFragment, a
 * CategoriesFragment, or a CategoryFragment in merchant mode. onCreateView builds the tabs and
 * their listener; onActivityCreated then obtains the child fragment manager and either selects the
 * tab index passed to newInstance or, for index 0 or no arguments, commits the first page
 * directly. The static fragment field tracks the current page so back presses and search queries
 * can be forwarded to it.
 */
package com.solmelor.fragments;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solmelor.models.CategoryModel;
import com.solmelor.onlinerwallet.DashboardActivity;
import com.solmelor.onlinerwallet.R;
import com.solmelor.utils.AppSharedPref;

import java.util.ArrayList;
import java.util.List;

public class OfferFragment extends Fragment {

    public static final String TAG = "OfferFragment";
    /**
     * Static and shared across instances; rewritten on each tab change and read by onBackPressed
     * and update.
     */
    public static Fragment fragment;
    public static final String NUM_TAB_SELECTED = "NUM_TAB_SELECTED";
    public FragmentManager fragmentManager;
    private TabLayout tabLayout;
    View view;
    CategoryModel categoryModel;
    /**
     * Used only to reach CategoryFragment.newInstance in onActivityCreated.
     */
    CategoryFragment categoryFragment = new CategoryFragment();
    AppSharedPref pref;
    /**
     * Kept so onActivityCreated can select a tab by index: 0 location, 1 special deals, 2
     * categories, 3 merchants.
     */
    private List<TabLayout.Tab> mTabs = new ArrayList<>();

    public OfferFragment() {
    }

    /**
     * The index travels in the arguments bundle, which the framework restores with the fragment;
     * valid values are 0 to 3, matching the four tabs.
     */
    public static OfferFragment newInstance(int indexOfTabSelected) {
        Log.d(TAG, "newInstance: indexOfTabSelected: " + indexOfTabSelected);
        OfferFragment fragment = new OfferFragment();
        Bundle bundle = new Bundle();
        bundle.putInt(NUM_TAB_SELECTED, indexOfTabSelected);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");
        try {
            view = inflater.inflate(R.layout.fragment_offer, container, false);
            pref = AppSharedPref.getInstance();
            tabLayout = (TabLayout) view.findViewById(R.id.tabs);
            mTabs.add(tabLayout.newTab().setText(getResources().getString(R.string.location)));
            mTabs.add(tabLayout.newTab().setText(getResources().getString(R.string.special_deals)));
            mTabs.add(tabLayout.newTab().setText(getResources().getString(R.string.categories)));
            mTabs.add(tabLayout.newTab().setText(getResources().getString(R.string.merchants)));
            // The first tab added to an empty TabLayout becomes selected automatically, before the
            // listener below exists, so no page is committed here.
            tabLayout.addTab(mTabs.get(0));
            tabLayout.addTab(mTabs.get(1));
            tabLayout.addTab(mTabs.get(2));
            tabLayout.addTab(mTabs.get(3));
            // One synthetic "all" model with id "-1" is shared by both CategoryFragment tabs.
            categoryModel = new CategoryModel();
            categoryModel.setName(getResources().getString(R.string.all1088));
            categoryModel.set_id("-1");
            tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
                @Override
                public void onTabSelected(TabLayout.Tab tab) {
                    Log.d(TAG, "tabLayout.onTabSelected: position: " + tab.getPosition());
                    if (tab.getPosition() == 0) {
                        fragment = CategoryFragment.newInstance(categoryModel, true, DashboardActivity.searchString, false);
                    } else if (tab.getPosition() == 1) {
                        fragment = SpecialDealFragment.newInstance("");
                    } else if (tab.getPosition() == 2) {
                        fragment = CategoriesFragment.newInstance();
                    } else if (tab.getPosition() == 3) {
                        fragment = CategoryFragment.newInstance(categoryModel, false, DashboardActivity.searchString, true);
                    }
                    // fragmentManager is assigned in onActivityCreated, which runs after
                    // onCreateView, so it is set before any later selection reaches this line.
                    fragmentManager.beginTransaction().replace(R.id.offer_container, fragment).commit();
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
        Log.d(TAG, "onActivityCreated: ");
        fragmentManager = getChildFragmentManager();
        try {
            // Index 0 takes the else branch because tab 0 is already selected, and select() on a
            // selected tab goes to onTabReselected, which does nothing; the first page is
            // therefore committed by hand.
            if (getArguments() != null && getArguments().getInt(NUM_TAB_SELECTED) != 0) {
                final int numTabSelected = getArguments().getInt(NUM_TAB_SELECTED);
                Log.d(TAG, "onActivityCreated: numTabSelected: " + numTabSelected);
                // Example: index 2 selects the categories tab and the listener commits a
                // CategoriesFragment; an index above 3 throws and is swallowed by the catch.
                mTabs.get(numTabSelected).select();
            } else {
                fragment = categoryFragment.newInstance(categoryModel, true, DashboardActivity.searchString, false);
                if (fragment != null) {
                    fragmentManager.beginTransaction().replace(R.id.offer_container, fragment).commit();
                }
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        // The superclass call comes last here, after the child page has been committed.
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Returns true only when the current page is a CategoriesFragment that consumed the press; any
     * other page leaves handling to the caller.
     */
    public boolean onBackPressed() {
        Log.d(TAG, "onBackPressed: ");
        boolean isHandled = false;
        if (fragment != null && fragment instanceof CategoriesFragment) {
            isHandled = ((CategoriesFragment) fragment).onBackPressed();
        }
        return isHandled;
    }

    /**
     * Only PromosFragment and SpecialDealFragment pages receive the query; any other current page
     * ignores it.
     */
    public void update(String query) {

        try {
            if (fragment != null && fragment instanceof PromosFragment) {
                ((PromosFragment) fragment).updateQuery(query);
            }
            if (fragment != null && fragment instanceof SpecialDealFragment) {
                ((SpecialDealFragment) fragment).updateQuery(query);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
