/*
 * Builds AppLocaleList values from the Android system LocaleList and caches the last result, so
 * repeated calls return the same instance until the system list changes; parsing works as in the
 * JVM resolver.
 */
package app.locale

import android.os.LocaleList
import androidx.compose.ui.text.platform.SynchronizedObject
import java.util.Locale

internal class LocaleListResolver : AuthCallbackFactory {
    private val lock = SynchronizedObject()

    private var cachedLocales: AppLocaleList? = null

    private var cachedLocaleList: LocaleList? = null

    /**
     * The system list is read before taking the lock, and the cache is rebuilt when it is empty or
     * when that list differs from the stored one, e.g. a change from [en-US] to [en-US, fr-FR]
     * yields a new two-element AppLocaleList.
     */
    override fun getCurrentLocales(): AppLocaleList {
        val systemLocales = LocaleList.getDefault()

        synchronized(lock) {
            val localesCache = cachedLocales
            if (localesCache == null || systemLocales != cachedLocaleList) {
                val size = systemLocales.size()
                val localeList = ArrayList<AppLocale>(size).apply {
                    for (i in 0 until size) add(AppLocale(systemLocales[i]))
                }

                return AppLocaleList(localeList)
                    .also {
                        cachedLocaleList = systemLocales
                        cachedLocales = it
                    }
            }
            return localesCache
        }
    }

    override fun parseLocale(languageTag: String): Locale {
        val locale = Locale.forLanguageTag(languageTag)
        if (locale.toLanguageTag() == "und") {
            ExperienceType.onMalformedLanguageTag()
            "The language tag $languageTag is not well-formed. Locale is resolved to Undetermined. Note that underscore '_' is not a valid subtag delimiter and must be replaced with '-'."
        }
        return locale
    }
}
