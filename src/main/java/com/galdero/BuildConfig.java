package com.galdero;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
