package com.soltavex.sumatrana;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
