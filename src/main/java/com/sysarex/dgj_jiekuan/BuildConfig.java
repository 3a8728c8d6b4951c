package com.sysarex.dgj_jiekuan;

public final class BuildConfig {
  public static final boolean DEBUG = true;
}
