/*
 * Holds the metadata for one cache entry (data type, version, size, count, expiry, language and
 * ETag) and can derive its expiry from response headers. The secondary constructor calls
 * parseHeaders. That method sets eTag, then sets expiration from Expires, then lets Cache-Control
 * directives override it, and falls back to a default window when nothing set it. isExpired
 * compares expiration with the current time. matchesLanguage compares language codes, treating "*"
 * as a wildcard. The companion builds empty instances, instances from given field values, or
 * header-derived instances.
 */
package com.galratra.android.cache

import logging.Logger2
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

class CacheControl(val dataType: CacheDataType) {
    enum class CacheDataType {
        kCCDTUnknown,
        kCCDTText,
        kCCDTZippedText,
        kCCDTObject
    }



    var version: Int = 0
    var size: Int = 0
    var count: Int = 0
    var noCache: Boolean = false
        private set
    private var mustRevalidate: Boolean = false
    var refreshSeconds: Int = 0
    /**
     * Stays Double.MAX_VALUE until a header sets it, and is read only inside parseHeaders.
     */
    private var maxAge: Double = Double.MAX_VALUE
    var expiration: Date? = null
    var languageCode: String? = null
    var eTag: String? = null
    var createdAt: Date = Date()

    val dataTypeOrdinal: Int
        get() = dataType.ordinal

    /**
     * A null expiration never counts as expired, and because before is strict, an expiry equal to
     * now is not yet expired.
     */
    val isExpired: Boolean
        get() = expiration?.before(Date()) ?: false

    constructor(requestHeaders: Map<String, List<String>>,
                dataType: CacheDataType, languageCode: String, cacheExpiration: Double) : this(dataType) {
        parseHeaders(requestHeaders, languageCode, cacheExpiration)
    }

    /**
     * Null matches only null, and a non-null argument never matches a null stored code. Otherwise
     * "*" on either side matches, and anything else needs exact, case-sensitive equality: stored
     * "en" matches "*" but not "EN".
     */
    fun matchesLanguage(languageCode: String?): Boolean {
        if (languageCode == null) {
            return this.languageCode == null
        }
        if (this.languageCode == null) {
            return false
        }
        return if (languageCode == "*" || this.languageCode == "*") {
            true
        } else {
            languageCode == this.languageCode
        }

    }

