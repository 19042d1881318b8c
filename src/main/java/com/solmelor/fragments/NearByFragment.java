/*
 * Shows merchant categories as tabs and swaps a CategoryFragment into a child container for
 * whichever tab is selected. After the view is built, onActivityCreated requests the category
 * list. The response puts a synthetic "all" entry first, adds one tab per entry and shows the page
 * for DashboardActivity.tabPosition, a static shared with the dashboard that tab selection also
 * writes. The map flag and the search text in DashboardActivity.searchString go into each new
 * CategoryFragment, and updateNearBy and onSearchMerchant push them to the current one. A 401
 * error returns to SplashActivity with the login flag cleared.
 */
package com.solmelor.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.solmelor.Volley.RestNetworkRequestHandler;
import com.solmelor.adapter.CategoryPagerAdapter;
import com.solmelor.interfaces.INetworkListener;
import com.solmelor.models.BaseModel;
import com.solmelor.models.CategoryModel;
import com.solmelor.models.CategoryPojo;
import com.solmelor.onlinerwallet.DashboardActivity;
import com.solmelor.onlinerwallet.R;
import com.solmelor.onlinerwallet.SplashActivity;
import com.solmelor.utils.AppSharedPref;

import java.util.ArrayList;
import java.util.HashMap;

public class NearByFragment extends Fragment implements INetworkListener {
    /**
     * Request tag; the callbacks compare `who` against it with equals, so it must be the value
     * passed as the tag in apiCallForGetCategories.
     */
    private static final Object CATRGORIES = "categories";
    private static final String TAG = "NearByFragment";
    /**
     * Static, so it holds the last page shown by any instance and outlives this fragment.
     */
    public static Fragment fragment;
    Context context;
    public FragmentManager fragmentManager;
    AppSharedPref pref;
    ProgressDialog progressDialog;
    RestNetworkRequestHandler restNetworkRequestHandler;
    View view;
    /**
     * Entry i belongs to tab i; after a successful response entry 0 is the synthetic "all"
     * category.
     */
    ArrayList<CategoryModel> arrayList = new ArrayList<>();
    /**
     * The page currently in the container; updateNearBy and onSearchMerchant forward changes only
     * to it and do nothing while it is null.
     */
    CategoryFragment categoryFragment = null;
    private TabLayout tabLayout;
    private ViewPager viewPager;
    /**
     * Starts false and changes only through updateNearBy; each new CategoryFragment receives the
     * value current at its creation.
     */
    private boolean isNearByMap = false;

