/*
 * Lists shop categories in a three-column grid and opens the chosen one in a child fragment
 * stacked over the grid. apiCallForGetCategories sends a cached GET with the stored auth key and
 * the current keyword; the result arrives in onResponseReceive or onError, matched by the
 * CATRGORIES tag. With no keyword, a local "all shops" entry with id "-1" is put first; picking it
 * opens CategoryFragment, and any other entry opens SpecialDealFragment for its id. onBackPressed
 * and updateQuery route back presses and search text either to the child fragment or to this list,
 * and keep the host activity's search hint and up arrow in step.
 */
package com.solmelor.fragments;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import com.solmelor.Volley.RestNetworkRequestHandler;
import com.solmelor.adapter.CategoriesAdapter;
import com.solmelor.interfaces.INetworkListener;
import com.solmelor.models.BaseModel;
import com.solmelor.models.CategoryModel;
import com.solmelor.models.CategoryPojo;
import com.solmelor.onlinerwallet.DashboardActivity;
import com.solmelor.onlinerwallet.R;
import com.solmelor.onlinerwallet.SplashActivity;
import com.solmelor.utils.AppSharedPref;
import com.solmelor.utils.GridSpacingItemDecoration;
import com.solmelor.utils.Utils;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;

public class CategoriesFragment extends Fragment implements INetworkListener, CategoriesAdapter.OnItemClickListener {
    private static final String TAG = "CategoriesFragment";

    /**
     * Request tag handed to the network handler and compared with equals in both callbacks to
     * recognise the categories call.
     */
    private static final Object CATRGORIES = "categories";

    private RecyclerView rvCategories;
    private ArrayList<CategoryModel> mCategoriesList = new ArrayList<>();
    private GridSpacingItemDecoration mGridSpacingItemDecoration;
    private RestNetworkRequestHandler restNetworkRequestHandler;
    private AppSharedPref pref;
    private FrameLayout mProgressLayout;
    /**
     * Raw search text, never URL-encoded here; it is empty until updateQuery sets it, and empty
     * means the "all shops" entry is added.
     */
    private String keywordSearch = "";
    private FrameLayout mCategoriesContainer;

    public static CategoriesFragment newInstance() {
        return new CategoriesFragment();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");
        View v = inflater.inflate(R.layout.fragment_categories, container, false);
        // Built before initViews because initViews adds it to the grid; its 3 matches the
        // GridLayoutManager span, and 3dp is converted to pixels for the device density.
        mGridSpacingItemDecoration = new GridSpacingItemDecoration(3, (int) Utils.convertDpToPixel(3.0F, getActivity()), true);
        initViews(v);
        Utils.getDensityName(getActivity());
        clearActivitySearchViewText();
        setActivitySearchViewHintText(getResources().getString(R.string.search_category_text));
        // Runs on every onCreateView, so a rebuilt view fetches the list again with the current
        // keyword.
        apiCallForGetCategories();
        return v;
    }


    private void initViews(View view) {
        Log.d(TAG, "initViews: ");
        pref = AppSharedPref.getInstance();
        rvCategories = (RecyclerView) view.findViewById(R.id.rvCategories);
        GridLayoutManager mLayoutManager = new GridLayoutManager(getActivity(), 3);
        rvCategories.setLayoutManager(mLayoutManager);
        rvCategories.setItemAnimator(new DefaultItemAnimator());
        rvCategories.setHasFixedSize(true);
        rvCategories.addItemDecoration(mGridSpacingItemDecoration);
        // Grid and child container start hidden behind the progress layout; a successful response
        // shows the grid, and an item click shows the container.
        rvCategories.setVisibility(View.GONE);

        mProgressLayout = (FrameLayout) view.findViewById(R.id.progressLayout);
        mProgressLayout.setVisibility(View.VISIBLE);
        mCategoriesContainer = (FrameLayout) view.findViewById(R.id.categoriesContainer);
        mCategoriesContainer.setVisibility(View.GONE);
    }

    @Override
    public void onResume() {
        Log.d(TAG, "onResume: ");
        super.onResume();
    }

    @Override
    public void onPause() {
        Log.d(TAG, "onPause: ");
        super.onPause();
    }

