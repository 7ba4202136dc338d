package com.peldeno.recyclerviewslideitem;

public final class R {
    public static final class attr {
        public static final int layoutManager = 2130772297;
        public static final int reverseLayout = 2130772299;
        public static final int spanCount = 2130772298;
        public static final int stackFromEnd = 2130772300;
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131296394;
    }

    public static final class id {
        public static final int imageViewLeft = 2131689649;
        public static final int imageViewRight = 2131689651;
        public static final int item_touch_helper_previous_elevation = 2131689477;
        public static final int textViewDescription = 2131689650;
        public static final int undoButton = 2131689653;
        public static final int undoDescription = 2131689652;
    }

    public static final class layout {
        public static final int item_swipe = 2130968634;
        public static final int item_swipe_info = 2130968635;
        public static final int item_swipe_undo = 2130968636;
    }

    public static final class string {
        public static final int action_undo = 2131230838;
    }

    public static final class style {
        public static final int UndoButtonStyle = 2131361942;
    }

    public static final class styleable {
        public static final int[] RecyclerView = {16842948, 16842993, 2130772297, 2130772298, 2130772299, 2130772300};
        public static final int RecyclerView_android_orientation = 0;
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_stackFromEnd = 5;
    }
}
