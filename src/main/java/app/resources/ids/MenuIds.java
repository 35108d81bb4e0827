/*
 * Thirty-one public static int fields whose values all begin 0x7f0d and whose names repeat their
 * own hex digits. Being non-final, they are read at run time and are not constant expressions.
 */
package app.resources.ids;

public abstract class MenuIds
{
	public static int menuId7f0d0103 = 0x7f0d0103;
	public static int menuId7f0d0104 = 0x7f0d0104;
	public static int menuId7f0d010a = 0x7f0d010a;
	public static int menuId7f0d010c = 0x7f0d010c;
	public static int menuId7f0d010d = 0x7f0d010d;
	/**
	 * Values restart here at 0x7f0d0057 and ascend to 0x7f0d0101, just below the 0x7f0d0103 that
	 * opens the class, so the list is one sorted range rotated at this point.
	 */
	public static int menuId7f0d0057 = 0x7f0d0057;
	public static int menuId7f0d0058 = 0x7f0d0058;
	public static int menuId7f0d005b = 0x7f0d005b;
	public static int menuId7f0d005c = 0x7f0d005c;
	public static int menuId7f0d005e = 0x7f0d005e;
	public static int menuId7f0d005f = 0x7f0d005f;
	public static int menuId7f0d0060 = 0x7f0d0060;
	public static int menuId7f0d0061 = 0x7f0d0061;
	public static int menuId7f0d0062 = 0x7f0d0062;
	public static int menuId7f0d0063 = 0x7f0d0063;
	public static int menuId7f0d0064 = 0x7f0d0064;
	public static int menuId7f0d0065 = 0x7f0d0065;
	public static int menuId7f0d00aa = 0x7f0d00aa;
	public static int menuId7f0d00ab = 0x7f0d00ab;
	public static int menuId7f0d00ac = 0x7f0d00ac;
	public static int menuId7f0d00ae = 0x7f0d00ae;
	public static int menuId7f0d00af = 0x7f0d00af;
	public static int menuId7f0d00b0 = 0x7f0d00b0;
	public static int menuId7f0d00f4 = 0x7f0d00f4;
	public static int menuId7f0d00f5 = 0x7f0d00f5;
	public static int menuId7f0d00f6 = 0x7f0d00f6;
	public static int menuId7f0d00f8 = 0x7f0d00f8;
	public static int menuId7f0d00fa = 0x7f0d00fa;
	public static int menuId7f0d00fd = 0x7f0d00fd;
	public static int menuId7f0d00fe = 0x7f0d00fe;
	public static int menuId7f0d0101 = 0x7f0d0101;
}
