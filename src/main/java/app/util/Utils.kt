package app.util

import android.app.Activity
import android.app.KeyguardManager
import android.content.ActivityNotFoundException
import android.content.Context
import android.content.Intent
import android.content.SharedPreferences
import android.content.pm.PackageManager
import android.location.LocationManager
import android.net.ConnectivityManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.telephony.TelephonyManager
import android.webkit.MimeTypeMap
import com.google.gson.Gson
import com.google.gson.JsonElement
import com.google.gson.JsonObject
import com.google.gson.JsonSyntaxException
import java.io.File
import java.io.FileOutputStream
import java.io.IOException
import java.io.InputStream
import java.net.URI
import java.net.URISyntaxException
import java.nio.charset.Charset
import java.security.MessageDigest
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.regex.Pattern
import logging.Logger
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/** The app's helpers, called as Utils.x (and statically from Java). */
object Utils {

@JvmStatic
fun isIpv4Address(host: String): Boolean {
  return host.matches(
      "^(?:(25[0-5]|2[0-4][0-9]|1[0-9][0-9]|[1-9][0-9]|[0-9])(\\.(?!$)|$)){4}\$".toRegex())
}

// Checks if location is enabled
fun isLocationEnabled(context: Context): Boolean {
  return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
    val locationManager = context.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    locationManager.isLocationEnabled
  } else {
    val locationMode =
        Settings.Secure.getInt(context.contentResolver, Settings.Secure.LOCATION_MODE, 0)
    // A missing setting reads as 0, which is treated as off.
    locationMode != Settings.Secure.LOCATION_MODE_OFF
  }
}

fun isNetworkConnected(context: Context?): Boolean {
  return try {
    if (context == null) {
      return false
    }
    val cm =
        context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    val ni = cm.activeNetworkInfo
    // No active network or any exception gives false.
    ni?.isConnectedOrConnecting == true
  } catch (ex: Exception) {
    false
  }
}

@JvmStatic
fun isNotBlankString(str: String?): Boolean {
  return !str.isNullOrBlank()
}

// Avoid this method. Use isNotBlankString to constrain both null and blank string
@JvmStatic
fun isNotEmptyString(str: String?): Boolean {
  return !str.isNullOrEmpty()
}

// Avoid this method. Use isNullOrBlankString to constrain both null and blank string
@JvmStatic
fun isNullOrEmptyString(str: String?): Boolean {
  return str.isNullOrEmpty()
}

@JvmStatic
fun isNullOrBlankString(str: String?): Boolean {
  return str.isNullOrBlank()
}

@JvmStatic
fun isNumeric(port: String): Boolean {
  // Accepts an optional leading minus and digits of any length, with no range check.
  val regex = "-?\\d+".toRegex()
  return port.matches(regex)
}

fun isPackageInstalled(context: Context, packageName: String): Boolean {
  return try {
    if (Build.VERSION.SDK_INT >= 33) {
      context.packageManager.getPackageInfo(packageName, PackageManager.PackageInfoFlags.of(0))
    } else {
      context.packageManager.getPackageInfo(packageName, 0)
    }
    true
  } catch (e: PackageManager.NameNotFoundException) {
    false
  }
}

fun isSeparateRedboxWebviewEnabled(sharedPrefs: SharedPreferences, default: Boolean): Boolean {
  return sharedPrefs.getBoolean("SeperateRedboxWebview", default)
}

fun isSymbolicLink(file: File): Boolean {
  var canonicalFile = file
  if (file.parent != null) {
    val canonicalDir = file.parentFile?.canonicalFile
    canonicalFile = File(canonicalDir, file.name)
  }
  // The parent is resolved first, so only a link at the last path element is detected, not links
  // in ancestor directories.
  return !canonicalFile.canonicalFile.equals(canonicalFile.absoluteFile)
}

fun isAbsoluteUrl(url: String): Boolean {
  return try {
    val uri = URI(url)
    uri.isAbsolute
  } catch (e: URISyntaxException) {
    Logger.error("Utils", "Bad string url! ", e)
    false
  }
}

