package com.ixleria.android.support.stickygridheaders;

public class BuildConfig {
    public static final boolean DEBUG = true;
}
