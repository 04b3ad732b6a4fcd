package com.tencent.tmgp.lzzz;

public final class BuildConfig {
    public static final boolean DEBUG = true;
}
