/*
 * Holds the permission name string used for C2D messaging.
 */
package com.example.administrator.fastcharger;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "com.fundedstuff.fastcharger.permission.C2D_MESSAGE";
  }
}