fun isValidJson(possibleJson: String): Boolean {
  try {
    // Only objects and arrays count, so a bare value like "5" gives false.
    JSONObject(possibleJson)
  } catch (ex: JSONException) {
    // Now we know it's not an object, check if it's an array
    try {
      JSONArray(possibleJson)
    } catch (eInner: JSONException) {
      // not valid either
      return false
    }
  }
  return true
}

fun jsonToMap(jsonObject: JSONObject): Map<String, Any> {
  val map: MutableMap<String, Any> = HashMap()
  val keys = jsonObject.keys()

  while (keys.hasNext()) {
    val key = keys.next()
    val value = jsonObject[key]
    map[key] = value
  }
  return map
}

fun jsonToStringMap(jsonObject: JSONObject): Map<String, String> {
  val map: MutableMap<String, String> = HashMap()
  val keys = jsonObject.keys()

  while (keys.hasNext()) {
    val key = keys.next()
    val value = jsonObject[key]
    if (value is String) {
      map[key] = value
    } else {
      // JSON null becomes the string "null".
      map[key] = value.toString()
    }
  }
  return map
}

fun launchApp(activity: Activity, packageName: String): Boolean {
  val launchIntent = activity.packageManager.getLaunchIntentForPackage(packageName)
  // Both checks must hold. getLaunchIntentForPackage returns null for an unknown package or one
  // with no launcher activity.
  if (isPackageInstalled(activity, packageName) && launchIntent != null) {
    activity.startActivity(launchIntent) // null pointer check in case package name was not found
    return true
  }
  return false
}

fun String.toMd5(): String {
  return md5(this)
}

fun moveFile(file1: File, file2: File) {
  try {
    file1.copyTo(file2, true)
    // The source is deleted only after the copy succeeds. A failed copy leaves it in place and
    // only logs the error.
    file1.delete()
  } catch (e: IOException) {
    Logger.error("Utils", e)
  }
}

fun openUrl(context: Context, urlString: String): Boolean {
  val urlIntent = Intent(Intent.ACTION_VIEW, Uri.parse(urlString))
  return if (urlIntent.resolveActivity(context.packageManager) != null) {
    context.startActivity(urlIntent)
    true
  } else {
    false
  }
}

fun openPlayStore(activity: Activity?, packageName: String) {
  if (activity != null) {
    try {
      val intent =
          Intent(
              Intent.ACTION_VIEW,
              Uri.parse("https://play.google.com/store/apps/details?id=" + packageName))
      intent.setPackage("com.android.vending")
      activity.startActivity(intent)
    } catch (e: ActivityNotFoundException) {
      // Retries without the store package so any handler of the web link can open it. If none
      // exists, the exception is not caught.
      activity.startActivity(
          Intent(
              Intent.ACTION_VIEW,
              Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)))
    }
  }
}

fun hasPhoneService(context: Context, hasCellular: Boolean): Boolean {
  return if (hasCellular) {
    val tm = context.applicationContext.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager?
    tm != null && tm.phoneType != TelephonyManager.PHONE_TYPE_NONE
  } else {
    // Without cellular the check always passes.
    true
  }
}

fun replacePlaceholders(text: String, replacements: Map<String, String?>, regex: String? = null): String {
  val pattern = regex ?: "<(.+?)>"
  val regexObj = Pattern.compile(pattern)
  val matcher = regexObj.matcher(text)
  val sb = StringBuffer()
  while (matcher.find()) {
    val key = matcher.group(1)
    val replacement = replacements[key]
    if (replacement != null) {
      // Appending the value directly instead of passing it to appendReplacement keeps '$' and '\'
      // in it literal. Keys with no entry skip this call, so their placeholder stays in the text,
      // e.g. "Hi <name> <x>" with only name=Ann gives "Hi Ann <x>". A custom regex must have a
      // group 1.
      matcher.appendReplacement(sb, "")
      sb.append(replacement)
    }
  }
  matcher.appendTail(sb)
  return sb.toString()
}

