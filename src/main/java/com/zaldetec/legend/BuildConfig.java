package com.zaldetec.legend;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
