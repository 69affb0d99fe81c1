package com.sydelia.p520;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
