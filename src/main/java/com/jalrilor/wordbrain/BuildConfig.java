package com.jalrilor.wordbrain;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
