/*
 * One mutable static int, 0x7f120002, named after its own value.
 */
package app.resources.ids;

public abstract class ArrayIds
{
	public static int arrayId7f120002 = 0x7f120002;
}
