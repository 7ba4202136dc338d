/*
 * Shows three tabbed pages (playlist, recents and favourites) in a ViewPager. A
 * FragmentPagerItemAdapter over the child fragment manager supplies the pages, and a
 * SmartTabLayout bound to the pager draws the tab strip.
 */
package eltavel.com.smkstudio.core.screens.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.ogaclejapan.smarttablayout.SmartTabLayout;

import eltavel.com.smkstudio.core.R;
import eltavel.com.smkstudio.core.custom.viewpager.adapter.fragmentpager.FragmentPagerItemAdapter;
import eltavel.com.smkstudio.core.custom.viewpager.adapter.fragmentpager.utils.FragmentPagerItem;
import eltavel.com.smkstudio.core.custom.viewpager.adapter.fragmentpager.utils.FragmentPagerItems;
import eltavel.com.smkstudio.core.screens.subfragment.FavouritesFragment;
import eltavel.com.smkstudio.core.screens.subfragment.RecentFragment;

/**
 * The type Personal fragment.
 */
public class PersonalFragment extends BaseFragment {


    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        layoutFragment = R.layout.fragment_personal;
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    protected void initialize(View view) {
        initTabLayout(view);
    }

    /**
     * Inits the tab layout.
     *
     * @param view the view
     */
    private void initTabLayout(View view) {
        // The order of the add calls sets the tab order, left to right.
        FragmentPagerItems pages = new FragmentPagerItems(getContext());
        pages.add(FragmentPagerItem.of(getString(R.string.text_playlist), PlaylistFragment.class));
        pages.add(FragmentPagerItem.of(getString(R.string.text_recents), RecentFragment.class));
        pages.add(FragmentPagerItem.of(getString(R.string.text_favourites), FavouritesFragment.class));

        // Uses the child fragment manager, so the page fragments are nested inside this fragment.
        FragmentPagerItemAdapter adapter = new FragmentPagerItemAdapter(getChildFragmentManager(),
                pages);

        final ViewPager viewPager = (ViewPager) view.findViewById(R.id.personal_pager);
        viewPager.setAdapter(adapter);
        // A limit of 3 with three pages keeps every page's fragment alive while switching tabs,
        // instead of recreating it.
        viewPager.setOffscreenPageLimit(3);

        final SmartTabLayout viewPagerTab = (SmartTabLayout) view.findViewById(R.id.personal_tab);
        // Bound after the adapter is set, because the tab layout builds its tabs from the pager's
        // adapter titles.
        viewPagerTab.setViewPager(viewPager);
    }

}
