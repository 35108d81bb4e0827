/*
 * Wraps a read-only list of AppLocale values as a Collection, passing each query to that list, and
 * exposes the current system list through LocaleResolverFactory plus one shared empty instance.
 */
package app.locale

/**
 * Essentially just a collection of [AppLocale] objects.
 */
public class AppLocaleList internal constructor(private val localeList: List<AppLocale>): Collection<AppLocale> {

    public override fun hashCode(): Int = localeList.hashCode()

    /**
     * Two lists are equal when their element lists are equal in order, and AppLocale equality
     * compares language tags, so separately built lists of the same tags match.
     */
    public override fun equals(other: Any?): Boolean =
        this === other ||
            other != null &&
            other is AppLocaleList &&
            this.localeList == other.localeList

    public override fun containsAll(elements: Collection<AppLocale>): Boolean =
        localeList.containsAll(elements)

    public override fun contains(element: AppLocale): Boolean = localeList.contains(element)

    public override fun iterator(): Iterator<AppLocale> = localeList.iterator()

    /**
     * Read once at construction rather than on each access.
     */
    public override val size: Int = localeList.size

    public override fun isEmpty(): Boolean = localeList.isEmpty()

    public fun getLocales(): List<AppLocale> = localeList

    public fun getLocaleAt(index: Int): AppLocale = localeList[index]

    override fun toString(): String = "LocaleList(localeList=$localeList)"

    public companion object {

        private val EMPTY = AppLocaleList(emptyList())

        /**
         * Returns current locales of the system.
         */
        public val Current: AppLocaleList
        get() = LocaleResolverFactory.current().getCurrentLocales()

        /**
         * Get an empty locale list
         */
        public fun getEmpty(): AppLocaleList = EMPTY
    }
}
