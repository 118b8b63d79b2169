/*
 * Pager adapter over a fixed list of prebuilt views with matching titles. Each page's key is the
 * view itself: instantiateItem adds the view at that position to the container and returns it,
 * isViewFromObject compares by identity, and destroyItem removes the same view.
 */
package com.elrebex.callshow.ui.common;

import android.view.View;
import android.view.ViewGroup;

import androidx.viewpager.widget.PagerAdapter;

import java.util.ArrayList;

/**
 * 通用ViewPagerAdapter
 */

public class CommonPagerAdapter extends PagerAdapter {
    private ArrayList<View> mViewList;
    private ArrayList<String> mTitleList;

    public CommonPagerAdapter() {

    }

    public CommonPagerAdapter(ArrayList<View> viewList, ArrayList<String> titleList) {
        mViewList = viewList;
        mTitleList = titleList;
    }

    @Override
    public int getCount() {
        return mViewList.size();
    }


    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        container.addView(mViewList.get(position));

        return mViewList.get(position);
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView(mViewList.get(position));
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles use the view indices, so each view needs a title.
        return mTitleList.get(position);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return view == object;
    }
}
