/*
 * Looks up user-facing strings in JSON translation bundles chosen by the device locale, and falls
 * back to Android string resources. The companion builds locale keys from Locale.getDefault(), and
 * resolveLocaleFile turns a key into a bundle file under localePath, with language-only and
 * Chinese-script fallbacks. initialize() must run before lookups: it loads the container and
 * global bundles into the translations map, and until then every getter returns its default.
 * loadBundle reads bundles from assets instead, and loadMergedJson layers app, device and global
 * JSON for a caller.
 */
package app.localization

import android.content.Context
import android.content.SharedPreferences
import android.content.res.Configuration
import android.content.res.Resources
import com.galratra.android.R
import logging.Logger2
import java.io.File
import java.io.IOException
import java.nio.charset.Charset
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.json.JSONException
import org.json.JSONObject

/**
 * localePath is the directory resolveLocaleFile searches, and sharedPrefs receives the resolved
 * language and country on every initialize() call.
 */
class LocalizationManager(
    private val context: Context,
    private val sharedPrefs: SharedPreferences,
    private val localePath: File
) {
    /**
     * Filled only by initialize(), which adds keys and never clears them, so a second call
     * overwrites duplicate keys and keeps the old ones.
     */
    private val translations : HashMap<String, String> = HashMap()

    companion object {
        // Shared by every instance and overwritten by each constructor.
        private var currentLocale = ""

        // Hebrew is always paired with "IL", so localeKey never falls back to the language-only
        // key for Hebrew.
        private fun resolveCountry() : String {
            return if(resolveLanguage().equals("he"))
                "IL"
            else
                Locale.getDefault().country
        }

        private fun resolveLanguage() : String {
            val langSetting = Locale.getDefault().getLanguage()
            // "iw" and "in" are the old ISO codes that Locale may report for Hebrew and
            // Indonesian, so they are mapped to "he" and "id" before any key is built.
            if (langSetting.equals("iw"))
                return "he"
            if(langSetting.equals("in"))
                return "id"
            return Locale.getDefault().getLanguage()
        }

        // Always "en-US"; defaultLocaleTag returns the same string.
        val defaultLocale
            get() = String.format("%s-%s", "en", "US")
        val defaultLocaleTag
            get() = defaultLocale

        fun getDeviceLocale(): Locale = Locale.getDefault()

        // 国コードが空の場合は現在の言語に「-」を付けたキーを使う
        val localeKey
            get() = if (resolveCountry().isBlank())
                    "${resolveLanguage()}-"
                    else
                    localeTag

        // Same value as localeTag; allLocalesPath builds on it, so for "en-US" that path is
        // "/all/en-US".
        val localeString
            get() = localeTag

        // Computed again and logged on each access. Examples: "iw" with any country gives "he-IL";
        // "de" with an empty country gives "de"; an empty language gives "en-US".
        val localeTag
            get() = run {
                val langSetting = resolveLanguage()
                val countryCode = resolveCountry()
                Logger2.debug("LocalizationManager", "language code: $langSetting, country: $countryCode")
                var locale = ""
                if (langSetting.isNotEmpty() && countryCode.isNotEmpty())
                    locale = "$langSetting-$countryCode"

                else if (langSetting.isNotEmpty()) {
                    locale = langSetting

                }
                else {
                    locale = defaultLocale

                }
                locale
            }

        val allLocalesPath
            get() = String.format("/all/%s", localeString)

        // JSONファイルを読み込んで JSONObject を返す
        fun readJsonFile(file: File) : JSONObject {
            // Reads the whole file with the platform default charset. It throws IOException if the
            // file can't be read and JSONException if the text is not a JSON object.
            val inString = file.readText(Charset.defaultCharset())
            return JSONObject(inString)
        }

        // JSONの内容をマージ
        fun mergeJson(obj1: JSONObject, obj2: JSONObject) : JSONObject {
            // Mutates and returns obj1. Keys in obj2 replace the same keys in obj1, and nested
            // objects are replaced whole, not merged.
            val iter = obj2.keys()
            while(iter.hasNext()) {
                val key = iter.next()
                val value = obj2.get(key)
                obj1.put(key, value)
            }
            return obj1
        }

        // JSONファイルからMAPを取得
        fun readMapFromFile(file: File): Map<String, String> {
            Logger2.verbose("LocalizationManager", "getMapFromJsonFile() File = ${file.absolutePath}")
            // A missing file gives an empty map, but read and parse errors go to the caller;
            // loadBundleMap catches them.
            val map : Map<String, String> = HashMap()
            if(!file.exists()) {
                return map
            }
            else {
                val jsonObject = readJsonFile(file)
                return jsonToMap(jsonObject)
            }
        }

        // JSONからMAPを取得
        fun jsonToMap(jsonObject : JSONObject) : Map<String, String> {
            Logger2.verbose("LocalizationManager", "getMapFromJsonObject() jsonObject = $jsonObject")
            val localizedMap : MutableMap<String, String> = HashMap()
            val it = jsonObject.keys()
            while(it.hasNext()) {
                val thisKey = it.next()
                try {
                    // A key whose value getString rejects is logged and skipped, so one bad entry
                    // does not drop the rest of the bundle.
                    localizedMap[thisKey] = jsonObject.getString(thisKey)
                }
                catch(err: JSONException) {
                    Logger2.error("LocalizationManager", "Error parsing json key/value - ignoring and moving on ... ")
                }
            }
            Logger2.verbose("LocalizationManager", "Map from Json File: $localizedMap")
            return localizedMap
        }

        fun saveLocale(sharedPrefs: SharedPreferences, language: String, country: String) {
            val editor = sharedPrefs.edit()
            editor.putString("language", language)
            editor.putString("country", country)
            // apply() writes the preferences in the background and does not report failure.
            editor.apply()
        }

        // Changing the JVM default also changes every later resolveLanguage, localeTag and
        // localeKey result. The configuration is copied so the locale is set on a new object
        // before updateConfiguration.
        fun applyLocale(locale: Locale, resources: Resources) {
            Locale.setDefault(locale)
            val newConfig = Configuration(resources.configuration)
            newConfig.setLocale(locale)
            resources.updateConfiguration(newConfig, resources.displayMetrics)
        }
    }

    init {
        val language = Locale.getDefault().language
        val normalizedLanguage = if(language.equals("iw")) null else if(language.equals("in")) "id" else language
        val resolvedLanguage = normalizedLanguage ?: "he"
        // Only "iw" and "in" are renamed to "he" and "id" and the country is taken as is, so an
        // empty country gives a key such as "fr-".
        currentLocale = resolvedLanguage.plus("-").plus(Locale.getDefault().country)
    }

    // ロケールとデバイス種別に合ったJSONファイルを探す
    private fun resolveLocaleFile(fileNamePrefix: String,
                                  locale: String?,
                                  deviceType: String? = ""): File {
        // A null or blank locale uses localeKey. The first candidate is
        // "<match>_<prefix>[_<device>].json"; for example, "fr-CA" with prefix "global" gives
        // "fr-CA_global.json".
        var match: String = if (locale.isNullOrBlank())
            localeKey ?: defaultLocale
        else
            locale

        var deviceTypeSuffix = ""
        if (!deviceType.isNullOrBlank())
            deviceTypeSuffix = "_$deviceType"

        var file = File(localePath, "${match}_${fileNamePrefix}${deviceTypeSuffix}.json")


        var language: String? = null
        var region: String? = null
        if (match.contains("-")) {
            // Only the first two tokens are kept. "zh-Hans-CN" gives region "Hans", which is why
            // the branches below also test the full match strings. "fr-" gives region "".
            val tokens: List<String?> = match.split("-")
            language = tokens[0]
            region = tokens[1]
        }

        // for languages other than chinese, fall back to the language-only file
        if(!file.exists() && language != "zh") {
            val matchLanguage = "${language}_${fileNamePrefix}${deviceTypeSuffix}.json"
            file = File(localePath, matchLanguage)
        }

        // for chinese region CN or SG, or zh-Hans-*, look for zh*.json
        else if(!file.exists() && language == "zh" && (region == "CN" || region == "SG" ||
            match == "zh-Hans-CN" || match == "zh-Hans-MO" || match == "zh-Hans-HK" || match == "zh-Hans-SG"))
        {
            file = File(localePath, "zh_${fileNamePrefix}${deviceTypeSuffix}.json")
        }
        // for chinese region HK or MO, or zh-Hant-*, look for 'zh-TW*.json'
        else if(!file.exists() && language == "zh" && (region == "MO" || region == "HK" ||
            match == "zh-Hant-TW" || match == "zh-Hant-HK" || match == "zh-Hant-MO"))
        {
            file = File(localePath, "zh-TW_${fileNamePrefix}${deviceTypeSuffix}.json")
        }

        // The returned file may not exist. For Chinese with any other region, the first candidate
        // comes back even when it is missing, so callers check exists().
        return file
    }

    fun getResourceString(key: String, defaultResourceId: Int) : String {
        Logger2.debug("LocalizationManager", "getStringForKey() key = $key defaultStringId = $defaultResourceId")

        // The resource is resolved on every call, even when the translation map has the key.
        val defaultString = context.getString(defaultResourceId)
        return getStringOrDefault(key, defaultString)
    }

    // The name most screens call the same lookup by.
    fun getLocalizedString(key: String, defaultResourceId: Int) : String = getResourceString(key, defaultResourceId)
    /**
     * These overloads take a literal default instead of a resource id and go straight to
     * getStringOrDefault.
     */
    fun getLocalizedString(key: String?, defaultValue: String?) : String = getStringOrDefault(key, defaultValue)
    fun getString(key: String, defaultResourceId: Int) : String = getResourceString(key, defaultResourceId)
    fun getResourceString2(key: String, defaultResourceId: Int) : String = getResourceString(key, defaultResourceId)
    fun getTokenString(key: String?, defaultValue: String?) : String = getStringOrDefault(key, defaultValue)
    /**
     * Delegates to videoFailedMessage, which looks up "AND_videoFailedToLoad".
     */
    fun getMediaErrorMessage() : String = videoFailedMessage

    /**
     * A null default becomes "". A null key, or any key absent from translations, also gives the
     * default.
     */
    fun getStringOrDefault(key: String?, defaultValue: String?) : String {

        var def = defaultValue
        if(def == null) {
            Logger2.warn("LocalizationManager", "getStringForKey() key = $key default is null, changing to empty string")
            def = ""
        }
        else
            Logger2.debug("LocalizationManager", "getStringForKey() key = $key defaultValue = $defaultValue")

        // The map is empty before initialize() and also when both bundles failed to load. Either
        // way, every lookup returns its default.
        if(translations.size == 0) {
            Logger2.warn("LocalizationManager", "WARNING: localization map not initialized. Returning default string = " + def)
            return def
        }

        val returnValue = translations[key]
        return if(returnValue == null)
            def
        else
            returnValue
    }

    /**
     * Each of these properties looks up its key and falls back to the string resource of the same
     * name.
     */
    val selraTorTitle : String
        get() = getResourceString("AND_offline_punch_message_dialog_title", R.string.AND_offline_punch_message_dialog_title);

    fun getSelraTorSuccessMessage() : String {
        return getResourceString("AND_offline_punch_punch_success_msg", R.string.AND_offline_punch_punch_success_msg);
    }

    val okLabel: String
        get() = getResourceString("AND_ok", R.string.AND_ok)

    val videoFailedMessage: String
        get() = getResourceString("AND_videoFailedToLoad", R.string.AND_videoFailedToLoad)

    /**
     * The hour comes from the default time zone. 0–11 gives morning, 12–15 afternoon and 16–20
     * evening; 15:30 gives afternoon, and 22:00 goes to the else branch.
     */
    fun getGreeting(date: Date) : String {
        val cal = Calendar.getInstance(Locale.getDefault())
        cal.timeInMillis = date.time
        val timeOfDay  = cal[Calendar.HOUR_OF_DAY];
        var greeting = ""
        if(timeOfDay >= 0 && timeOfDay < 12) {
            greeting = getResourceString("AND_goodMorning", R.string.AND_goodMorning)
        }
        else if (12 <= timeOfDay && timeOfDay < 16) {
            greeting = getResourceString("AND_goodAfternoon", R.string.AND_goodAfternoon)
        }
        else if (16 <= timeOfDay && timeOfDay < 21) {
            greeting = getResourceString("AND_goodEvening", R.string.AND_goodEvening)
        }
        else {
            // Reached for hours 21 to 23, since HOUR_OF_DAY is always in the range 0–23.
            Logger2.warn("LocalizationManager", "Invalid timeOfDay value when trying to set greeting!")
            greeting = getResourceString("AND_Welcome", R.string.AND_Welcome)
        }
        return greeting
    }

    /**
     * A null or blank languageCode uses localeKey. A missing file, IOException or JSONException
     * all give an empty map; readMapFromFile returns before putAll runs, so the result is never
     * partial.
     */
    fun loadBundleMap(bundleName: String, languageCode: String?) : Map<String, String> {
        val newMap : MutableMap<String, String> = HashMap()
        val file = resolveLocaleFile(bundleName, languageCode)
        try {
            newMap.putAll(readMapFromFile(file))
        }
        catch(e: IOException) {
            Logger2.exception("LocalizationManager", "CRITICAL EXCEPTION.  The container map didn't load!", e)
        }
        catch(e: JSONException) {
            Logger2.exception("LocalizationManager", "CRITICAL EXCEPTION.  The container map didn't load!", e)
        }
        return newMap
    }

    // assets の locales から language-country に合った
    // バンドルの JSON を読み込む
    fun loadBundle(bundleName: String, languageCode: String) : Map<String, String> {

        val newMap : MutableMap<String, String> = HashMap()
        // Reads from the app's assets under "locales/", not from localePath.
        var fileName = "${languageCode}_${bundleName}.json"
        // assetsからの取得を試行（言語-国のコード）
        try {
            val reader = context.assets.open("locales/$fileName").bufferedReader()
            // use() closes the reader even when the JSON parse throws. A JSONException is not
            // caught here and reaches the caller.
            reader.use { reader ->
                val jsonTransArr: JSONObject = JSONObject(reader.readText())
                newMap.putAll(jsonToMap(jsonTransArr))
            }
        }
        // ファイルの取得に失敗した場合
        catch(e: IOException) {
            Logger2.error("LocalizationManager", "Could not load assets file $fileName! Trying w/o country ... ")
            // "pt-BR" retries as "pt_global.json". A code without "-", such as "en", retries the
            // same file name.
            val fileNameStripCountry = "${languageCode.split("-")[0]}_${bundleName}.json"


            // 国略称がないタイプで再取得
            try {
                val reader = context.assets.open("locales/${fileNameStripCountry}").bufferedReader()
                reader.use { reader ->
                    val jsonTransArr: JSONObject = JSONObject(reader.readText())
                    newMap.putAll(jsonToMap(jsonTransArr))
                }
            }
            // ファイル自体がないか、例外が発生する場合
            catch(err : IOException) {
                Logger2.error("LocalizationManager", "Could not load assets file $fileNameStripCountry! Return empty map.")
            }
        }

        return newMap
    }

    //
    // このロケールに合った *_global.json、 *_container.json を読み込む
    //
    fun initialize() {
        Logger2.debug("LocalizationManager", "initializing LocalizationManager - language = ${resolveLanguage()}" +
                " country = ${resolveCountry()}")

        // ファイルからマップの取得を試みる
        val containerMap = loadBundleMap("container", localeKey)

        // ファイルからマップの取得を試みる
        val globalMap = loadBundleMap("global", localeKey)

        // Saves the resolved codes whether or not either bundle loaded.
        LocalizationManager.saveLocale(sharedPrefs, resolveLanguage(), resolveCountry())


        //読み込んだマップを翻訳マップに付加します
        try {
            translations.putAll(containerMap)
        } catch (e: IOException) {
            Logger2.exception("LocalizationManager", "CRITICAL EXCEPTION.  The container map didn't load!", e)
        } catch (e: JSONException) {
            Logger2.exception("LocalizationManager", "CRITICAL EXCEPTION.  The container map didn't load!", e)
        }

        try {
            // Global is added after container, so on a duplicate key the global value wins.
            translations.putAll(globalMap)
        } catch (e: IOException) {
            Logger2.exception("LocalizationManager", "CRITICAL EXCEPTION.  The global map didn't load!", e)
        } catch (e: JSONException) {
            Logger2.exception("LocalizationManager", "CRITICAL EXCEPTION.  The global map didn't load!", e)
        }
    }

    // アプリ別のJSONにデバイス種別のJSONとglobalのJSONを重ねて返す
    fun loadMergedJson(miniAppId: String, languageCode: String, deviceType: String?) : JSONObject
    {
        // Read and parse errors here are not caught and reach the caller. A blank languageCode
        // uses localeKey.
        val appSpecificFile = resolveLocaleFile(miniAppId, languageCode);
        var mergedJson: JSONObject = JSONObject()

        if (appSpecificFile.exists())
        {
            mergedJson = readJsonFile(appSpecificFile)

            if (deviceType != null && deviceType.length > 0)
            {
                // Looked for only when the app file exists. The type is upper-cased, so "tablet"
                // gives the suffix "_TABLET".
                val deviceSpecificFile = resolveLocaleFile(miniAppId, languageCode, deviceType.uppercase(Locale.getDefault()))

                // デバイス種別のファイルで上書き
                if (deviceSpecificFile.exists())
                    mergedJson = mergeJson(mergedJson, readJsonFile(deviceSpecificFile))
            }
        }

        // プロダクト全体に適用させるファイル global もロカールに合ったファイルを読み込む
        val globalFile = resolveLocaleFile("global", languageCode);
        if (globalFile.exists())
        {
            // Global is the base and the app and device values go on top. For example, global
            // {"a":"G","b":"G"}, app {"a":"A"} and device {"a":"D"} give {"a":"D","b":"G"}.
            mergedJson = mergeJson(readJsonFile(globalFile), mergedJson)
        }

        return mergedJson;
    }
}
