package com.melsaDex.Snake.baidu;

public final class BuildConfig {
    public final static boolean DEBUG = false;
}
