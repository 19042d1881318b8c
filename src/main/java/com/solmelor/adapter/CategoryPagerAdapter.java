/*
 * Supplies one CategoryFragment page per category for a ViewPager, titles each tab with the
 * category name, and passes the map flag and keyword on to every fragment it creates.
 */
package com.solmelor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.solmelor.fragments.CategoryFragment;
import com.solmelor.models.CategoryModel;

import java.util.ArrayList;

public class CategoryPagerAdapter extends FragmentStatePagerAdapter {

    private boolean isNearByMap = false;
    private String keyWordString = "";

    private ArrayList<CategoryModel> categories;

    public CategoryPagerAdapter(FragmentManager fm, ArrayList<CategoryModel> categories, boolean isNearByMap, String keyWordString) {
        super(fm);
        this.categories = categories;
        this.isNearByMap = isNearByMap;
        this.keyWordString = keyWordString;
    }

    /**
     * Affects only fragments built after the call; FragmentStatePagerAdapter calls getItem only
     * for pages it must create, so existing pages keep the old flag.
     */
    public void setIsNearByMap(boolean isNearByMap) {
        this.isNearByMap = isNearByMap;
    }

    @Override
    public Fragment getItem(int position) {
        return CategoryFragment.newInstance(categories.get(position), isNearByMap, keyWordString, false);
    }

    @Override
    public int getCount() {
        return categories.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        return categories.get(position).getName();
    }
}
