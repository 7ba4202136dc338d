/*
 * Tabs are child views that setModels rebuilds, and updateSelection recolours them from the
 * pager's current item (item 0 when no pager is linked), so setModels and setViewPager may be
 * called in either order.
 */
package devlight.io.library.ntb;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Stand-in for the NavigationTabBar library (not served here): a row of tabs, one per model,
 * each its icon over its title. A tap pages the linked ViewPager, and the tab of the pager's
 * current page shows in its model's colour while the others are greyed.
 */
public class NavigationTabBar extends LinearLayout {
    private ArrayList<Model> mModels = new ArrayList<>();
    private ViewPager mViewPager;

    public NavigationTabBar(Context context) {
        this(context, null);
    }

    public NavigationTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public ArrayList<Model> getModels() {
        return mModels;
    }

    /**
     * Replaces the tabs with one per model.
     */
    public void setModels(ArrayList<Model> models) {
        mModels = models;
        removeAllViews();
        for (int i = 0; i < models.size(); i++) {
            Model model = models.get(i);
            // Each tab is a plain TextView here, whereas the library's bar draws all its tabs
            // itself on a canvas, with an animated pointer and badges.
            TextView tab = new TextView(getContext());
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            tab.setSingleLine(true);
            tab.setEllipsize(TextUtils.TruncateAt.END);
            tab.setText(model.getTitle());
            tab.setCompoundDrawablesWithIntrinsicBounds(null, model.getIcon(), null, null);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mViewPager != null) mViewPager.setCurrentItem(position);
                }
            });
            addView(tab, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
        }
        updateSelection();
    }

    /**
     * Links the pager: taps page it, and its page changes move the selection.
     */
    public void setViewPager(ViewPager viewPager) {
        mViewPager = viewPager;
        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                updateSelection();
            }
        });
        updateSelection();
    }

    private void updateSelection() {
        int current = mViewPager == null ? 0 : mViewPager.getCurrentItem();
        for (int i = 0; i < getChildCount(); i++) {
            TextView tab = (TextView) getChildAt(i);
            boolean isSelected = i == current;
            tab.setSelected(isSelected);
            tab.setTextColor(isSelected ? mModels.get(i).getColor() : Color.GRAY);
            tab.setAlpha(isSelected ? 1f : 0.6f);
        }
    }

    /**
     * One tab: icon, colour and title.
     */
    public static class Model {
        private Drawable mIcon;
        private int mColor;
        private String mTitle;

        private Model(Builder builder) {
            mIcon = builder.mIcon;
            mColor = builder.mColor;
            mTitle = builder.mTitle;
        }

        public Drawable getIcon() {
            return mIcon;
        }

        public int getColor() {
            return mColor;
        }

        public String getTitle() {
            return mTitle;
        }

        public static class Builder {
            private Drawable mIcon;
            private int mColor;
            private String mTitle = "";

            public Builder(Drawable icon, int color) {
                mIcon = icon;
                mColor = color;
            }

            public Builder title(String title) {
                mTitle = title;
                return this;
            }

            public Model build() {
                return new Model(this);
            }
        }
    }
}
