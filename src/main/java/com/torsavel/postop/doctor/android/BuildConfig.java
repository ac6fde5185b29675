package com.torsavel.postop.doctor.android;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.torsavel.postop.doctor.android";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "wandoujia";
    public static final int VERSION_CODE = 29;
    public static final String VERSION_NAME = "3.4.5.0";
    //是否是debug模式
    public static final boolean isDebug = BuildConfig.DEBUG;
}
