package com.zentebex.mm;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
