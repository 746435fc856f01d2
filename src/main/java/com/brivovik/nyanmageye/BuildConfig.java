package com.brivovik.nyanmageye;

public final class BuildConfig {
    public final static boolean DEBUG = true;
}
