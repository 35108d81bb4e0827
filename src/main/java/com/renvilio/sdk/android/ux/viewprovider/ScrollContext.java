/*
 * Immutable pair of top and bottom flags with value equality; only the bottom flag has a getter.
 */
package com.renvilio.sdk.android.ux.viewprovider;

public final class ScrollContext {
    private final boolean topValue;
    private final boolean bottomValue;

    public ScrollContext(boolean topValue, boolean bottomValue) {
        this.topValue = topValue;
        this.bottomValue = bottomValue;
    }

    public final boolean getBottom() {
        return this.bottomValue;
    }

    @Override
    public boolean equals(Object other) {
        if (this == other) {
            return true;
        }
        if (!(other instanceof ScrollContext)) {
            return false;
        }
        ScrollContext that = (ScrollContext) other;
        if (this.topValue != that.topValue) {
            return false;
        }
        return this.bottomValue == that.bottomValue;
    }

    @Override
    public int hashCode() {
        // Combines both flags so that swapped pairs differ. Boolean.hashCode gives 1231 for true
        // and 1237 for false, so (true,false) yields 1231*31+1237 = 39398 and (false,true) yields
        // 1237*31+1231 = 39578.
        return (Boolean.hashCode(this.topValue) * 31) + Boolean.hashCode(this.bottomValue);
    }

    @Override
    public String toString() {
        return "ScrollContext(isTop=" + this.topValue + ", isBottom=" + this.bottomValue + ")";
    }
}
