// Stand-in for Play in-app review's ReviewManagerFactory (the Play Store app).
package com.google.android.play.core.review;

import android.content.Context;

public class ReviewManagerFactory {
    public static ReviewManager create(Context context) {
        return new ReviewManager(context);
    }
}
