package com.wellato.cpsapp;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
