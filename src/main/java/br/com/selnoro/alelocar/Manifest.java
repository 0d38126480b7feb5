/*
 * Exposes the package-scoped C2D_MESSAGE permission name as a compile-time constant.
 */
package br.com.selnoro.alelocar;

public final class Manifest {
  public static final class permission {
    public static final String C2D_MESSAGE = "br.com.selnoro.alelocar.permission.C2D_MESSAGE";
  }
}