fun JSONObject.jsonToNestedMap(): Map<String, Any?> {
  val result = mutableMapOf<String, Any?>()
  // Iterate over all keys in the JSON object
  for (key in keys().asSequence()) {
    val value = this[key]
    result[key] =
        when {
          // The array becomes an object keyed by index so the same recursion converts nested
          // arrays and objects. Only the values are kept, as a list.
          value is JSONArray ->
              JSONObject(
                      (0 until value.length()).associate { it.toString() to value[it] as Any })
                  .jsonToNestedMap()
                  .values
                  .toList()
          value is JSONObject -> value.jsonToNestedMap() // Recursively process nested objects
          // JSON null becomes a Kotlin null here, unlike jsonToMap, which keeps JSONObject.NULL.
          value == JSONObject.NULL -> null // Handle JSON null values
          else -> value // For primitive values, just return the value
        }
  }
  return result
}

// True when the alpha byte of an ARGB hex string is at most minPercent percent.
// A minPercent of 0 always gives false.
fun isAlphaBelowPercent(value: String, minPercent: Int): Boolean {
  if (value.length < 2) {
    return false
  }
  val alpha = "0x" + value.substring(0, 2)
  return try {
    val alphaInt = Integer.decode(alpha).toDouble()
    // Example: "80FFFFFF" gives 0x80 = 128, 128 / 255 * 100 ≈ 50.2, so minPercent 50 gives false
    // and 51 gives true. A leading '#' fails to decode and gives false.
    val alphaPercent = (alphaInt / Integer.decode("0xff").toDouble()) * 100.0
    minPercent != 0 && alphaPercent <= minPercent
  } catch (e: NumberFormatException) {
    false
  }
}

  /**
   * Compares two version strings, returning:
   * - `-1` if `str1` is less than `str2`
   * - `0` if they are equal
   * - `1` if `str1` is greater than `str2`
   *
   * The comparison works by comparing each component of the version strings (major, minor, etc.).
   * If a version string contains a hyphen, only the portion before the hyphen is considered.
   *
   * @param str1 The first version string to compare (e.g., "1.2.3").
   * @param str2 The second version string to compare (e.g., "1.2.4").
   * @return An integer indicating the result of the comparison: -1, 0, or 1.
   * @sample compareVersions("1.2.3", "1.2.4") => -1
   * @sample compareVersions("1.2.3", "1.2.3") => 0
   * @sample compareVersions("1.2.5", "1.2.4") => 1
   */
  fun compareVersions(str1: String, str2: String): Int {
    val toSplit1 = if (str1.contains("-")) str1.substring(0, str1.indexOf("-")) else str1
    val version1 = toSplit1.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    val toSplit2 = if (str2.contains("-")) str2.substring(0, str2.indexOf("-")) else str2
    val version2 = toSplit2.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    var i = 0

    // Compare major, minor, etc. components
    while (i < version1.size && i < version2.size && version1[i] == version2[i]) {
      i++
    }

    // The first differing component decides; otherwise the version with more components is greater
    if (i < version1.size && i < version2.size) {
      // Only a differing component is parsed, and a non-numeric one throws NumberFormatException.
      // When one list runs out, the longer version wins, so "1.2" is less than "1.2.0".
      val diff = version1[i].toInt().compareTo(version2[i].toInt())
      return Integer.signum(diff)
    } else {
      return Integer.signum(version1.size - version2.size)
    }
  }

fun clearWebViewCache(context: Context?) {
  if (context == null) {
    return
  }
  val applicationInfo = context.applicationInfo ?: return
  val dataDir = applicationInfo.dataDir ?: return

  val defaultWebViewCacheDirectory = File(dataDir, "app_webview")
  if (defaultWebViewCacheDirectory.exists()) {
    cleanDirectory(defaultWebViewCacheDirectory)
  }

  val userSeparatedWebViewCacheDirectory = File(dataDir, "app_webview_" + context.packageName)
  if (userSeparatedWebViewCacheDirectory.exists()) {
    cleanDirectory(userSeparatedWebViewCacheDirectory)
  }
}

fun buildVersionString(
    versionName: String,
    versionCode: Int,
    buildType: String
): String {
  // Example: ("1.4", 12, "debug") gives "DEBUG_1.4 (12)", and a release build gives "1.4 (12)".
  val safeVersionName = versionName.takeIf { it.isNotEmpty() } ?: "Unknown"

  val prefix = if (buildType != "release") "${buildType.uppercase()}_" else ""
  return String.format(
      Locale.US, // Locale remains important for consistent formatting
      "%s%s (%d)",
      prefix,
      safeVersionName,
      versionCode
  )
}

