package com.calrotor.gearfitphone;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
