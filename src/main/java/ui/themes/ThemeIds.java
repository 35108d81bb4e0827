/*
 * Holds two mutable style resource ids as public static ints.
 */
package ui.themes;

public abstract class ThemeIds {

  public static int styleIdFirst = 2132018159;
  public static int styleIdSecond = 2132018160;
}
