/*
 * One hundred four public static int fields whose values all begin 0x7f07, each name ending in the
 * hex digits of its own value. Taken together the values span 0x7f07035f to 0x7f07064b, but they
 * are declared in an interleaved order rather than sorted. The fields are not final, so they are
 * not constant expressions. They cannot be switch case labels, reads see whatever value is current
 * at run time, and any class can overwrite one. No initializer depends on another field, so
 * reordering the declarations changes no value.
 */
package app.resources.ids;

/**
 * Abstract, so it cannot be instantiated with new, and its static members need no instance.
 */
public abstract class StringIds
{
	/**
	 * Declarations alternate between two ascending sequences. This one goes from 0x7f0703f0 up to
	 * 0x7f070571, and the other from 0x7f0705e8 up to 0x7f07064b.
	 */
	public static int stringId7f0703f0 = 0x7f0703f0;
	public static int stringId7f0705e8 = 0x7f0705e8;
	public static int stringId7f0703ff = 0x7f0703ff;
	public static int stringId7f0705ea = 0x7f0705ea;
	public static int stringId7f070422 = 0x7f070422;
	public static int stringId7f0705fc = 0x7f0705fc;
	public static int stringId7f070424 = 0x7f070424;
	public static int stringId7f070607 = 0x7f070607;
	public static int stringId7f070426 = 0x7f070426;
	public static int stringId7f070608 = 0x7f070608;
	public static int stringId7f070427 = 0x7f070427;
	public static int stringId7f070609 = 0x7f070609;
	public static int stringId7f070482 = 0x7f070482;
	public static int stringId7f070614 = 0x7f070614;
	public static int stringId7f0704f3 = 0x7f0704f3;
	public static int stringId7f070616 = 0x7f070616;
	public static int stringId7f0704f4 = 0x7f0704f4;
	public static int stringId7f07061b = 0x7f07061b;
	public static int stringId7f070506 = 0x7f070506;
	public static int stringId7f070620 = 0x7f070620;
	public static int stringId7f070508 = 0x7f070508;
	public static int stringId7f070626 = 0x7f070626;
	public static int stringId7f070511 = 0x7f070511;
	public static int stringId7f070629 = 0x7f070629;
	public static int stringId7f070512 = 0x7f070512;
	public static int stringId7f07062b = 0x7f07062b;
	public static int stringId7f070515 = 0x7f070515;
	public static int stringId7f07062f = 0x7f07062f;
	public static int stringId7f070518 = 0x7f070518;
	public static int stringId7f070630 = 0x7f070630;
	public static int stringId7f07055c = 0x7f07055c;
	public static int stringId7f070631 = 0x7f070631;
	public static int stringId7f07055d = 0x7f07055d;
	public static int stringId7f070632 = 0x7f070632;
	public static int stringId7f07055e = 0x7f07055e;
	public static int stringId7f070633 = 0x7f070633;
	public static int stringId7f070564 = 0x7f070564;
	public static int stringId7f070634 = 0x7f070634;
	public static int stringId7f070567 = 0x7f070567;
	public static int stringId7f070636 = 0x7f070636;
	public static int stringId7f07056c = 0x7f07056c;
	public static int stringId7f07063c = 0x7f07063c;
	public static int stringId7f07056d = 0x7f07056d;
	public static int stringId7f070643 = 0x7f070643;
	public static int stringId7f07056e = 0x7f07056e;
	public static int stringId7f070644 = 0x7f070644;
	public static int stringId7f07056f = 0x7f07056f;
	public static int stringId7f070645 = 0x7f070645;
	public static int stringId7f070570 = 0x7f070570;
	public static int stringId7f070646 = 0x7f070646;
	public static int stringId7f070571 = 0x7f070571;
	public static int stringId7f07064b = 0x7f07064b;
	/**
	 * The alternation changes here. A new ascending sequence starts at 0x7f07035f and runs to
	 * 0x7f0703ee. Its partner picks up at 0x7f070572, right after the 0x7f070571 declared above,
	 * and runs to 0x7f0705d2.
	 */
	public static int stringId7f07035f = 0x7f07035f;
	public static int stringId7f070572 = 0x7f070572;
	public static int stringId7f070360 = 0x7f070360;
	public static int stringId7f070573 = 0x7f070573;
	public static int stringId7f070361 = 0x7f070361;
	public static int stringId7f070574 = 0x7f070574;
	public static int stringId7f070366 = 0x7f070366;
	public static int stringId7f070575 = 0x7f070575;
	public static int stringId7f070367 = 0x7f070367;
	public static int stringId7f070579 = 0x7f070579;
	public static int stringId7f070369 = 0x7f070369;
	public static int stringId7f07057a = 0x7f07057a;
	public static int stringId7f07036a = 0x7f07036a;
	public static int stringId7f07058b = 0x7f07058b;
	public static int stringId7f07036e = 0x7f07036e;
	public static int stringId7f07058c = 0x7f07058c;
	public static int stringId7f070372 = 0x7f070372;
	public static int stringId7f07058d = 0x7f07058d;
	public static int stringId7f070373 = 0x7f070373;
	public static int stringId7f07058e = 0x7f07058e;
	public static int stringId7f070378 = 0x7f070378;
	public static int stringId7f070590 = 0x7f070590;
	public static int stringId7f07037e = 0x7f07037e;
	public static int stringId7f070591 = 0x7f070591;
	public static int stringId7f070387 = 0x7f070387;
	public static int stringId7f070593 = 0x7f070593;
	public static int stringId7f070388 = 0x7f070388;
	public static int stringId7f070598 = 0x7f070598;
	public static int stringId7f07038b = 0x7f07038b;
	public static int stringId7f070599 = 0x7f070599;
	public static int stringId7f07038d = 0x7f07038d;
	public static int stringId7f0705b9 = 0x7f0705b9;
	public static int stringId7f07038e = 0x7f07038e;
	public static int stringId7f0705ba = 0x7f0705ba;
	/**
	 * This sequence jumps from 0x7f07038e to 0x7f0703e1, and no field in the class holds a value
	 * between them.
	 */
	public static int stringId7f0703e1 = 0x7f0703e1;
	public static int stringId7f0705bc = 0x7f0705bc;
	public static int stringId7f0703e2 = 0x7f0703e2;
	public static int stringId7f0705c0 = 0x7f0705c0;
	public static int stringId7f0703e3 = 0x7f0703e3;
	public static int stringId7f0705c1 = 0x7f0705c1;
	public static int stringId7f0703e4 = 0x7f0703e4;
	public static int stringId7f0705c2 = 0x7f0705c2;
	public static int stringId7f0703e5 = 0x7f0703e5;
	public static int stringId7f0705ce = 0x7f0705ce;
	public static int stringId7f0703e6 = 0x7f0703e6;
	public static int stringId7f0705cf = 0x7f0705cf;
	public static int stringId7f0703e7 = 0x7f0703e7;
	public static int stringId7f0705d0 = 0x7f0705d0;
	public static int stringId7f0703ea = 0x7f0703ea;
	public static int stringId7f0705d1 = 0x7f0705d1;
	public static int stringId7f0703ee = 0x7f0703ee;
	/**
	 * 0x7f0705d2 closes the class. Sorted, the declared values read as 0x7f07035f to 0x7f0703ee,
	 * then 0x7f0703f0 to 0x7f0705d2, then 0x7f0705e8 to 0x7f07064b.
	 */
	public static int stringId7f0705d2 = 0x7f0705d2;
}
