package com.fennevia.mimi;

public final class BuildConfig {
  public static final boolean DEBUG = false;
  public static final String APPLICATION_ID = "com.mybell.bathroomdesigns";
  public static final String BUILD_TYPE = "release";
  public static final String FLAVOR = "bathroomdesigns";
  public static final int VERSION_CODE = 3;
  public static final String VERSION_NAME = "1.9.2";
}
