package com.prinera.medline;

public final class BuildConfig {
  public final static boolean DEBUG = false;
}