fun cleanDirectory(directory: File) {
  if (!directory.exists()) {
    directory.mkdir()
    return
  }

  Logger.debug("Utils", "cleanDirectory(), called on ${directory.absolutePath}")

  if (!directory.isDirectory) {
    throw IOException("The supplied File object exists and is not a directory!")
  }

  val files = directory.listFiles() ?: return

  for (file in files) {
    when {
      // Symbolic links to directories fall through to the else branch, which removes the link and
      // never touches its target.
      file.isDirectory && !isSymbolicLink(file.absoluteFile) -> {
        // Special handling for MiniAppCache directory and its child 'common'
        if (file.name.contains("MiniAppCache")) {
          // Anything whose name contains MiniAppCache is emptied, not deleted. Inside it, the
          // recursion reaches the next branch, which keeps a child named common.
          cleanDirectory(file) // Recursively clean inside MiniAppCache
          // But skip 'common' folder
        } else if (file.name == "common" && file.absolutePath.contains("MiniAppCache")) {
          Logger.debug("Utils", "cleanDirectory(), skipping common directory in MiniAppCache")
        } else {
          deleteDirectory(file) // Delete other sub-directories completely
        }
      }
      else -> file.delete() // Delete files or symbolic links
    }
  }
}

@JvmStatic
fun startsWithIgnoreCase(str1: String, str2: CharSequence): Boolean {
  return str1.startsWith(str2, ignoreCase = true)
}

fun writeToFile(inputStream: InputStream, file: File) {
  inputStream.use { input ->
    FileOutputStream(file).use { output -> input.copyTo(output) }
  }
}

fun deleteDirectory(directory: File) {
    // walkBottomUp visits children before their directory, so each directory is already empty when
    // its turn comes. onEnter keeps the walk out of directories whose parent is a symbolic link.
    directory.walkBottomUp()
        .onEnter { isSafeToDelete(it) }
        .fold(true) { acc, file ->
            val parentDir = file.parentFile
            if (parentDir == null || isSymbolicLink(parentDir)) {
                return@fold acc // Skip symbolic links or if parentDir is null
            }
            acc and (file.delete() || !file.exists()) // Delete file or check if it doesn't exist
        }
    }

    // Checks if the file is safe to delete
    private fun isSafeToDelete(file: File): Boolean {
        val parentDir = file.parentFile ?: return false // No parent directory, so not safe to delete
        return !isSymbolicLink(parentDir) // Check if the parent directory is a symbolic link
    }

// checks if force update is necessary
// If the minAppVersion is greater than the current app version, it's necessary
fun isForceUpdateNecessary(currentVersion: String, minAppVersion: String?): Boolean {
  Logger.debug("Utils", "forceUpdateNecessary: checking, min: $minAppVersion, current: $currentVersion")
  // A null or empty minimum, or one equal to the current version, never forces an update.
  return if (minAppVersion != null && minAppVersion.isNotEmpty() &&
          compareVersions(minAppVersion, currentVersion) > 0) {
    Logger.debug("Utils", "forceUpdateNecessary: Yes!")
    true
  } else {
    Logger.debug("Utils", "forceUpdateNecessary: Nah, maybe later...")
    false
  }
}

fun <T> Gson.fromJsonOrNull(json: String, classOfT: Class<T>): T? {
  return try {
    this.fromJson(json, classOfT)
  } catch (e: JsonSyntaxException) {
    // Log the syntax error for debugging purposes
    Logger.debug("Utils", "fromJsonOrNull: $e")

    // Return null if parsing fails
    null
  }
}

// helper fun for parseDeeplink construct a deeplink nested query json
private fun buildQueryObject(lastReversed: Array<String>): JsonObject? {
  var jsonObj: JsonObject? = null
  // Only a key with exactly one dot builds an object, so "a.b.c=x" gives null.
  if (lastReversed[0].contains(".")) {
    val lastValue = lastReversed[0].split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    if (lastValue.size == 2) {
      jsonObj = JsonObject()
      val nestedObj = JsonObject()
      nestedObj.addProperty(lastValue[1], lastReversed[1])
      jsonObj.add(lastValue[0], nestedObj)
      Logger.info("Utils", "deeplink query :$jsonObj")
    }
  }
  return jsonObj
}

