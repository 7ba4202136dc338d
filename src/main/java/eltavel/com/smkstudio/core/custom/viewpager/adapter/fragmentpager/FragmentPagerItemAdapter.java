package eltavel.com.smkstudio.core.custom.viewpager.adapter.fragmentpager;

import android.support.v4.app.FragmentManager;

import eltavel.com.smkstudio.core.custom.viewpager.adapter.fragmentpager.utils.FragmentPagerItems;

/**
 * Pager adapter over FragmentPagerItems; getPage(position) gives the live fragment of a page.
 */
public class FragmentPagerItemAdapter extends com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItemAdapter {

    public FragmentPagerItemAdapter(FragmentManager fm, FragmentPagerItems pages) {
        super(fm, pages);
    }
}
