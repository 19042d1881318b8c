/*
 * Supplies a ViewPager with one ThreeDealsFragment per PromoModel in the given list.
 * FragmentStatePagerAdapter creates these pages when needed and saves and destroys those that go
 * off screen.
 */
package com.solmelor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.solmelor.fragments.ThreeDealsFragment;
import com.solmelor.models.PromoModel;

import java.util.ArrayList;

public class ThreeDealPagerAdapter extends FragmentStatePagerAdapter {

    private ArrayList<PromoModel> arrayList;

    public ThreeDealPagerAdapter(FragmentManager supportFragmentManager, ArrayList<PromoModel> arrayList) {
        super(supportFragmentManager);
        this.arrayList = arrayList;
    }

    @Override
    public Fragment getItem(int i) {
        // The base class calls this only for pages it must create, with i from 0 to getCount() -
        // 1.
        return ThreeDealsFragment.newInstance(arrayList.get(i));
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }
}
