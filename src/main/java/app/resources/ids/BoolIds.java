/*
 * Sixteen public static int fields, declared in ascending order, whose values all begin 0x7f06 and
 * whose names repeat their own hex digits.
 */
package app.resources.ids;

public abstract class BoolIds
{
	public static int boolId7f0604d9 = 0x7f0604d9;
	public static int boolId7f0604f5 = 0x7f0604f5;
	public static int boolId7f0604f9 = 0x7f0604f9;
	public static int boolId7f0604fa = 0x7f0604fa;
	public static int boolId7f0604fb = 0x7f0604fb;
	public static int boolId7f0604fc = 0x7f0604fc;
	/**
	 * The values jump from 0x7f0604fc to 0x7f06077c here, so the ascending list has gaps.
	 */
	public static int boolId7f06077c = 0x7f06077c;
	public static int boolId7f06077d = 0x7f06077d;
	public static int boolId7f06077e = 0x7f06077e;
	public static int boolId7f06077f = 0x7f06077f;
	public static int boolId7f060780 = 0x7f060780;
	public static int boolId7f060785 = 0x7f060785;
	public static int boolId7f06079f = 0x7f06079f;
	public static int boolId7f0607ba = 0x7f0607ba;
	public static int boolId7f0607bb = 0x7f0607bb;
	public static int boolId7f0607be = 0x7f0607be;
}
