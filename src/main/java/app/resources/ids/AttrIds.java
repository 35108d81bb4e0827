/*
 * Four mutable static ints, 0x7f010023 through 0x7f010026, each named after its own value.
 */
package app.resources.ids;

public abstract class AttrIds
{
	public static int attrId7f010023 = 0x7f010023;
	public static int attrId7f010024 = 0x7f010024;
	public static int attrId7f010025 = 0x7f010025;
	public static int attrId7f010026 = 0x7f010026;
}
