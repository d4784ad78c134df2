package com.pellenix.mp.trucking.android;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
