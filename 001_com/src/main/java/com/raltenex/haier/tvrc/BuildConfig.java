package com.raltenex.haier.tvrc;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
