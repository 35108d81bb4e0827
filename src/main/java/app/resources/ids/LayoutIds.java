/*
 * Eighty-four public static int fields whose values all begin 0x7f04, each name ending in the hex
 * digits of its own value. The fields are static but not final, so they are not compile-time
 * constants. Code that reads them gets the current value at run time, cannot use them as switch
 * case labels or annotation values, and any class could overwrite one. The declarations are not in
 * numeric order. No initializer depends on another field, so that order does not affect any value.
 */
package app.resources.ids;

/**
 * Abstract and without a constructor of its own, so it cannot be created with new, and its members
 * are reached through the class name.
 */
public abstract class LayoutIds
{
	/**
	 * Declarations here alternate between two ascending sequences, one starting at 0x7f0401fe and
	 * one at 0x7f0405b2.
	 */
	public static int layoutId7f0401fe = 0x7f0401fe;
	public static int layoutId7f0405b2 = 0x7f0405b2;
	public static int layoutId7f0401ff = 0x7f0401ff;
	public static int layoutId7f0405bf = 0x7f0405bf;
	public static int layoutId7f040202 = 0x7f040202;
	public static int layoutId7f0405d1 = 0x7f0405d1;
	public static int layoutId7f04022c = 0x7f04022c;
	public static int layoutId7f0405dc = 0x7f0405dc;
	public static int layoutId7f040250 = 0x7f040250;
	public static int layoutId7f04060c = 0x7f04060c;
	public static int layoutId7f0402c8 = 0x7f0402c8;
	public static int layoutId7f040610 = 0x7f040610;
	public static int layoutId7f0402c9 = 0x7f0402c9;
	/**
	 * From here to 0x7f0403d8 the values run in a single ascending block before the alternation
	 * resumes.
	 */
	public static int layoutId7f04035e = 0x7f04035e;
	public static int layoutId7f04037c = 0x7f04037c;
	public static int layoutId7f040381 = 0x7f040381;
	public static int layoutId7f040382 = 0x7f040382;
	public static int layoutId7f04038f = 0x7f04038f;
	public static int layoutId7f040390 = 0x7f040390;
	public static int layoutId7f040395 = 0x7f040395;
	public static int layoutId7f040397 = 0x7f040397;
	public static int layoutId7f04039a = 0x7f04039a;
	public static int layoutId7f04039f = 0x7f04039f;
	public static int layoutId7f0403a1 = 0x7f0403a1;
	public static int layoutId7f0403a4 = 0x7f0403a4;
	public static int layoutId7f0403a5 = 0x7f0403a5;
	public static int layoutId7f0403d0 = 0x7f0403d0;
	public static int layoutId7f0403d3 = 0x7f0403d3;
	public static int layoutId7f0403d4 = 0x7f0403d4;
	public static int layoutId7f0403d6 = 0x7f0403d6;
	public static int layoutId7f0403d7 = 0x7f0403d7;
	public static int layoutId7f0403d8 = 0x7f0403d8;
	/**
	 * The smallest value in the class, 0x7f040031, appears here. From this point the declarations
	 * alternate again, one sequence rising to 0x7f0401fd and the other running from 0x7f0403d9 to
	 * 0x7f0405a0.
	 */
	public static int layoutId7f040031 = 0x7f040031;
	public static int layoutId7f0403d9 = 0x7f0403d9;
	public static int layoutId7f040045 = 0x7f040045;
	public static int layoutId7f0403da = 0x7f0403da;
	public static int layoutId7f04004f = 0x7f04004f;
	public static int layoutId7f0403de = 0x7f0403de;
	public static int layoutId7f040069 = 0x7f040069;
	public static int layoutId7f0403df = 0x7f0403df;
	public static int layoutId7f04008d = 0x7f04008d;
	public static int layoutId7f0403e0 = 0x7f0403e0;
	public static int layoutId7f04008f = 0x7f04008f;
	public static int layoutId7f0403e2 = 0x7f0403e2;
	public static int layoutId7f040090 = 0x7f040090;
	public static int layoutId7f0403e3 = 0x7f0403e3;
	public static int layoutId7f040091 = 0x7f040091;
	public static int layoutId7f0403e5 = 0x7f0403e5;
	public static int layoutId7f040092 = 0x7f040092;
	public static int layoutId7f0403e6 = 0x7f0403e6;
	public static int layoutId7f0400d7 = 0x7f0400d7;
	public static int layoutId7f0403fe = 0x7f0403fe;
	public static int layoutId7f0400e6 = 0x7f0400e6;
	public static int layoutId7f0403ff = 0x7f0403ff;
	public static int layoutId7f0400f5 = 0x7f0400f5;
	public static int layoutId7f040403 = 0x7f040403;
	public static int layoutId7f0400fc = 0x7f0400fc;
	public static int layoutId7f0404a8 = 0x7f0404a8;
	public static int layoutId7f04011b = 0x7f04011b;
	public static int layoutId7f040525 = 0x7f040525;
	public static int layoutId7f040121 = 0x7f040121;
	public static int layoutId7f040527 = 0x7f040527;
	public static int layoutId7f040122 = 0x7f040122;
	public static int layoutId7f040549 = 0x7f040549;
	public static int layoutId7f040124 = 0x7f040124;
	public static int layoutId7f04054a = 0x7f04054a;
	public static int layoutId7f040126 = 0x7f040126;
	public static int layoutId7f04054b = 0x7f04054b;
	public static int layoutId7f040134 = 0x7f040134;
	public static int layoutId7f04054c = 0x7f04054c;
	public static int layoutId7f040136 = 0x7f040136;
	public static int layoutId7f04054d = 0x7f04054d;
	public static int layoutId7f04013d = 0x7f04013d;
	public static int layoutId7f04054e = 0x7f04054e;
	public static int layoutId7f040144 = 0x7f040144;
	public static int layoutId7f04054f = 0x7f04054f;
	public static int layoutId7f04014b = 0x7f04014b;
	public static int layoutId7f040550 = 0x7f040550;
	public static int layoutId7f04014d = 0x7f04014d;
	public static int layoutId7f040573 = 0x7f040573;
	public static int layoutId7f0401fb = 0x7f0401fb;
	public static int layoutId7f040590 = 0x7f040590;
	public static int layoutId7f0401fd = 0x7f0401fd;
	/**
	 * The class ends with 0x7f0405a0, which is not its largest value; the largest, 0x7f040610, is
	 * declared near the top.
	 */
	public static int layoutId7f0405a0 = 0x7f0405a0;
}
