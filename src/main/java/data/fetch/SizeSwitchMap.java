/*
 * Four identical tables map each Scale constant's ordinal to a small case number: FILL to 1 and
 * FIT to 2. Java zero-fills int arrays, so any other Scale constant reads 0, which no case
 * matches.
 */
package data.fetch;

import coil.size.Scale;

/**
 * Ordinal lookup tables for switches over {@link Scale}.
 */
public abstract class SizeSwitchMap {
    public static final int[] $SwitchMap$coil$size$Scale = new int[Scale.values().length];
    public static final int[] $SwitchMap$coil$size$Scale$;
    public static final int[] $SwitchMap$coil$size$Scale$$;
    public static final int[] $SwitchMap$coil$size$Scale$$$;

    static {
        // The second to fourth tables are created here, each sized by Scale.values() so every
        // ordinal is a valid index; for example table[Scale.FIT.ordinal()] holds 2.
        Scale fill = Scale.FILL;
        $SwitchMap$coil$size$Scale[fill.ordinal()] = 1;
        Scale fit = Scale.FIT;
        $SwitchMap$coil$size$Scale[fit.ordinal()] = 2;
        $SwitchMap$coil$size$Scale$ = new int[Scale.values().length];
        $SwitchMap$coil$size$Scale$[fill.ordinal()] = 1;
        $SwitchMap$coil$size$Scale$[fit.ordinal()] = 2;
        $SwitchMap$coil$size$Scale$$ = new int[Scale.values().length];
        $SwitchMap$coil$size$Scale$$[fill.ordinal()] = 1;
        $SwitchMap$coil$size$Scale$$[fit.ordinal()] = 2;
        $SwitchMap$coil$size$Scale$$$ = new int[Scale.values().length];
        $SwitchMap$coil$size$Scale$$$[fill.ordinal()] = 1;
        $SwitchMap$coil$size$Scale$$$[fit.ordinal()] = 2;
    }
}
