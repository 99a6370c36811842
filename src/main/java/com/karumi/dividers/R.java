package com.karumi.dividers;

public final class R {

    public static final class styleable {
        /* reference to parent's style */
        public static final int RecyclerView_android_orientation = 0;

        /* custom */
        public static final int RecyclerView_layoutManager = 2;
        public static final int RecyclerView_spanCount = 3;
        public static final int RecyclerView_reverseLayout = 4;
        public static final int RecyclerView_stackFromEnd = 5;

        public static final int[] RecyclerView = new int[]{
            16842948,
            16842993,
            2130772371,
            2130772372,
            2130772373,
            2130772374
            };
    }

    public static final class id {
        public static final int item_touch_helper_previous_elevation = 2131755027;
    }

    public static final class dimen {
        public static final int item_touch_helper_max_drag_scroll_per_frame = 2131361974;
    }

    public static final class string {
        public static final int app_name = 2131296433;
    }

    public static final class attr {
        public static final int layoutManager = 2130772371;
        public static final int spanCount = 2130772372;
        public static final int reverseLayout = 2130772373;
        public static final int stackFromEnd = 2130772374;
    }
}
