package com.renvenex.smartWatchActivate;

public final class BuildConfig {
    public static final boolean DEBUG = false;
}
