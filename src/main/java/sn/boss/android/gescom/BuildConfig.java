package sn.boss.android.gescom;

public final class BuildConfig {
  public static final boolean DEBUG = false;
}
