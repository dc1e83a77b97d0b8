package com.zallenex.musicmania;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
