/*
 * Puts the smarttablayout page list under the project's package and passes the context unchanged
 * to the library's constructor.
 */
package eltavel.com.smkstudio.core.custom.viewpager.adapter.fragmentpager.utils;

import android.content.Context;

/**
 * The ordered pages of a FragmentPagerItemAdapter.
 */
public class FragmentPagerItems extends com.ogaclejapan.smarttablayout.utils.v4.FragmentPagerItems {

    public FragmentPagerItems(Context context) {
        super(context);
    }
}
