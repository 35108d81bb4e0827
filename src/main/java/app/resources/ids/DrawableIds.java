/*
 * Eight mutable static ints in ascending order, all sharing the 0x7f02 upper half.
 */
package app.resources.ids;

public abstract class DrawableIds
{
	public static int drawableId7f020036 = 0x7f020036;
	public static int drawableId7f020037 = 0x7f020037;
	public static int drawableId7f020038 = 0x7f020038;
	public static int drawableId7f020039 = 0x7f020039;
	/**
	 * No field holds 0x7f02003a, because the run skips from 0x7f020039 to 0x7f02003b.
	 */
	public static int drawableId7f02003b = 0x7f02003b;
	public static int drawableId7f02003c = 0x7f02003c;
	public static int drawableId7f02003d = 0x7f02003d;
	public static int drawableId7f02003e = 0x7f02003e;
}
