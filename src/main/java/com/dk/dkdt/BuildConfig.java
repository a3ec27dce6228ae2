package com.dk.dkdt;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
