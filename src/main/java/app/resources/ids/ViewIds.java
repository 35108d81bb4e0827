/*
 * Seventy-two public static int fields whose values all begin 0x7f0a, each name ending in the hex
 * digits of its own value. The declarations follow one sorted range that starts at 0x7f0a03de, is
 * partly interleaved, and ends at 0x7f0a03dd, the value just below the start. The fields are not
 * final, so they are read at run time, cannot be used as switch case labels, and may be reassigned
 * by any class.
 */
package app.resources.ids;

public abstract class ViewIds
{
	public static int viewId7f0a03de = 0x7f0a03de;
	public static int viewId7f0a03df = 0x7f0a03df;
	public static int viewId7f0a03e0 = 0x7f0a03e0;
	public static int viewId7f0a03e3 = 0x7f0a03e3;
	public static int viewId7f0a03e4 = 0x7f0a03e4;
	public static int viewId7f0a03e5 = 0x7f0a03e5;
	public static int viewId7f0a03e6 = 0x7f0a03e6;
	public static int viewId7f0a03ea = 0x7f0a03ea;
	public static int viewId7f0a03ec = 0x7f0a03ec;
	public static int viewId7f0a03ed = 0x7f0a03ed;
	public static int viewId7f0a03f0 = 0x7f0a03f0;
	public static int viewId7f0a0409 = 0x7f0a0409;
	public static int viewId7f0a040a = 0x7f0a040a;
	public static int viewId7f0a040b = 0x7f0a040b;
	public static int viewId7f0a040c = 0x7f0a040c;
	public static int viewId7f0a040d = 0x7f0a040d;
	public static int viewId7f0a040e = 0x7f0a040e;
	/**
	 * 0x7f0a044d follows 0x7f0a040e directly, and no field here holds a value between them.
	 */
	public static int viewId7f0a044d = 0x7f0a044d;
	public static int viewId7f0a044e = 0x7f0a044e;
	public static int viewId7f0a044f = 0x7f0a044f;
	public static int viewId7f0a0450 = 0x7f0a0450;
	public static int viewId7f0a0451 = 0x7f0a0451;
	public static int viewId7f0a0452 = 0x7f0a0452;
	public static int viewId7f0a0453 = 0x7f0a0453;
	public static int viewId7f0a0454 = 0x7f0a0454;
	public static int viewId7f0a0455 = 0x7f0a0455;
	/**
	 * From here the declarations alternate. One sequence climbs from 0x7f0a013b, the smallest
	 * value in the class, and the other continues from 0x7f0a0456 to 0x7f0a065b, the largest.
	 */
	public static int viewId7f0a013b = 0x7f0a013b;
	public static int viewId7f0a0456 = 0x7f0a0456;
	public static int viewId7f0a0155 = 0x7f0a0155;
	public static int viewId7f0a0457 = 0x7f0a0457;
	public static int viewId7f0a015d = 0x7f0a015d;
	public static int viewId7f0a0458 = 0x7f0a0458;
	public static int viewId7f0a0184 = 0x7f0a0184;
	public static int viewId7f0a0459 = 0x7f0a0459;
	public static int viewId7f0a0195 = 0x7f0a0195;
	public static int viewId7f0a045a = 0x7f0a045a;
	public static int viewId7f0a01c5 = 0x7f0a01c5;
	public static int viewId7f0a0537 = 0x7f0a0537;
	public static int viewId7f0a01c7 = 0x7f0a01c7;
	public static int viewId7f0a056b = 0x7f0a056b;
	public static int viewId7f0a01c8 = 0x7f0a01c8;
	public static int viewId7f0a0581 = 0x7f0a0581;
	public static int viewId7f0a0282 = 0x7f0a0282;
	public static int viewId7f0a0582 = 0x7f0a0582;
	public static int viewId7f0a0313 = 0x7f0a0313;
	public static int viewId7f0a05f0 = 0x7f0a05f0;
	public static int viewId7f0a037c = 0x7f0a037c;
	public static int viewId7f0a05f1 = 0x7f0a05f1;
	public static int viewId7f0a037d = 0x7f0a037d;
	public static int viewId7f0a05f4 = 0x7f0a05f4;
	public static int viewId7f0a037e = 0x7f0a037e;
	public static int viewId7f0a05f5 = 0x7f0a05f5;
	public static int viewId7f0a0381 = 0x7f0a0381;
	public static int viewId7f0a05f6 = 0x7f0a05f6;
	public static int viewId7f0a0383 = 0x7f0a0383;
	public static int viewId7f0a05f7 = 0x7f0a05f7;
	public static int viewId7f0a0384 = 0x7f0a0384;
	public static int viewId7f0a05f8 = 0x7f0a05f8;
	public static int viewId7f0a0386 = 0x7f0a0386;
	public static int viewId7f0a05f9 = 0x7f0a05f9;
	public static int viewId7f0a038d = 0x7f0a038d;
	public static int viewId7f0a0618 = 0x7f0a0618;
	public static int viewId7f0a03cc = 0x7f0a03cc;
	public static int viewId7f0a064c = 0x7f0a064c;
	public static int viewId7f0a03ce = 0x7f0a03ce;
	public static int viewId7f0a065b = 0x7f0a065b;
	public static int viewId7f0a03cf = 0x7f0a03cf;
	/**
	 * The other sequence finished at 0x7f0a065b, so this one runs on alone to the end.
	 */
	public static int viewId7f0a03d0 = 0x7f0a03d0;
	public static int viewId7f0a03d1 = 0x7f0a03d1;
	public static int viewId7f0a03db = 0x7f0a03db;
	public static int viewId7f0a03dc = 0x7f0a03dc;
	/**
	 * 0x7f0a03dd, the last field, is one less than the 0x7f0a03de that opens the class, which
	 * closes the rotated range.
	 */
	public static int viewId7f0a03dd = 0x7f0a03dd;
}