fun getJsonElementAtPath(root: JsonObject?, path: String): JsonElement? {
  val keys: Array<String> = path.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
  var current: JsonObject? = root
  for (key in keys) {
    // Stops at the first missing key or non-object and returns that element or null, so with
    // {"a":{"b":"s"}} the path "a.b.c" returns "s". An empty path returns root.
    if (current == null || current[key] == null || !current[key]!!.isJsonObject) {
      return current?.get(key)
    }
    current = current[key].asJsonObject
  }
  return current
}

fun getDocumentExtension(mineType: String?): String {
  var extension = ""
  if (mineType == null) {
    return extension
  }
  // contains() also matches types with parameters, e.g. "application/pdf; name=x". An unknown type
  // gives "".
  if (mineType.contains("application/pdf")) extension = "pdf"
  else if (mineType.contains("application/msword")) extension = "doc"
  else if (mineType.contains("application/vnd.openxmlformats-officedocument.wordprocessingml.document")) extension = "docx"
  else if (mineType.contains("application/vnd.ms-excel")) extension = "xls"
  else if (mineType.contains("application/vnd.openxmlformats-officedocument.spreadsheetml.sheet")) extension = "xlsx"
  else if (mineType.contains("application/vnd.ms-powerpoint")) extension = "ppt"
  else if (mineType.contains("application/vnd.openxmlformats-officedocument.presentationml.presentation")) extension = "pptx"
  return extension
}

fun getMimeType(fileUrl: String): String {
  val extension: String = MimeTypeMap.getFileExtensionFromUrl(fileUrl)
  if (extension.isNotBlank()) {
    val mimeType = MimeTypeMap.getSingleton()?.getMimeTypeFromExtension(extension)
    if (mimeType != null) return mimeType
  }
  // Used only when MimeTypeMap has no mapping for js.
  if (extension == "js") return "text/javascript"
  return "*/*"
}

fun findMatchingTimeZone(date: Calendar): TimeZone? {
    for (id in TimeZone.getAvailableIDs()) {
        val timeZone = TimeZone.getTimeZone(id)
        val cal = Calendar.getInstance(timeZone)
        // Compares only the hour of day of the current time in each zone, so the result depends on
        // when this runs. The first matching Etc zone wins, or null.
        if (cal[Calendar.HOUR_OF_DAY] == date[Calendar.HOUR_OF_DAY] && id.startsWith("Etc")) {
            return timeZone
        }
    }
    return null
}

// Takes the full deeplink and construct a deeplink json
fun parseDeeplink(deeplink: String?): JsonObject? {
  deeplink ?: return null
  Logger.info("Utils", "deeplink:$deeplink")
  // The limit of 2 keeps any later '?' inside the query.
  val arr: Array<String> = deeplink.split("\\?".toRegex(), 2).toTypedArray()
  if (arr.size > 1) {
    val query: String = arr[1] ?: return null
    val queries: Array<String> = query.split("&".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

    // example: query=aaa&bbb=ccc&type=ddd&name=eee
    var resObj: JsonObject? = null
    for (key in queries) {
      val lastReversed: Array<String>? =
          if (!key.contains("=")) null
          else key.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()

      if (lastReversed == null || lastReversed.size < 2) continue
      if (lastReversed.size > 2)
          // Rejoins the pieces split off at extra '=' so the value keeps them, e.g. "a.b=x=y"
          // gives the value "x=y".
          for (i in 2..<lastReversed.size) lastReversed[1] = lastReversed[1] + "=" + lastReversed[i]
      println(lastReversed) // for testing
      // The first pair whose key has exactly one dot builds the result and ends the loop, e.g.
      // "ServeResourceAction.id=5" gives {"ServeResourceAction":{"id":"5"}}.
      resObj = buildQueryObject(lastReversed)
      if (resObj != null) break
    }
    if (resObj != null && resObj.has("ServeResourceAction")) {
      val paramRouteJson = JsonObject()
      // canonical routeparam: the deeplink without its scheme and query
      paramRouteJson.addProperty(
          "canonical", arr[0].replace("^(.*://)".toRegex(), ""))

      for (key in queries) {
        val lastReversed = key.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
        // Only pairs with exactly one '=' reach routeparams, unlike the first loop.
        if (lastReversed.size == 2) {
          var keyProperty = lastReversed[0]
          // Keeps the text after the first dot, e.g. "ServeResourceAction.id" becomes "id".
          if (keyProperty.contains(".")) keyProperty = keyProperty.substring(keyProperty.indexOf(".") + 1)
          paramRouteJson.addProperty(keyProperty, lastReversed[1])
        }
      }
      resObj.getAsJsonObject("ServeResourceAction").add("routeparams", paramRouteJson)
    }
    return resObj
  }
  return null
}

// Device hasFeature checks

fun hasCameraAutofocus(ctx: Context): Boolean {
  return (ctx.packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_AUTOFOCUS))
}