    //Get Categories
    void apiCallForGetCategories() {
        Log.d(TAG, "apiCallForGetCategories: ");
        // A new handler is created on each call, bound to the current activity and to this
        // fragment as listener.
        showProgressLayout();
        restNetworkRequestHandler = new RestNetworkRequestHandler(getActivity(), this);
        HashMap<String, String> headers = new HashMap<>();
        // pref is set in initViews, so this method must not run before the view is created.
        headers.put("auth_key", pref.getAuthKey());
        Log.e("DEBUG", "Requested");
        // The local copy shadows the field so the field stays raw for the empty check in
        // onResponseReceive; if encoding threw, the raw text would go into the URL.
        String keywordSearch = this.keywordSearch;
        try {

            keywordSearch = URLEncoder.encode(this.keywordSearch, "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // Always asks for page 0 with up to 100 entries; for example, keyword "red shoes" is
        // encoded to "red+shoes", giving the query ?currentPage=0&pageSize=100&keyword=red+shoes.
        String url = "https://apps.service.example/api/categories" + "?currentPage=" + 0 + "&pageSize=" + 100 + "&keyword=" + keywordSearch;
        Log.d(TAG, "apiCallForGetCategories: url: " + url);
        // Parsed as CategoryPojo; the reply comes back through onResponseReceive or onError with
        // CATRGORIES as the first tag.
        restNetworkRequestHandler.getRequestApiCache(url, headers, CATRGORIES, null, CategoryPojo.class);

    }

    @Override
    public void onResponseReceive(BaseModel baseModel, Object tag, Object tag2) {
        // A reply can land after the fragment is detached; returning here avoids getResources and
        // adapter work without an activity.
        if (getActivity() == null) {
            return;
        }
        Log.d(TAG, "onResponseReceive: ");
        try {
            // Hidden before parsing, so the progress layout goes away even when the code below
            // throws; the grid then stays hidden.
            hideProgressLayout();
            if (tag.equals(CATRGORIES)) {
                Log.i(TAG, "onResponseReceive: Categories response received...");
                CategoryPojo pojo = (CategoryPojo) baseModel;
                // Cleared first so that each search replaces the list instead of appending to it.
                mCategoriesList.clear();
                if (getActivity() != null) {
                    // "All shops" entry is only offered when no search keyword is set
                    if (keywordSearch.isEmpty()) {
                        CategoryModel categoryModel = new CategoryModel();
                        categoryModel.setName(getResources().getString(R.string.all_shop_name));
                        // "-1" is the marker onItemClick checks to open the all-shops view instead
                        // of a single category.
                        categoryModel.set_id("-1");
                        mCategoriesList.add(categoryModel);
                    }
                    mCategoriesList.addAll(pojo.getData());
                    CategoriesAdapter adapter = new CategoriesAdapter(getActivity(), mCategoriesList, this);
                    rvCategories.setAdapter(adapter);
                    rvCategories.setVisibility(View.VISIBLE);
                }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onError(BaseModel baseModel, Object tag, Object tag2) {
        hideProgressLayout();
        // The toast is shown only for the categories tag, but the 401 check below applies to any
        // tag.
        if (tag.equals(CATRGORIES)) {
            if (getActivity() != null) {
                Toast.makeText(getActivity(), baseModel.getMessage(), Toast.LENGTH_SHORT).show();
            }
        }


        // A 401 sends the user to SplashActivity in a cleared task, resets the login flag and
        // finishes the current activity.
        if (baseModel.getResCode() == 401) {
            if (getActivity() != null) {
                Intent intent = new Intent(getActivity(), SplashActivity.class);
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK | Intent
                        .FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
                pref.setIsLogin(false);
                getActivity().finish();
            }
        }
    }

    @Override
    public void onItemClick(CategoryModel categoryModel) {
        Log.d(TAG, "onItemClick: categoryName: " + categoryModel.getName());
        FragmentManager fm = getChildFragmentManager();
        // The "-1" entry opens CategoryFragment with DashboardActivity's current search string;
        // any other id opens SpecialDealFragment for that id. Both replace the child container and
        // are pushed on the child back stack for onBackPressed to pop.
        if (categoryModel.get_id().equalsIgnoreCase("-1")) {
            CategoryFragment fragment = CategoryFragment.newInstance(categoryModel, false, DashboardActivity.searchString, false);
            if (fragment != null) {
                fm.beginTransaction().replace(R.id.categoriesContainer, fragment).addToBackStack(CategoryFragment.TAG).commit();
                mCategoriesContainer.setVisibility(View.VISIBLE);
                setActivityHomeAsUpEnabled(true);
                clearActivitySearchViewText();
                // The hint changes to match what the child fragment searches, so typed text is
                // read as a shop name here and as a product below.
                setActivitySearchViewHintText(getResources().getString(R.string.search_shop_name_text));
            }
        } else {
            SpecialDealFragment fragment = SpecialDealFragment.newInstance(categoryModel.get_id());
            if (fragment != null) {
                fm.beginTransaction().replace(R.id.categoriesContainer, fragment).addToBackStack(SpecialDealFragment.TAG).commit();
                mCategoriesContainer.setVisibility(View.VISIBLE);
                setActivityHomeAsUpEnabled(true);
                clearActivitySearchViewText();
                setActivitySearchViewHintText(getResources().getString(R.string.search_product_text));
            }
        }
    }

    /**
     * @return true means onBackPressed event is consumed.
     */
    public boolean onBackPressed() {
        Log.d(TAG, "onBackPressed: getChildFragmentManager().getBackStackEntryCount(): " + getChildFragmentManager().getBackStackEntryCount());
        // Pops one child entry, then hides the container and restores the category hint and
        // up-arrow state. popBackStack is asynchronous, so the removal happens after this returns.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            getChildFragmentManager().popBackStack();
            mCategoriesContainer.setVisibility(View.GONE);
            setActivityHomeAsUpEnabled(false);
            clearActivitySearchViewText();
            setActivitySearchViewHintText(getResources().getString(R.string.search_category_text));
            return true;
        }
        // false lets the host run its own back handling when no child is open.
        return false;
    }

    /**
     * This helper and the two below act only when the host is a DashboardActivity; with any other
     * host, or none, they do nothing.
     */
    private void setActivityHomeAsUpEnabled(boolean isEnable) {
        Log.d(TAG, "setActivityHomeAsUpEnabled: enabled: " + isEnable);
        if (getActivity() != null) {
            if (getActivity() instanceof DashboardActivity) {
                ((DashboardActivity) getActivity()).setAsHomeUpEnabled(isEnable);
            }
        }
    }

    private void setActivitySearchViewHintText(String hintText) {
        Log.d(TAG, "setActivitySearchViewHintText: hintText: " + hintText);
        if (getActivity() != null) {
            if (getActivity() instanceof DashboardActivity) {
                ((DashboardActivity) getActivity()).setSearchViewHintText(hintText);
            }
        }
    }

    private void clearActivitySearchViewText() {
        Log.d(TAG, "clearActivitySearchViewText: ");
        if (getActivity() != null) {
            if (getActivity() instanceof DashboardActivity) {
                ((DashboardActivity) getActivity()).clearSearchText();
            }
        }
    }

    /**
     * Both helpers use the view found in initViews, so they must not be called before
     * onCreateView.
     */
    private void showProgressLayout() {
        Log.d(TAG, "showProgressLayout: ");
        mProgressLayout.setVisibility(View.VISIBLE);
    }

    private void hideProgressLayout() {
        Log.d(TAG, "hideProgressLayout: ");
        mProgressLayout.setVisibility(View.GONE);
    }

    public void updateQuery(String query) {
        Log.d(TAG, "updateQuery: query: " + query);
        // While a child fragment is open, the query goes to it, and the category list and
        // keywordSearch stay as they are.
        if (getChildFragmentManager().getBackStackEntryCount() > 0) {
            Fragment currFragment = getChildFragmentManager().findFragmentById(R.id.categoriesContainer);
            if (currFragment != null) {
                if (currFragment instanceof SpecialDealFragment) {
                    ((SpecialDealFragment) currFragment).updateQuery(query);
                }
                if (currFragment instanceof CategoryFragment) {
                    ((CategoryFragment) currFragment).updateFragment(false, query);
                }
            }
        } else {
            // With no child open, the new keyword is stored and the list is fetched again; an
            // empty query restores the "all shops" entry.
            keywordSearch = query;
            apiCallForGetCategories();
        }
    }
}
