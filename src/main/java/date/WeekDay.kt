/*
 * Lists the days Monday to Sunday with three-letter names, and fromIndex looks a day up by its
 * zero-based position.
 */
package date

public enum class WeekDay(private val value: String) {
    MONDAY("Mon"),
    TUESDAY("Tue"),
    WEDNESDAY("Wed"),
    THURSDAY("Thu"),
    FRIDAY("Fri"),
    SATURDAY("Sat"),
    SUNDAY("Sun");

    public companion object {
        /**
         * Indexes outside 0..6 throw IndexOutOfBoundsException.
         */
        public fun fromIndex(index: Int): WeekDay = WeekDay.entries[index]
    }
}
