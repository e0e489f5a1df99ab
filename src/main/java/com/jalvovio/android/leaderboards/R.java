package com.jalvovio.android.leaderboards;

public final class R {

    private R() {
    }
}
