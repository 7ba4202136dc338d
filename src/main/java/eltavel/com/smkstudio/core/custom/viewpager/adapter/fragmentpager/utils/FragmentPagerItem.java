package eltavel.com.smkstudio.core.custom.viewpager.adapter.fragmentpager.utils;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * One pager page: its title and the fragment class created for it.
 */
public class FragmentPagerItem extends com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItem {

    protected FragmentPagerItem(CharSequence title, float width, String className, Bundle args) {
        super(title, width, className, args);
    }

    /**
     * Makes a full-width page.
     *
     * @param title the page title
     * @param clazz the fragment class to create for the page
     * @return the page
     */
    public static FragmentPagerItem of(CharSequence title, Class<? extends Fragment> clazz) {
        return new FragmentPagerItem(title, DEFAULT_WIDTH, clazz.getName(), new Bundle());
    }
}
