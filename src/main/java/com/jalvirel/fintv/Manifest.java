/*
 * Holds the custom push-message permission name as a constant.
 */
package com.jalvirel.fintv;

public final class Manifest {
  public static final class permission 
         {
    public static final java.lang.String JPUSH_MESSAGE="com.jalvirel.fintv.permission.JPUSH_MESSAGE";
  }
}
