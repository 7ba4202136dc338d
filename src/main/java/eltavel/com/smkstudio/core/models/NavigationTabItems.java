/*
 * Builds the pager pages and the NavigationTabBar models together, so index i in getPages and in
 * getModels always refers to the same tab. Each addTab call resolves the title once and uses it
 * for both the page and the model. It appends to both lists in the same step.
 */
package eltavel.com.smkstudio.core.models;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;

import devlight.io.library.ntb.NavigationTabBar;

import java.util.ArrayList;

import eltavel.com.smkstudio.core.R;
import eltavel.com.smkstudio.core.custom.viewpager.adapter.fragmentpager.utils.FragmentPagerItem;
import eltavel.com.smkstudio.core.custom.viewpager.adapter.fragmentpager.utils.FragmentPagerItems;
import eltavel.com.smkstudio.core.screens.fragment.CategoriesFragment;
import eltavel.com.smkstudio.core.screens.fragment.MostViewFragment;
import eltavel.com.smkstudio.core.screens.fragment.PersonalFragment;
import eltavel.com.smkstudio.core.screens.fragment.PlaylistFragment;
import eltavel.com.smkstudio.core.screens.fragment.SearchFragment;
import eltavel.com.smkstudio.core.screens.fragment.SettingFragment;

/**
 * The main screen's six tabs: the pager pages and the tab bar models, in the same order.
 */
public class NavigationTabItems {
    private FragmentPagerItems mPages;
    private ArrayList<NavigationTabBar.Model> mModels = new ArrayList<>();

    /**
     * The order of the addTab calls is the tab order: home is at index 0 and settings at index 5.
     */
    public NavigationTabItems(Context context) {
        mPages = new FragmentPagerItems(context);
        addTab(context, R.string.tab_home, R.drawable.ic_tab_home, R.color.ntb_home, MostViewFragment.class);
        addTab(context, R.string.tab_categories, R.drawable.ic_tab_categories, R.color.ntb_categories, CategoriesFragment.class);
        addTab(context, R.string.tab_search, R.drawable.ic_tab_search, R.color.ntb_search, SearchFragment.class);
        addTab(context, R.string.tab_playlists, R.drawable.ic_tab_playlists, R.color.ntb_playlists, PlaylistFragment.class);
        addTab(context, R.string.tab_personal, R.drawable.ic_tab_personal, R.color.ntb_personal, PersonalFragment.class);
        addTab(context, R.string.tab_settings, R.drawable.ic_tab_settings, R.color.ntb_settings, SettingFragment.class);
    }

    /**
     * Appending to both lists in one method keeps them the same length and order; adding a tab to
     * only one list would misalign the tab bar and the pager.
     */
    private void addTab(Context context, int titleId, int iconId, int colorId, Class<? extends Fragment> fragmentClass) {
        String title = context.getString(titleId);
        mPages.add(FragmentPagerItem.of(title, fragmentClass));
        // The icon and colour are resolved through ContextCompat; the model shows the same title
        // string as the page.
        mModels.add(new NavigationTabBar.Model.Builder(ContextCompat.getDrawable(context, iconId),
                ContextCompat.getColor(context, colorId)).title(title).build());
    }

    /**
     * Returns the live list, not a copy, so changes made by a caller reach this object.
     */
    public FragmentPagerItems getPages() {
        return mPages;
    }

    /**
     * Also the live list, so it must stay in step with getPages.
     */
    public ArrayList<NavigationTabBar.Model> getModels() {
        return mModels;
    }
}