// checks if telephony hardware is present

fun isPhoneDevice(ctx: Context): Boolean {
  val telephonyManager = ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
  return telephonyManager.phoneType != TelephonyManager.PHONE_TYPE_NONE
}

fun hasSimCard(ctx: Context): Boolean {
  val telephonyManager = ctx.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
  // false for unknown, absent or network-locked SIM
  // true for any other SIM state
  val simState = telephonyManager.simState
  return simState != TelephonyManager.SIM_STATE_UNKNOWN &&
      simState != TelephonyManager.SIM_STATE_ABSENT &&
      simState != TelephonyManager.SIM_STATE_NETWORK_LOCKED
}

/** Computes MD5 digest of [input] encoded as an hex [String]. */
@JvmStatic
@Throws(java.security.NoSuchAlgorithmException::class)
fun md5(input: String): String {
  val digest = MessageDigest.getInstance("MD5").digest(input.toByteArray(Charsets.UTF_8))
  var hex = ""
  for (byte in digest) {
    // %x on a negative byte prints its unsigned value, so each byte is two characters: 32 in all
    // for MD5, 64 for SHA-256.
    hex += "%02x".format(byte)
  }
  return hex
}

/** Computes SHA-256 digest of [base] encoded as an hex [String]. */
fun sha256(base: String): String {
  val digest = MessageDigest.getInstance("SHA-256").digest(base.toByteArray(Charsets.UTF_8))
  var hex = ""
  for (byte in digest) {
    hex += "%02x".format(byte)
  }
  return hex
}

// Helper function to read InputStream as String with specified encoding
@JvmStatic
fun InputStream?.readStreamAsString(encoding: String): String =
    try {
      // A null stream gives "". An unknown or malformed charset name throws an
      // IllegalArgumentException subtype, which is caught below and also gives "".
      this?.bufferedReader(Charset.forName(encoding))?.use { it.readText() } ?: ""
    } catch (e: IllegalArgumentException) {
      Logger.error("Utils", "IllegalArgumentException: ", e)
      ""
    }

/**
 * Checks whether the device is currently in a locked state (e.g. PIN/pattern/biometric prompt).
 */
fun isDeviceLocked(context: Context): Boolean {
    val km = context.getSystemService(Context.KEYGUARD_SERVICE) as KeyguardManager
    return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
        km.isKeyguardLocked
    } else {
        @Suppress("DEPRECATION")
        km.inKeyguardRestrictedInputMode()
    }
}

/**
 * Labels are letters and digits with hyphens only inside them. An empty string or a trailing dot
 * does not match, and no length limit is checked.
 */
@JvmStatic
fun isValidHostname(host: String): Boolean = Regex("^(([a-zA-Z0-9]|[a-zA-Z0-9][a-zA-Z0-9\\-]*[a-zA-Z0-9])\\.)*([A-Za-z0-9]|[A-Za-z0-9][A-Za-z0-9\\-]*[A-Za-z0-9])\$").matches(host)

fun hasPatchVersion(current: String): Boolean {
  // true when the third dot-separated component is greater than 0
  return if (current.count { '.' == it } > 1) {
    val versionParts = current.split("\\.".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray()
    // "1.2.3" gives true and "1.2.0" false. A non-numeric third part such as "3-beta" throws
    // NumberFormatException.
    val patchVersion = versionParts[2].toInt()
    patchVersion > 0
  } else false
}
}
