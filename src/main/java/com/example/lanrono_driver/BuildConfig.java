package com.example.lanrono_driver;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
