/*
 * Holds two fixed integer resource identifiers as static constants.
 */
package caldaren.vilo.database;

public final class ColorResIds {
  public static final int firstColorRes;
  public static final int secondColorRes;

  static {
    firstColorRes = 2130771976;
    secondColorRes = 2130771977;
  }
}
