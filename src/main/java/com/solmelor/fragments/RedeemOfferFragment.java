/*
 * Shows two swipeable pages, a redemption list and a redemption history, under a tab bar bound to
 * a ViewPager. onCreateView copies coordinates from BaseActivity when hosted by DashboardActivity,
 * finds the views and builds a FragmentPagerAdapter on the child fragment manager. Each time page
 * 1 becomes selected, the page-change listener obtains the history page the pager actually holds
 * and tells it to reload through apiCallForGetRedemptionHistory.
 */
package com.solmelor.fragments;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.solmelor.onlinerwallet.BaseActivity;
import com.solmelor.onlinerwallet.DashboardActivity;
import com.solmelor.onlinerwallet.R;

import java.util.ArrayList;
import java.util.List;

public class RedeemOfferFragment extends Fragment {
    public static final String TAG = "RedeemOfferFragment";
    private ViewPager viewPager;
    private TabLayout tabLayout;
    /**
     * Copied from the BaseActivity statics at view creation and left at 0.0 for other hosts.
     */
    private double latitude, longitude;

    public static RedeemOfferFragment newInstance() {
        Log.d(TAG, "newInstance: ");
        return new RedeemOfferFragment();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Log.d(TAG, "onCreateView: ");
        View view = inflater.inflate(R.layout.fragment_redeem_offer, container, false);
        if (getActivity() instanceof DashboardActivity) {
            latitude = BaseActivity.latitude;
            longitude = BaseActivity.longitude;
            Log.e(TAG, "Latitude: " + latitude);
            Log.e(TAG, "Longitude: " + longitude);
        }
        // Views must be found before setupViewPager, which dereferences viewPager and tabLayout.
        initData();
        initViews(view);
        setupViewPager();
        return view;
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

    @Override
    public void onDestroy() {
        Log.d(TAG, "onDestroy: ");
        super.onDestroy();
    }

    private void initData() {
        Log.d(TAG, "initData: ");
    }

    private void initViews(View view) {
        Log.d(TAG, "initViews: ");
        viewPager = (ViewPager) view.findViewById(R.id.viewpager);
        tabLayout = (TabLayout) view.findViewById(R.id.tabs);
    }

    private void setupViewPager() {
        Log.d(TAG, "setupViewPager: ");
        // Skips building the pager while detached, leaving it without an adapter.
        if (getActivity() != null) {
            // The child fragment manager is used because the pages are nested inside this
            // fragment.
            ViewPagerAdapter viewPagerAdapter = new ViewPagerAdapter(getChildFragmentManager());
            viewPagerAdapter.addFragment(new RedemptionListFragment(), getString(R.string.redemption_list_text));
            viewPagerAdapter.addFragment(new RedemptionHistoryFragment(), getString(R.string.redemption_history_text));
            viewPager.setAdapter(viewPagerAdapter);
            // Called after setAdapter so the tabs are created from the adapter's page titles.
            tabLayout.setupWithViewPager(viewPager);
            // setOnPageChangeListener keeps a single listener and replaces any set before.
            viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                    Log.d(TAG, "viewPager.onPageScrolled: position: " + position);
                }

                @Override
                public void onPageSelected(int position) {
                    Log.d(TAG, "viewPager.onPageSelected: position: " + position);
                    // Only the history page refreshes on selection; the list page at position 0
                    // does not.
                    if (position == 1) {
                        Log.v(TAG, "viewPager.onPageSelected: position: " + position + ", Check if RedemptionHistoryFragment instance");
                        // instantiateItem returns the page the pager actually holds, which after
                        // recreation is the restored instance rather than the one that was added.
                        Object historyPage = null;
                        if (viewPager.getAdapter() != null && viewPager.getAdapter() instanceof ViewPagerAdapter) {
                            // startUpdate and finishUpdate bracket instantiateItem as the
                            // PagerAdapter contract requires; finishUpdate commits any pending
                            // fragment transaction.
                            viewPager.getAdapter().startUpdate(viewPager);
                            historyPage = viewPager.getAdapter().instantiateItem(viewPager, 1);
                            viewPager.getAdapter().finishUpdate(viewPager);
                        }
                        // The instanceof test also rejects null, so no call is made when the
                        // adapter check above failed.
                        if (historyPage != null && historyPage instanceof RedemptionHistoryFragment) {
                            Log.i(TAG, "viewPager.onPageSelected: position: " + position + ", RedemptionHistoryFragment instance found, Send redemption history api call");
                            ((RedemptionHistoryFragment) historyPage).apiCallForGetRedemptionHistory();
                        }
                    }
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    Log.d(TAG, "viewPager.onPageScrollStateChanged: : ");
                }
            });
        }
    }

    /**
     * Pages and titles sit in parallel lists, so entry i of each belongs to the same tab; pages
     * must be added before the adapter is attached, since no change notification is sent.
     */
    private class ViewPagerAdapter extends FragmentPagerAdapter {
        private final List<Fragment> mFragmentList = new ArrayList<>();
        private final List<String> mFragmentTitleList = new ArrayList<>();

        ViewPagerAdapter(FragmentManager manager) {
            super(manager);
        }

        @Override
        public Fragment getItem(int position) {
            Log.d(TAG, "ViewPagerAdapter.getItem: position: " + position);
            // FragmentPagerAdapter calls this only when its manager holds no fragment for the
            // position, so the listed instance is used on first creation.
            return mFragmentList.get(position);
        }

        @Override
        public int getCount() {
            Log.d(TAG, "ViewPagerAdapter.getCount: count: " + mFragmentList.size());
            return mFragmentList.size();
        }

        void addFragment(Fragment fragment, String title) {
            mFragmentList.add(fragment);
            mFragmentTitleList.add(title);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            Log.d(TAG, "ViewPagerAdapter.getPageTitle: position: " + position + ", title: " + mFragmentTitleList.get(position));
            // Throws for a position past the number of added pages, like getItem.
            return mFragmentTitleList.get(position);
        }
    }
}
