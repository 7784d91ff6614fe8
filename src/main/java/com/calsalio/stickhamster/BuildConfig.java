package com.calsalio.stickhamster;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
