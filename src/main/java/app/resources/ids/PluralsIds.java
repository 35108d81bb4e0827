/*
 * Forty-six public static int fields whose values all start with 0x7f14, each named after its own
 * hex value. The fields are static but not final, so they are not compile-time constants and any
 * class may reassign them. No initializer refers to another field, so the unsorted declaration
 * order changes nothing.
 */
package app.resources.ids;

public abstract class PluralsIds
{
	public static int pluralsId7f1403c9 = 0x7f1403c9;
	public static int pluralsId7f1403ca = 0x7f1403ca;
	public static int pluralsId7f1403cb = 0x7f1403cb;
	public static int pluralsId7f1403cc = 0x7f1403cc;
	public static int pluralsId7f1403cd = 0x7f1403cd;
	public static int pluralsId7f1403ce = 0x7f1403ce;
	/**
	 * 0x7f1403cf is absent, because the run passes from 0x7f1403ce straight to 0x7f1403d0.
	 */
	public static int pluralsId7f1403d0 = 0x7f1403d0;
	public static int pluralsId7f1403d1 = 0x7f1403d1;
	public static int pluralsId7f1403d2 = 0x7f1403d2;
	public static int pluralsId7f1403d9 = 0x7f1403d9;
	public static int pluralsId7f1403dd = 0x7f1403dd;
	public static int pluralsId7f1403de = 0x7f1403de;
	public static int pluralsId7f1403df = 0x7f1403df;
	public static int pluralsId7f1403e0 = 0x7f1403e0;
	public static int pluralsId7f1403e1 = 0x7f1403e1;
	public static int pluralsId7f1403e2 = 0x7f1403e2;
	public static int pluralsId7f1403e3 = 0x7f1403e3;
	public static int pluralsId7f1403e4 = 0x7f1403e4;
	/**
	 * After 0x7f1403e4 the values jump to 0x7f14044c and then to 0x7f1404f4, the largest in the
	 * class.
	 */
	public static int pluralsId7f14044c = 0x7f14044c;
	public static int pluralsId7f1404f4 = 0x7f1404f4;
	/**
	 * Values fall back here to 0x7f140064 and rise to 0x7f1403c8, just below the 0x7f1403c9 that
	 * opens the class.
	 */
	public static int pluralsId7f140064 = 0x7f140064;
	public static int pluralsId7f140065 = 0x7f140065;
	public static int pluralsId7f140066 = 0x7f140066;
	public static int pluralsId7f140067 = 0x7f140067;
	public static int pluralsId7f140086 = 0x7f140086;
	public static int pluralsId7f140087 = 0x7f140087;
	public static int pluralsId7f140088 = 0x7f140088;
	public static int pluralsId7f140095 = 0x7f140095;
	public static int pluralsId7f1400e2 = 0x7f1400e2;
	public static int pluralsId7f14011d = 0x7f14011d;
	public static int pluralsId7f1401ec = 0x7f1401ec;
	public static int pluralsId7f140204 = 0x7f140204;
	public static int pluralsId7f14025a = 0x7f14025a;
	public static int pluralsId7f14025b = 0x7f14025b;
	public static int pluralsId7f14025c = 0x7f14025c;
	public static int pluralsId7f1403b1 = 0x7f1403b1;
	public static int pluralsId7f1403ba = 0x7f1403ba;
	public static int pluralsId7f1403bb = 0x7f1403bb;
	public static int pluralsId7f1403bc = 0x7f1403bc;
	public static int pluralsId7f1403bd = 0x7f1403bd;
	public static int pluralsId7f1403be = 0x7f1403be;
	public static int pluralsId7f1403bf = 0x7f1403bf;
	public static int pluralsId7f1403c3 = 0x7f1403c3;
	public static int pluralsId7f1403c4 = 0x7f1403c4;
	public static int pluralsId7f1403c7 = 0x7f1403c7;
	public static int pluralsId7f1403c8 = 0x7f1403c8;
}
