package com.peldatia.android.screenshot;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
