package com.lanvenor.plus.brightnotes;

public final class BuildConfig {
    public static final boolean DEBUG = false;
    public static final String APPLICATION_ID = "com.lanvenor.plus.brightnotes";
    public static final String BUILD_TYPE = "release";
    public static final String FLAVOR = "";
    @Deprecated
    public static final String PACKAGE_NAME = "com.lanvenor.plus.brightnotes";
    public static final int VERSION_CODE = 13;
    public static final String VERSION_NAME = "1.4.1";
}
