package com.jalvovio.android.apprating;

public final class R {
    private R() {}

    public static final class id {
        public static final int ratingBar = 0x7f0a02b4;
        public static final int textView = 0x7f0a031f;

        private id() {}
    }

    public static final class layout {
        public static final int app_rating_activity = 0x7f0d001e;

        private layout() {}
    }
}
