/*
 * Holds the int identifier of the single raw resource, zxing_beep.
 */
package com.selmero.reader.common;

public final class R$raw {
  public static final int zxing_beep = 2131689472;

  private R$raw() {}
}