    public NearByFragment() {
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_near_by, container, false);
        init(view);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        try {
            // Fetching here rather than in onCreateView means init has already run, so
            // progressDialog, pref and tabLayout exist when the request and its callbacks use
            // them.
            apiCallForGetCategories();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void init(View view) {
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
        viewPager = (ViewPager) view.findViewById(R.id.viewPagerNearBy);
        // The hosting activity serves as context for the dialog, the request handler and toasts.
        context = getActivity();
        pref = AppSharedPref.getInstance();
        progressDialog = new ProgressDialog(context);
        progressDialog.setMessage(getResources().getString(R.string.field_loading));
        // Tabs are added later unselected, so this fires only when a tab becomes selected
        // afterwards; the first page is committed separately in onResponseReceive.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                ((DashboardActivity) getActivity()).hideSearchView();
                // Saved in the dashboard static so onResponseReceive of a later instance reopens
                // the same tab.
                DashboardActivity.tabPosition = tab.getPosition();
                fragmentManager = getChildFragmentManager();
                // The tab position indexes arrayList directly, so tab order must match the list
                // order built in onResponseReceive.
                categoryFragment = CategoryFragment.newInstance(arrayList.get(tab.getPosition()), isNearByMap, DashboardActivity.searchString, false);
                fragment = categoryFragment;
                if (null != fragment) {
                    // replace removes whatever category page was in the container before adding
                    // the new one.
                    fragmentManager.beginTransaction().replace(R.id.neaByContainer, fragment).commit();
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    private void setupViewPager(ArrayList<CategoryModel> arrayList) {
        viewPager.setAdapter(new CategoryPagerAdapter(getActivity().getSupportFragmentManager(), arrayList, isNearByMap, DashboardActivity.searchString));
        tabLayout.setupWithViewPager(viewPager);
    }

    void apiCallForGetCategories() {
        // The guard avoids calling show on a dialog that is already visible.
        if (progressDialog != null && !progressDialog.isShowing()) {
            progressDialog.show();
        }
        restNetworkRequestHandler = new RestNetworkRequestHandler(context, this);
        HashMap<String, String> params = new HashMap<>();
        // The auth key is the only parameter; the request goes through the handler's cached GET
        // variant.
        params.put("auth_key", pref.getAuthKey());
        Log.e("DEBUG", "Requested");
        restNetworkRequestHandler.getRequestApiCache("https://apps.example/api/categories", params, CATRGORIES, null, CategoryPojo.class);
    }

    @Override
    public void onResponseReceive(BaseModel baseModel, Object who, Object url) {
        // The response can arrive after the fragment has detached; returning early avoids
        // getResources and getChildFragmentManager on a detached fragment.
        if (getActivity() == null) {
            return;
        }
        try {
            if (progressDialog != null && progressDialog.isShowing()) {
                progressDialog.dismiss();
            }
            if (who.equals(CATRGORIES)) {
                CategoryPojo pojo = (CategoryPojo) baseModel;
                // The list is rebuilt from scratch on each response.
                arrayList.clear();
                if (context != null) {
                    // Leading "all" entry shown before the server categories
                    CategoryModel model = new CategoryModel();
                    model.setName(getResources().getString(R.string.all1088));
                    // Id "-1" marks the synthetic entry that is not a server category.
                    model.set_id("-1");
                    arrayList.add(model);
                    arrayList.addAll(pojo.getData());
                    for (CategoryModel categoryModel : arrayList) {
                        // Passing false keeps each addTab from selecting the tab, so the listener
                        // does not commit one transaction per tab.
                        tabLayout.addTab(tabLayout.newTab().setText(categoryModel.getName()), false);
                    }

                    fragmentManager = getChildFragmentManager();
                    // Example: with tabPosition 2 the page is for entry 2, the second server
                    // category, because entry 0 is "all". A position past the end throws and is
                    // swallowed by the catch below, leaving the container empty.
                    categoryFragment = CategoryFragment.newInstance(arrayList.get(DashboardActivity.tabPosition), isNearByMap, DashboardActivity.searchString, false);
                    fragment = categoryFragment;
                    if (null != fragmentManager) {
                        fragmentManager.beginTransaction().replace(R.id.neaByContainer, fragment).commit();
                    }
                    // Moves the indicator to the saved tab without going through the listener,
                    // since the matching page was committed just above.
                    tabLayout.setScrollPosition(DashboardActivity.tabPosition, 0f, true);

                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(BaseModel baseModel, Object who, Object url) {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (who.equals(CATRGORIES)) {
            if (context != null) {
                Toast.makeText(context, baseModel.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }
        // Checked for any request tag, not only categories.
        if (baseModel.getResCode() == 401) {
            Intent intent = new Intent(getActivity(), SplashActivity.class);
            // These flags start SplashActivity in a fresh task and clear the existing one, so back
            // cannot return here.
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
            startActivity(intent);
            pref.setIsLogin(false);
            getActivity().finish();
        }
    }

    /**
     * Stores the flag for pages created later by tab selection and applies it to the page already
     * shown.
     */
    public void updateNearBy(boolean isNearByMap) {
        this.isNearByMap = isNearByMap;
        if (categoryFragment != null) {
            categoryFragment.updateFragment(isNearByMap, DashboardActivity.searchString);
        }
    }

    public void onSearchMerchant(String query) {
        // Written to the dashboard static so later tabs and a recreated fragment start with the
        // same query.
        DashboardActivity.searchString = query;
        if (categoryFragment != null) {
            categoryFragment.updateFragment(isNearByMap, query);
        }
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
