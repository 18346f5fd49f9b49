/*
 * Permission name constants for map receiving and cloud-to-device messaging.
 */
package com.prinera.medline;

public final class Manifest {
  public static final class permission {
    public static final String MAPS_RECEIVE="com.example.androidmapsv2.permission.MAPS_RECEIVE";
    public static final String C2D_MESSAGE="com.prinera.medline.permission.C2D_MESSAGE";
  }
}