    private fun parseHeaders(headers: Map<String, List<String>>, languageCode: String, defaultCacheControlSeconds: Double) {
        // Resetting both here means the default window at the end applies only when no header sets
        // an expiry.
        maxAge = Double.MAX_VALUE
        expiration = null

        var _eTag: String? = null
        // Only the exact keys "ETag" and "etag" are tried, and only their first value. If neither
        // is present, any existing eTag is left unchanged.
        var values = headers["ETag"]
        if (values == null) {
            values = headers["etag"]
        }
        if (values != null && values.isNotEmpty()) {
            _eTag = values[0]
        }
        if (_eTag != null) {
            eTag = _eTag
        }

        var _expiration: Date? = null
        val expiresVals: List<String>? = headers["Expires"]

        if (expiresVals != null && !expiresVals.isEmpty()) {
            val expires = expiresVals[0]
            // The first Expires value is read as local time in the default locale. A parse failure
            // is logged and leaves expiration null.
            val simpleDateFormat = SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
            try {
                _expiration = simpleDateFormat.parse(expires)
            } catch (e: ParseException) {
                Logger2.logger.error("CacheControl", "DateFormat Parse Exception:", e)
                _expiration = null
            }

            if (_expiration != null) {
                expiration = _expiration!!
                val currentDate = Date()
                // This gap is in milliseconds from now to the expiry, and it is negative for a
                // past date.
                val cacheMaxAge = (expiration!!.time - currentDate.time).toDouble()
                maxAge = cacheMaxAge
            }
        }

        var _readOnly = false
        val cacheControlValues = headers["Cache-Control"]
        if (cacheControlValues != null && !cacheControlValues.isEmpty()) {
            val headerValue = cacheControlValues[0]
            // Only the first Cache-Control value is split, on commas and then on "=". Keys and
            // values are trimmed, and blanks become null. Directives apply in order, so later ones
            // overwrite expiration: "no-cache, max-age=60" ends with an expiry 59 seconds ahead.
            val dirs = listOf(*headerValue.split(",".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray())
            for (dir in dirs) {
                val keyValuePair = listOf(*dir.split("=".toRegex()).dropLastWhile { it.isEmpty() }.toTypedArray())
                var key: String? = null
                var value: String? = null
                if (keyValuePair.isNotEmpty()) {
                    key = keyValuePair[0].trim { it <= ' ' }
                    if (key.isEmpty()) {
                        key = null
                    }
                    if (keyValuePair.size > 1) {
                        value = keyValuePair[1].trim { it <= ' ' }
                        if (value.isEmpty()) {
                            value = null
                        }
                    }
                }
                if (key != null) {
                    if (key.equals("max-age", ignoreCase = true)) {
                        if (value != null) {
                            if (value.equals("Forever", ignoreCase = true)) {

                                // This is 1,576,800,000 seconds, which still fits in Int when
                                // dateAfterSeconds truncates it.
                                maxAge = 15768000.0 * 100
                                _expiration = dateAfterSeconds(maxAge)
                                expiration = _expiration

                            } else {
                                // The value is reduced by one second and floored at zero: "60"
                                // gives 59 seconds, and "0" gives 0. A non-numeric value throws
                                // NumberFormatException out of the constructor.
                                var _maxAge: Double = java.lang.Double.valueOf(value)
                                _maxAge = Math.max(0.0, _maxAge - 1)
                                maxAge = _maxAge
                                expiration = dateAfterSeconds(_maxAge)
                            }
                        }
                    } else if (key.equals("must-revalidate", ignoreCase = true)) {
                        mustRevalidate = true
                    } else if (key.equals("no-cache", ignoreCase = true)) {
                        // Setting expiration to createdAt makes the entry read as expired as soon
                        // as time moves past construction, unless a later directive resets it.
                        _readOnly = true
                        noCache = _readOnly
                        expiration = createdAt
                    } else if (key.equals("adp-refresh", ignoreCase = true)) {
                        if (value != null && value.isNotEmpty()) {
                            // The value is floored at 1 and truncated: "0.5" gives 1 and "90.7"
                            // gives 90. Non-numeric input throws here too.
                            var _refreshSeconds: Double = java.lang.Double.valueOf(value)
                            if (_refreshSeconds != java.lang.Double.MAX_VALUE
                                && _refreshSeconds != java.lang.Double.MIN_VALUE) {
                                _refreshSeconds = Math.max(1.0, _refreshSeconds)
                                refreshSeconds = _refreshSeconds.toInt()
                            }
                        }
                    }
                }
            }
        }

        // If no expiration date was set above, use the default caching window
        if (expiration == null) {
            // Reached only when neither Expires nor any Cache-Control directive produced an
            // expiration.
            maxAge = defaultCacheControlSeconds
            expiration = dateAfterSeconds(defaultCacheControlSeconds)
        }
        // The given code always replaces the stored languageCode, regardless of the headers.
        this.languageCode = languageCode
    }

    companion object CacheControlFactory {
        fun forDataType(dataType: CacheDataType): CacheControl {
            return CacheControl(dataType)
        }

        fun fromFields(version: Int,
                       size: Int,
                       count: Int,
                       refreshSeconds: Int,
                       expirationDt: Date,
                       dataType: CacheDataType,
                       languageCode: String?,
                       eTag: String?): CacheControl {
            // maxAge, noCache and createdAt keep their constructor defaults, so createdAt is the
            // time of this call.
            val cc = CacheControl(dataType)
            cc.version = version
            cc.size = size
            cc.count = count
            cc.refreshSeconds = refreshSeconds
            cc.expiration = expirationDt
            cc.languageCode = languageCode
            cc.eTag = eTag
            return cc
        }

        // Uses a default caching window of four hours
        fun fromHeaders(requestHeaders: Map<String, List<String>>,
                        dataType: CacheDataType,
                        languageCd: String): CacheControl {
            return CacheControl(requestHeaders, dataType, languageCd, 14400.0)
        }

        private fun dateAfterSeconds(seconds: Double): Date {
            val c = Calendar.getInstance()
            // toInt truncates fractions and clamps values beyond the Int range to Int.MAX_VALUE.
            c.add(Calendar.SECOND, seconds.toInt())
            return c.time
        }
    }


}
