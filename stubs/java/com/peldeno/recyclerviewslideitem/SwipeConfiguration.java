package com.peldeno.recyclerviewslideitem;

import android.content.Context;
import android.support.v4.content.ContextCompat;

/**
 * Stand-in for the swipeable RecyclerView row library's configuration (not served here): which
 * directions a row swipes in, and the colour and drawable shown under a row swiped left.
 */
public class SwipeConfiguration {

    public enum SwipeBehaviour {
        NORMAL_SWIPE,
        NO_SWIPE
    }

    int mLeftBackgroundColor;
    int mDrawableResource;
    SwipeBehaviour mLeftSwipeBehaviour = SwipeBehaviour.NORMAL_SWIPE;
    SwipeBehaviour mRightSwipeBehaviour = SwipeBehaviour.NORMAL_SWIPE;

    public static class Builder {
        private final Context mContext;
        private final SwipeConfiguration mConfiguration = new SwipeConfiguration();

        public Builder(Context context) {
            mContext = context;
        }

        public Builder setLeftBackgroundColorResource(int colorRes) {
            mConfiguration.mLeftBackgroundColor = ContextCompat.getColor(mContext, colorRes);
            return this;
        }

        public Builder setDrawableResource(int drawableRes) {
            mConfiguration.mDrawableResource = drawableRes;
            return this;
        }

        /** The stand-in shows no description text, so this colour has no use. */
        public Builder setDescriptionTextColorResource(int colorRes) {
            return this;
        }

        public Builder setLeftSwipeBehaviour(SwipeBehaviour behaviour) {
            mConfiguration.mLeftSwipeBehaviour = behaviour;
            return this;
        }

        public Builder setRightSwipeBehaviour(SwipeBehaviour behaviour) {
            mConfiguration.mRightSwipeBehaviour = behaviour;
            return this;
        }

        public SwipeConfiguration build() {
            return mConfiguration;
        }
    }
}
