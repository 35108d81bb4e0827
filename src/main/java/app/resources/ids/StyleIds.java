/*
 * Fourteen public static int fields in ascending order, all beginning 0x7f08 and each named after
 * its own hex value.
 */
package app.resources.ids;

public abstract class StyleIds
{
	public static int styleId7f080161 = 0x7f080161;
	public static int styleId7f0801d5 = 0x7f0801d5;
	public static int styleId7f08024c = 0x7f08024c;
	public static int styleId7f080266 = 0x7f080266;
	public static int styleId7f080281 = 0x7f080281;
	public static int styleId7f080283 = 0x7f080283;
	/**
	 * This field and the next two hold the consecutive values 0x7f08031d through 0x7f08031f.
	 */
	public static int styleId7f08031d = 0x7f08031d;
	public static int styleId7f08031e = 0x7f08031e;
	public static int styleId7f08031f = 0x7f08031f;
	public static int styleId7f080328 = 0x7f080328;
	public static int styleId7f080329 = 0x7f080329;
	public static int styleId7f08032b = 0x7f08032b;
	public static int styleId7f080331 = 0x7f080331;
	public static int styleId7f080343 = 0x7f080343;
}
