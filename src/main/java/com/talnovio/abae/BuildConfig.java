package com.talnovio.abae;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
