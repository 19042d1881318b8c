/*
 * Feeds a ViewPager one ImageFragment per string in the given list, with as many pages as the list
 * has entries.
 */
package com.solmelor.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.solmelor.fragments.ImageFragment;

import java.util.ArrayList;

public class ImagePagerAdapter extends FragmentStatePagerAdapter {

    private  ArrayList<String> arrayList;
    public ImagePagerAdapter(FragmentManager fm, ArrayList<String> arrayList) {
        super(fm);
        this.arrayList=arrayList;
    }

    @Override
    public Fragment getItem(int position) {
        // Builds a new fragment each time it is asked; FragmentStatePagerAdapter may destroy
        // off-screen pages and ask again later.
        return ImageFragment.newInstance(arrayList.get(position));
    }

    @Override
    public int getCount() {
        return arrayList.size();
    }
}
