package app.locale

import java.util.Locale

/**
 * AppLocale represents a specific geographical, political, or cultural region.
 *
 * An operation that requires a `AppLocale` to perform its task is called _locale-sensitive_ and uses
 * the AppLocale to tailor information for the user.
 */
public class AppLocale(public val locale: Locale) {

    /**
     * A malformed tag does not throw here; parseLocale resolves it to the undetermined locale.
     */
    public constructor(languageTag: String) : this(LocaleResolverFactory.current().parseLocale(languageTag))

    /**
     * @return the language tag of this locale.
     */
    public fun getLanguageTag(): String = locale.languageTag()

    /**
     * Instances are equal when their language tags match, even if the Locale objects differ;
     * hashCode uses the same tag so the two stay consistent.
     */
    public override fun equals(other: Any?): Boolean =
        other != null && other is AppLocale && (this === other || this.getLanguageTag() == other.getLanguageTag())

    public override fun hashCode(): Int = getLanguageTag().hashCode()

    public override fun toString(): String = getLanguageTag()

    public companion object {
        /**
         * Get the current locale of the system.
         */
        public val Current: AppLocale
            get() = LocaleResolverFactory.current().getCurrentLocales().getLocaleAt(0)
    }
}
