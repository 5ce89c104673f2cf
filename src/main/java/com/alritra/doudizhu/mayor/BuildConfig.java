package com.alritra.doudizhu.mayor;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
