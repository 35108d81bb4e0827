/*
 * Resolves locales from the JVM default, so the current list always holds exactly one AppLocale;
 * parsing a tag that comes back as "und" calls ExperienceType.onMalformedLanguageTag() and still
 * returns that locale.
 */
package app.locale

import java.util.Locale

internal class JvmLocaleResolver : AuthCallbackFactory {
    override fun getCurrentLocales(): AppLocaleList {
        val locale = Locale.getDefault()
        return AppLocaleList(listOf(AppLocale(locale)))
    }

    override fun parseLocale(languageTag: String): Locale {
        val locale = Locale.forLanguageTag(languageTag)
        if (locale.toLanguageTag() == "und") {
            ExperienceType.onMalformedLanguageTag()
            "The language tag $languageTag is not well-formed. Locale is resolved to Undetermined. Note that underscore '_' is not a valid subtags delimiter and must be replaced with '-'."
        }
        return locale
    }
}
