/*
 * Serves a fixed three pages, each built by PagerFragment.newInstance with its position 0, 1 or 2.
 * FragmentPagerAdapter keeps built pages in the FragmentManager and calls getItem only for a page
 * it does not hold yet.
 */
package com.dravovel.zjyt.guid;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

/**
 * 引导页的三页，每页是一个 PagerFragment。
 */
public class GuidePagerAdapter extends FragmentPagerAdapter {

    private static final int PAGE_COUNT = 3;

    public GuidePagerAdapter(FragmentManager mgr) {
        super(mgr);
    }

    @Override
    public int getCount() {
        return PAGE_COUNT;
    }

    @Override
    public Fragment getItem(int position) {
        return PagerFragment.newInstance(position);
    }
}
