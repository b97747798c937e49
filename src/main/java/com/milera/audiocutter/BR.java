/*
 * Holds a single static int constant, _all, set to zero.
 */
package com.milera.audiocutter;

public class BR {
  public static final int _all = 0;
}
