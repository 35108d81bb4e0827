/*
 * Forty-six public static int fields whose values all start with 0x7f15 and whose names end in the
 * hex digits of their own value. The fields are not final, so they are not constant expressions.
 * They cannot serve as switch case labels, and any class can reassign them at run time.
 */
package app.resources.ids;

public abstract class IntegerIds
{
	public static int integerId7f1504c7 = 0x7f1504c7;
	public static int integerId7f1504d3 = 0x7f1504d3;
	public static int integerId7f1504d9 = 0x7f1504d9;
	/**
	 * 0x7f1504d5 sits after 0x7f1504d9, so the list is not strictly sorted. No initializer refers
	 * to another field, so declaration order has no effect on any value.
	 */
	public static int integerId7f1504d5 = 0x7f1504d5;
	public static int integerId7f1504da = 0x7f1504da;
	public static int integerId7f1504df = 0x7f1504df;
	public static int integerId7f1504e0 = 0x7f1504e0;
	public static int integerId7f1504e1 = 0x7f1504e1;
	public static int integerId7f1504e3 = 0x7f1504e3;
	public static int integerId7f1504e6 = 0x7f1504e6;
	public static int integerId7f1504e7 = 0x7f1504e7;
	public static int integerId7f1504e8 = 0x7f1504e8;
	public static int integerId7f150500 = 0x7f150500;
	public static int integerId7f150501 = 0x7f150501;
	public static int integerId7f15050b = 0x7f15050b;
	public static int integerId7f15050c = 0x7f15050c;
	public static int integerId7f15050d = 0x7f15050d;
	public static int integerId7f150523 = 0x7f150523;
	public static int integerId7f15052b = 0x7f15052b;
	public static int integerId7f15052f = 0x7f15052f;
	/**
	 * Values drop back here to 0x7f150134 and climb to 0x7f1504bf, just below the 0x7f1504c7 that
	 * opens the class.
	 */
	public static int integerId7f150134 = 0x7f150134;
	public static int integerId7f15016d = 0x7f15016d;
	public static int integerId7f150221 = 0x7f150221;
	public static int integerId7f150252 = 0x7f150252;
	public static int integerId7f150288 = 0x7f150288;
	public static int integerId7f150292 = 0x7f150292;
	public static int integerId7f1502b7 = 0x7f1502b7;
	public static int integerId7f1502e6 = 0x7f1502e6;
	public static int integerId7f1503ba = 0x7f1503ba;
	public static int integerId7f1503fc = 0x7f1503fc;
	public static int integerId7f1503fd = 0x7f1503fd;
	public static int integerId7f1503fe = 0x7f1503fe;
	public static int integerId7f1503ff = 0x7f1503ff;
	public static int integerId7f150400 = 0x7f150400;
	public static int integerId7f150401 = 0x7f150401;
	public static int integerId7f150402 = 0x7f150402;
	public static int integerId7f150404 = 0x7f150404;
	public static int integerId7f150405 = 0x7f150405;
	public static int integerId7f150406 = 0x7f150406;
	public static int integerId7f150417 = 0x7f150417;
	public static int integerId7f150447 = 0x7f150447;
	public static int integerId7f15048f = 0x7f15048f;
	public static int integerId7f150491 = 0x7f150491;
	public static int integerId7f150494 = 0x7f150494;
	public static int integerId7f1504be = 0x7f1504be;
	public static int integerId7f1504bf = 0x7f1504bf;
}
