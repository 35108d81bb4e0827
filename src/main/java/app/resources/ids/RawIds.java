/*
 * Three mutable static ints: 0x7f0b0002, 0x7f0b002d and 0x7f0b0054.
 */
package app.resources.ids;

public abstract class RawIds
{
	public static int rawId7f0b0002 = 0x7f0b0002;
	public static int rawId7f0b002d = 0x7f0b002d;
	public static int rawId7f0b0054 = 0x7f0b0054;
}
