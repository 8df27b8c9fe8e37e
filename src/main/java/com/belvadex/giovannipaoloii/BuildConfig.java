package com.belvadex.giovannipaoloii;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
