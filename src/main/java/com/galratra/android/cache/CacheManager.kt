/*
 * Stores cache entries on disk, one file per key, and keeps a memory copy of each entry read or
 * written. setup must run first: it names the cache and prepares the StreamCipher unless the mode
 * is unencrypted, and until a name is set the entry calls log and return early. setEntry turns an
 * entry into a Properties archive through archiveEntry and records a delete date for its file.
 * getEntryForKey checks memory first, then reads the file back through unarchiveEntryAtFilePath.
 * The file-to-date records live in two lazily built maps, written to an XML info file beside the
 * cache folder after enough changes or on flush.
 */
package com.galratra.android.cache

import android.content.Context
import android.util.Base64
import app.crypto.StreamCipher
import app.localization.LocalizationManager
import app.util.Utils
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import logging.Logger2
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.IOException
import java.lang.reflect.Type
import java.security.GeneralSecurityException
import java.text.DateFormat
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.Arrays
import java.util.Calendar
import java.util.Date
import java.util.HashMap
import java.util.HashSet
import java.util.Locale
import java.util.Properties

private const val TAG = "CacheManager"
/**
 * Property names of the entry archive; archiveEntry and unarchiveEntryAtFilePath must use the same
 * ones, or files already on disk stop reading back.
 */
private const val KEY = "key"
private const val CACHE_CONTROL_NO_CACHE_NUMBER = "cacheControl.noCacheNumber"
private const val CACHE_CONTROL_MAX_AGE_NUMBER = "cacheControl.maxAgeNumber"
private const val CACHE_CONTROL_MUST_REVALIDATE_NUMBER = "cacheControl.mustRevalidateNumber"
private const val CACHE_CONTROL_ADP_REFRESH_NUMBER = "cacheControl.adpRefreshNumber"
private const val CACHE_CONTROL_EXPIRATION_DATE = "cacheControl.expirationDate"
private const val CACHE_CONTROL_CREATION_DATE = "cacheControl.creationDate"
private const val CACHE_CONTROL_DATA_TYPE_NUMBER = "cacheControl.dataTypeNumber"
private const val CACHE_CONTROL_LANGUAGE_CODE = "cacheControl.languageCode"
private const val CACHE_CONTROL_ETAG = "cacheControl.etag"
private const val DATA_ATTRIBUTES = "dataAttributes"
private const val DATA_PROPERTY = "dataObject"
private const val DATA_TEXT_PROPERTY = "dataText"
private const val ZIPPED_DATA_TEXT_PROPERTY = "zippedDataText"

/**
 * Subclasses choose the storage mode; cmMode decides encryption and, with isSession, which
 * directory CacheNames gives for cacheDirectory.
 */
abstract class CacheManager protected constructor(
    cmMode: CacheStorageMode,
    context: Context
) {
    /**
     * Null until setup gives a name; the entry methods log and return early while it is null, and
     * clearCacheState sets it back to null.
     */
    private var cacheName: String? = null
    /**
     * Lazily loaded map from an entry file's absolute path to the date its record says the file
     * may be deleted; null means not yet read from the info file.
     */
    private var filenameDate: MutableMap<String, Date?>? = null
    /**
     * Reverse index of filenameDate, from date to the set of paths, built on first use by
     * filenamesByDate; setCacheInfoFor and innerDeleteCacheInfo keep both maps in step.
     */
    private var filenamesByDateCache: HashMap<Date?, MutableSet<String>>? = null

    /**
     * Edits to the date records; persistCacheInfoIfNumChangesIsHigh and flush use it to decide
     * when to write the info file.
     */
    private var changeCount = 0
    private var streamCipher: StreamCipher? = null
    /**
     * Bytes of setup's associatedData, passed with every encryptStream and decryptStream call.
     */
    private var associatedBytes: ByteArray? = null
    private var encryptionKey = ""
    /**
     * Memory copy of entries by key; filled by setEntry and by disk reads in getEntryForKey, and
     * replaced with a fresh map by clearCacheState.
     */
    private var entryCache = HashMap<String, CacheEntry>()
    /**
     * Read once from the mode; it picks both the archive format and whether setup creates
     * streamCipher.
     */
    private val unencrypted = cmMode.isUnencrypted

    /** The names under which the callers use the entry calls below. */
    fun get(key: String?) = getEntryForKey(key)
    fun put(entry: CacheEntry) = setEntry(entry)
    fun store(entry: CacheEntry) = setEntry(entry)
    fun containsKey(key: String?) = hasEntryForKey(key)
    fun contains(key: String?) = hasEntryForKey(key)
    fun remove(key: String?) = removeEntryForKey(key)
    fun clearStale() = removeOldExpiredEntries()
    fun getCacheFile(suffix: String) = newFileWithSuffix(suffix)
    val cacheDir: File get() = cacheDirectory
    fun initializeCache(name: String?, associatedData: String, key: String, validationKey: String?) =
        setup(name, associatedData, key, validationKey)

    /** Drops the key's entry, in memory and on disk (the Cache plugin's deleteCache). */
    fun evict(key: String?) = removeEntryForKey(key)

    fun removeOldExpiredEntries() {
        Logger2.info(TAG, "CacheManager removeOldExpiredEntries BEGIN")
    }

    /**
     * Writes one entry to file as a Properties archive and returns true only when the write
     * finished. The encrypted path uses Properties.store under the cipher stream and the
     * unencrypted path uses storeToXML, matching the two read paths in unarchiveEntryAtFilePath.
     */
    private fun archiveEntry(entry: CacheEntry, file: File?): Boolean {
        Logger2.debug(TAG, "archiveEntry: entry= $entry filepath= $file")


        val dateFormat: DateFormat =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        //attempt to delete any existing data
        file?.delete()
        val cacheControl = entry.cacheControl

        var cacheStringEx: String? = null
        var cacheStringCreate: String? = null

        try {
            // A missing expiration falls back to defaultExpirationDate, four hours from now.
            val expirationDate = cacheControl.expiration ?: defaultExpirationDate()
            cacheStringEx = dateFormat.format(expirationDate)
            cacheStringCreate = dateFormat.format(cacheControl.createdAt)
        } catch (e: RuntimeException) {
            // If formatting fails with a RuntimeException, both dates are replaced: expiration
            // becomes midnight at the start of the day 90 days ahead, and creation becomes now.
            val myCal =
                Calendar.getInstance()
            myCal.add(Calendar.DAY_OF_MONTH, 90)

            // reset hour, minutes, seconds and millis
            myCal[Calendar.HOUR_OF_DAY] = 0
            myCal[Calendar.MINUTE] = 0
            myCal[Calendar.SECOND] = 0
            myCal[Calendar.MILLISECOND] = 0
            cacheStringEx = dateFormat.format(Date(myCal.timeInMillis))
            cacheStringCreate = dateFormat.format(Date())

            Logger2.logException(TAG, e)

        }


        val entryProperties = Properties()
        entryProperties.setProperty(KEY, entry.key)
        // The four numeric keys hold version, size, count and refreshSeconds in that order.
        // unarchiveEntryAtFilePath reads them back in the same order into
        // CacheControl.fromFields, so renaming or reordering either side breaks files already
        // written.
        entryProperties.setProperty(
            CACHE_CONTROL_NO_CACHE_NUMBER,
            cacheControl.version.toString()
        )
        entryProperties.setProperty(
            CACHE_CONTROL_MAX_AGE_NUMBER,
            cacheControl.size.toString()
        )
        entryProperties.setProperty(
            CACHE_CONTROL_MUST_REVALIDATE_NUMBER,
            cacheControl.count.toString()
        )
        entryProperties.setProperty(
            CACHE_CONTROL_ADP_REFRESH_NUMBER,
            cacheControl.refreshSeconds.toString()
        )
        entryProperties.setProperty(
            CACHE_CONTROL_EXPIRATION_DATE,
            cacheStringEx
        )
        entryProperties.setProperty(
            CACHE_CONTROL_CREATION_DATE,
            cacheStringCreate
        )


        entryProperties.setProperty(
            CACHE_CONTROL_DATA_TYPE_NUMBER,
            cacheControl.dataTypeOrdinal.toString()
        )
        // An entry without a language code stores none, and reads back without one.
        cacheControl.languageCode?.let { entryProperties.setProperty(CACHE_CONTROL_LANGUAGE_CODE, it) }
        val eTag = cacheControl.eTag
        // A null eTag is written as an empty string, so it reads back as "" rather than null.
        entryProperties.put(
            CACHE_CONTROL_ETAG, eTag ?: ""
        )
        // Attributes are stored as one Gson JSON string, which deserializeAttributes reads back.
        entryProperties.setProperty(DATA_ATTRIBUTES, serializeAttributes(entry.dataAttributes.toMutableMap<Any, Any>()))

        // Each data type has its own property and text form. kCCDTUnknown and any other value end
        // the write with false and leave no file, since the old one was deleted above.
        when (cacheControl.dataType) {
            CacheControl.CacheDataType.kCCDTObject -> entryProperties.setProperty(
                DATA_PROPERTY,
                Base64.encodeToString(entry.dataObject, Base64.NO_WRAP)
            )
            CacheControl.CacheDataType.kCCDTText -> entryProperties.setProperty(
                DATA_TEXT_PROPERTY,
                String(entry.dataObject, Charsets.UTF_8)
            )
            // Compressed bytes are stored as Arrays.toString text, so bytes 1, -2, 3 become "[1,
            // -2, 3]"; the read side strips the brackets and splits on ", ".
            CacheControl.CacheDataType.kCCDTZippedText -> entryProperties.setProperty(
                ZIPPED_DATA_TEXT_PROPERTY,
                Arrays.toString(GzipCompression.compress(entry.dataObject))
            )
            CacheControl.CacheDataType.kCCDTUnknown -> {
                Logger2.error(
                    TAG,
                    "archiveEntry:filePath: - Invalid entry.cacheControl.dataType"
                )
                return false
            }
            else -> {
                Logger2.error(
                    TAG,
                    "archiveEntry:filePath: - Invalid entry.cacheControl.dataType"
                )
                return false
            }

        }

        // Encrypted mode writes through streamCipher with associatedBytes; IO or security failures
        // are logged and give false.
        if (!unencrypted) {
            try {
                val encryptedStream =
                    streamCipher?.encryptStream(FileOutputStream(file), associatedBytes)
                encryptedStream.use {
                    entryProperties
                        .store(it, "")

                }
                return true
            } catch (e: IOException) {
                Logger2.error(TAG, "Error archiving entry: ", e)
            } catch (e: GeneralSecurityException) {
                Logger2.error(TAG, "Error archiving entry: ", e)
            }
            return false
        } else {
            return writeArchiveToFile(entryProperties, file)
        }
    }

    /**
     * Turns the stored JSON back into a map through Gson; a missing property gives an empty
     * HashMap.
     */
    private fun deserializeAttributes(jsonMap: String?): MutableMap<Any, Any> {
        return if (jsonMap != null) {
            val mapType: Type = object :
                TypeToken<Map<Any, Any?>?>() {}.type
            Gson().fromJson<MutableMap<Any, Any>>(jsonMap, mapType)!!
        } else {
            HashMap()
        }
    }

    /**
     * Gson JSON of the attribute map, stored under DATA_ATTRIBUTES.
     */
    private fun serializeAttributes(map: MutableMap<Any, Any>): String {
        val attributesType: Type = object :
            TypeToken<Map<Any?, Any?>?>() {}.type
        return Gson().toJson(map, attributesType)
    }

    /**
     * The info file sits next to the cache folder: its path is the folder's absolute path plus
     * ".xml".
     */
    @Synchronized
    private fun cacheInfoFile(): File {
        return File(cacheNameFile().absolutePath + ".xml")
    }

    /**
     * Folder for this cache's entry files, named by CacheNames.hashedCacheName of cacheName inside
     * cacheDirectory.
     */
    private fun cacheNameFile(): File {
        return File(cacheDirectory, CacheNames.hashedCacheName(cacheName))
    }

    /**
     * Loads filenameDate from the info file on the first call and returns the same map afterwards;
     * clearCacheState makes the next call load it again.
     */
    @Synchronized
    private fun filenameDateMap(): MutableMap<String, Date?>? {
        Logger2.debug(TAG, "getFilenameDate()")
        if (filenameDate == null) {
            filenameDate = loadCacheInfoFile(cacheInfoFile())
        }
        return filenameDate
    }

    /**
     * Adds 14,400,000 ms, four hours, to the current time.
     */
    private fun defaultExpirationDate(): Date {
        return Date(Calendar.getInstance().timeInMillis + 14400000)
    }

    /**
     * Drops one path's record from both maps. The date is read from filenameDate before removal so
     * the matching set in filenamesByDate can be found. It does not count a change itself; its
     * callers do that.
     */
    @Synchronized
    private fun innerDeleteCacheInfo(filename: String?) {
        Logger2.debug(TAG, "innerDeleteCacheInfoForFilename() $filename")
        try {
            if (filename != null) {
                val date = filenameDateMap()?.get(filename)
                val filenamesSet = filenamesByDate()[date]
                filenamesSet?.remove(filename)
                filenameDateMap()?.remove(filename)
            } else {
                Logger2.error(
                    TAG,
                    "CacheManager innerDeleteCacheInfoForFilename: called with null parameter"
                )
            }
        } catch (e: NullPointerException) {
            Logger2.logException(TAG, e)
        }
    }

    /**
     * Reads the XML info file into a path-to-date map. A missing file gives an empty map, a value
     * that will not parse is skipped, and an IOException deletes the file and returns what was
     * read so far.
     */
    private fun loadCacheInfoFile(file: File): MutableMap<String, Date?> {
        Logger2.debug(TAG, "loadCacheInfoFile()")
        val dateFormat: DateFormat =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        Logger2.debug(TAG, "file path: " + file.absolutePath)
        Logger2.debug(TAG, "exists: " + file.exists())

        val properties = Properties()
        val resultMap = HashMap<String, Date?>()

        if (file.exists()) {
            try {
                FileInputStream(file).use { fs ->
                    properties.loadFromXML(fs)
                    for (key in properties.stringPropertyNames()) {
                        try {
                            resultMap[key] = dateFormat.parse(
                                properties.getProperty(key)
                            )
                        } catch (e: ParseException) {
                            Logger2.error(TAG, "ParseException loading cache info file: ", e)
                        } catch (e: NullPointerException) {
                            Logger2.error(TAG, "Null pointer exception loading cache info file: ", e)
                        }
                    }
                }
            } catch (e: IOException) {
                Logger2.error(TAG, "IOException loading cache info file: ", e)
                try {
                    file.delete()
                } catch (e: SecurityException) {
                }
            }
        }
        return resultMap
    }

    /**
     * Writes the whole map as XML, replacing the info file; a null map only resets changeCount.
     */
    @Synchronized
    private fun persistCacheInfo(filenameDate: MutableMap<String, Date?>?) {
        Logger2.debug(TAG, "persistCacheInfo()")
        val dateFormat: DateFormat =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        if (filenameDate == null) {
            Logger2.error(TAG, "persistCacheInfo when filenameDate is null")
            changeCount = 0
            return
        }
        val properties = Properties()
        for ((key, value) in filenameDate) {
            properties.setProperty(key, dateFormat.format(value))
        }
        try {
            FileOutputStream(cacheInfoFile()).use { fs ->
                properties.storeToXML(fs, "", "utf-8")
            }
        } catch (e: IOException) {
            Logger2.error(TAG, "IOException while persisting cache info: ", e)
        }
    }

    /**
     * changeCount goes back to 0 only in persistCacheInfo's null-map case, so the 11th call writes
     * the file and so does every call after it.
     */
    private fun persistCacheInfoIfNumChangesIsHigh() {
        changeCount++
        Logger2.debug(TAG, "persistCacheInfoIfNumChangesIsHigh(): $changeCount")
        if (changeCount > 10) {
            persistCacheInfo(filenameDate)
        }
    }

    /**
     * Records when the file at realm may be deleted. The old record is removed first, then the new
     * date is the expiration plus 90 days, cut to midnight: an expiration at 15:30 on some day
     * gives 00:00 at the start of the day 90 days later.
     */
    @Synchronized
    fun setCacheInfoFor(expirationDate: Date, realm: String?) {
        Logger2.debug(
            TAG,
            "setCacheInfoFor: expirationDate= $expirationDate realm= $realm"
        )
        val dateFormat: DateFormat =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        if (realm == null) {
            Logger2.error(
                TAG,
                "CacheManager setCacheInfoFor:filename: called with nil parameter"
            )
            return
        }
        innerDeleteCacheInfo(realm)


        Logger2.debug(TAG, "expirationDate = ${dateFormat.format(expirationDate)}")
        val myCal =
            Calendar.getInstance()

        myCal.time = expirationDate
        myCal.add(Calendar.DAY_OF_MONTH, 90)

        // reset hour, minutes, seconds and millis
        myCal[Calendar.HOUR_OF_DAY] = 0
        myCal[Calendar.MINUTE] = 0
        myCal[Calendar.SECOND] = 0
        myCal[Calendar.MILLISECOND] = 0

        val deleteDate = Date(myCal.timeInMillis)

        Logger2.debug(TAG, "deleteDate = ${dateFormat.format(deleteDate)}")
        filenameDateMap()?.put(realm, deleteDate)

        // Adds the path to that date's set, creating the set when this date has none yet.
        val filenamesSet = filenamesByDate()[deleteDate]
        if (filenamesSet != null) {
            filenamesSet.add(realm)
        } else {
            val newFilenamesSet = HashSet<String>(5)
            newFilenamesSet.add(realm)
            filenamesByDate()[deleteDate] = newFilenamesSet
        }
        persistCacheInfoIfNumChangesIsHigh()
    }


    /**
     * Saves to memory and to disk.
     */
    fun setEntry(entry: CacheEntry) {
        setEntry(entry, true)
    }

    /**
     * Does nothing before setup. A noCache entry never enters entryCache and, when saving, deletes
     * any stored copy. Other entries are archived to their key's file, and only a successful write
     * records the file's delete date under its absolute path.
     */
    fun setEntry(entry: CacheEntry, saveToDisk: Boolean) {
        Logger2.debug(TAG, "setEntry()")
        if (cacheName == null) return
        if (!entry.cacheControl.noCache)
            entryCache[entry.key] = entry
        if (saveToDisk) {
            if (entry.cacheControl.noCache) {
                deleteEntryForKey(entry.key)
            } else {
                val file = getFilePathForKey(entry.key)
                val archived = archiveEntry(entry, file)
                val expirationDate = entry.cacheControl.expiration ?: defaultExpirationDate()
                if (archived && (file != null))
                    setCacheInfoFor(expirationDate, file.absolutePath)
            }
        }

    }

    /**
     * Resets all state, then binds a name, key and associated data. Returns false for a null name
     * and true when the cache folder is empty or missing. Otherwise, when a validation key is
     * given, it returns whether that entry can be read now; entryCache was just cleared, so that
     * read goes to disk and through the new cipher.
     */
    @Synchronized
    fun setup(
        aCacheName: String?,
        associatedData: String,
        dataEncryptionKey: String,
        cacheEntryKeyForValidation: String?
    ): Boolean {
        Logger2.debug(
            TAG,
            "setup: aCacheName= $aCacheName cacheEntryKeyForValidation= $cacheEntryKeyForValidation"
        )
        clearCacheState()
        cacheName = aCacheName
        encryptionKey = dataEncryptionKey;

        associatedBytes = associatedData.toByteArray()

        if (!unencrypted) {
            streamCipher = StreamCipher.create(dataEncryptionKey)
        }
        if (aCacheName == null) {
            return false
        } else if (!hasCacheFiles(aCacheName)) {
            return true
        } else if (cacheEntryKeyForValidation != null) {
            return getEntryForKey(cacheEntryKeyForValidation) != null
        }
        return true
    }


    /**
     * Reads an archive written by archiveEntry back into a CacheEntry, using the format of the
     * current mode. A missing file, a read or decrypt failure, an unparsable number or date, or an
     * absent key all give null.
     */
    fun unarchiveEntryAtFilePath(filepath: File): CacheEntry? {
        Logger2.debug(TAG, "unarchiveEntryAtFilepath: filepath= $filepath")
        val dateFormat: DateFormat =
            SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault())
        if (!filepath.exists()) {
            Logger2.error(
                TAG,
                "unarchiveEntryAtFilepath - FILE DOES NOT EXIST: $filepath"
            )
            return null
        }
        val entryProperties = Properties()
        if (unencrypted) {
            try {
                FileInputStream(filepath).use { fs ->
                    entryProperties.loadFromXML(fs)
                }
            } catch (e: IOException) {
                Logger2.error(TAG, "unarchiveEntryAtFilepath: Exception:", e)
                return null
            }
        } else {
            try {
                val decryptedStream =
                    streamCipher?.decryptStream(FileInputStream(filepath), associatedBytes)
                decryptedStream.use {
                    entryProperties.load(it)
                }
            } catch (e: GeneralSecurityException) {
                Logger2.error(TAG, "unarchiveEntryAtFilepath: Exception:", e)
                return null
            } catch (e: IOException) {
                Logger2.error(TAG, "unarchiveEntryAtFilepath: Exception:", e)
                return null
            }
        }
        try {
            val key =
                entryProperties.getProperty(KEY)
            val noCacheNumber =
                entryProperties.getProperty(CACHE_CONTROL_NO_CACHE_NUMBER)
                    .toInt()
            val maxAgeNumber =
                entryProperties.getProperty(
                    CACHE_CONTROL_MAX_AGE_NUMBER
                ).toInt()
            val mustRevalidateNumber =
                entryProperties.getProperty(
                    CACHE_CONTROL_MUST_REVALIDATE_NUMBER
                ).toInt()
            val adpRefreshNumber =
                entryProperties.getProperty(
                    CACHE_CONTROL_ADP_REFRESH_NUMBER
                ).toInt()
            val ccExpiration = dateFormat.parse(
                entryProperties.getProperty(
                    CACHE_CONTROL_EXPIRATION_DATE
                )
            )
            val ccCreated = dateFormat.parse(
                entryProperties.getProperty(
                    CACHE_CONTROL_CREATION_DATE
                )
            )
            val dataTypeNumber =
                entryProperties.getProperty(CACHE_CONTROL_DATA_TYPE_NUMBER)
                    .toInt()
            val languageCode =
                entryProperties.getProperty(CACHE_CONTROL_LANGUAGE_CODE)
            val eTag =
                entryProperties.getProperty(CACHE_CONTROL_ETAG)

            // Gson gives a Map<Any, Any>, which is cast unchecked to Map<String, List<String>>;
            // this holds only if the attributes had that shape when written.
            @Suppress("UNCHECKED_CAST")
            val attributes =
                deserializeAttributes(entryProperties.getProperty(DATA_ATTRIBUTES)) as Map<String, List<String>>
            // dataTypeNumber is the enum ordinal stored by archiveEntry, so the order of the
            // CacheDataType constants must not change.
            val dataType = CacheControl.CacheDataType.values()[dataTypeNumber]

            // kCCDTUnknown leaves data empty; the when at the end then returns null for it.
            var data: ByteArray = ByteArray(0)
            when (dataType) {
                CacheControl.CacheDataType.kCCDTUnknown -> {
                }
                CacheControl.CacheDataType.kCCDTObject -> data =
                    Base64.decode(
                        entryProperties.getProperty(DATA_PROPERTY).toByteArray(),
                        Base64.NO_WRAP
                    )
                // Text is written as UTF-8 and read back with the default charset, which is UTF-8
                // on Android.
                CacheControl.CacheDataType.kCCDTText -> data =
                    entryProperties.getProperty(DATA_TEXT_PROPERTY)
                        .toByteArray()
                // Filtering out empty pieces makes "[]" give an empty array rather than a parse
                // error.
                CacheControl.CacheDataType.kCCDTZippedText -> data =
                    GzipCompression.decompress(
                        entryProperties.getProperty(ZIPPED_DATA_TEXT_PROPERTY)
                            .removeSurrounding("[", "]").split(", ")
                            .filter { it.isNotEmpty() }.map { it.toByte() }.toByteArray()
                    ).toByteArray()
            }

            val maxDate =
                Calendar.getInstance()
            maxDate.add(Calendar.YEAR, 1)

            if (ccExpiration == null) {
                Logger2.warn(
                    TAG,
                    "WARNING CacheManager unarchiveEntryAtFilepath: - CacheControl Expiration Date"
                )
            }
            if (key == null) {
                Logger2.error(
                    TAG,
                    "CacheManager unarchiveEntryAtFilePath: - Unarchived entry has nil properties. Filepath :$filepath"
                )
                return null
            }
            val cacheControl = CacheControl.fromFields(
                noCacheNumber,
                maxAgeNumber,
                mustRevalidateNumber,
                adpRefreshNumber,
                ccExpiration!!,
                dataType,
                languageCode,
                eTag
            )
            // createdAt is not a fromFields argument, so it is set on the result afterwards.
            cacheControl.createdAt = ccCreated


            // Both branches build the same CacheEntry; any other data type returns null.
            when (dataType) {
                CacheControl.CacheDataType.kCCDTObject -> return CacheEntry.create(
                    key, cacheControl, data, attributes
                )
                CacheControl.CacheDataType.kCCDTText, CacheControl.CacheDataType.kCCDTZippedText -> return CacheEntry.create(
                    key, cacheControl, data, attributes
                )
                else -> {
                    Logger2.error(
                        TAG,
                        "CacheManager unarchiveEntryAtFilePath: - Invalid dataType"
                    )
                    return null
                }
            }

        } catch (e: NumberFormatException) {
            Logger2.error(TAG, "Number format exception while fetching key from file: ", e)
        } catch (e: ParseException) {
            Logger2.error(TAG, "ParseException while parsing date: ", e)
        } catch (e: IllegalArgumentException) {
            Logger2.logException(TAG, e)
        }

        return null
    }

    /**
     * True when this name's hashed folder exists and lists at least one file; setup uses it to
     * skip validation for an empty cache.
     */
    private fun hasCacheFiles(name: String): Boolean {
        return directoryHasContent(File(cacheDirectory, CacheNames.hashedCacheName(name)))
    }

    /**
     * XML format, used for unencrypted archives; returns false on an open or write failure.
     */
    fun writeArchiveToFile(archive: Properties, file: File?): Boolean {
        try {
            FileOutputStream(file).use { fs ->
                archive.storeToXML(fs, "", "utf-8")
            }
            return true
        } catch (e: FileNotFoundException) {
            Logger2.error(TAG, "FileNotFoundException while writing to file:", e)
            return false
        } catch (e: IOException) {
            Logger2.error(TAG, "IOException while writing to file:", e)
            return false
        }

    }

    /**
     * Creates cacheDirectory if needed and names the file from the MD5 of the current Calendar's
     * toString, so suffix "tmp" gives "<md5>.tmp". The file itself is not created.
     */
    fun newFileWithSuffix(suffix: String): File {
        if (!cacheDirectory.exists())
            cacheDirectory.mkdirs()
        val cal = Calendar.getInstance().toString()
        val md5sum = Utils.md5(cal)
        return File(cacheDirectory, "$md5sum.$suffix")
    }

    /**
     * Declared after unencrypted, whose value it reads during construction; property initializers
     * run from top to bottom.
     */
    val cacheDirectory: File =
        CacheNames.cacheDirectory(context, unencrypted, cmMode.isSession)

    private val contextCacheDir = context.cacheDir

    /**
     * Removes the whole storage directory; memory state and date records are left as they are.
     */
    fun deleteCacheDirectory() {
        deleteDirectorySafely(cacheDirectory)
    }


    /**
     * Removes one record and counts it toward the write threshold.
     */
    fun deleteCacheInfoForFilename(filename: String) {
        Logger2.debug(TAG, "deleteCacheInfoForFilename() $filename")
        innerDeleteCacheInfo(filename)
        persistCacheInfoIfNumChangesIsHigh()
    }

    /**
     * Deletes the key's file if present and returns whether that happened; the memory entry and
     * the date record are dropped either way. The record is looked up by the file's absolute path,
     * the same key setEntry used, falling back to the hashed key when no path is available.
     */
    fun deleteEntryForKey(key: String): Boolean {
        var fileDeleted = false
        val file = getFilePathForKey(key)

        if (file != null && file.exists()) {
            fileDeleted = file.delete()
        }
        try {
            entryCache.remove(key)
            val fileName = file?.absolutePath ?: CacheNames.hashedCacheName(key)
            deleteCacheInfoForFilename(fileName)
        } catch (e: Exception) {
            Logger2.error(TAG, "deleteCacheInfoForFilename$e")
        }

        return fileDeleted
    }

    /**
     * Writes pending date records, then clears memory state but keeps the name, so later calls
     * reload the maps and entries from disk.
     */
    @Synchronized
    fun flush() {
        Logger2.debug(TAG, "in flush()")
        if (cacheName != null) {
            removeOldExpiredEntries()

            if (changeCount > 0) {
                persistCacheInfo(filenameDate)
            }
        }
        val savedName =
            cacheName
        clearCacheState()
        cacheName = savedName
    }

    /**
     * Checks memory first, then disk. A memory hit is returned only if its cacheControl matches
     * languageCode, and a mismatched entry stays cached. An entry read from disk is stored in
     * entryCache for later calls.
     */
    fun getEntryForKey(
        key: String?,
        languageCode: String = LocalizationManager.localeKey
    ): CacheEntry? {
        Logger2.debug(TAG, "getEntryForKey: key= $key")
        if (key == null) {
            Logger2.error(
                TAG,
                "getEntryForKey: called with null key"
            )
            return null
        }
        if (cacheName == null) {
            Logger2.error(
                TAG,
                "getEntryForKey: Called when cache name was null"
            )
            return null
        }

        var entry = entryCache[key]
        if (entry == null) {
            val filePath = getFilePathForKey(key)
            Logger2.debug(TAG, "filePathForKey =  ${filePath?.absolutePath}")
            if (filePath != null && filePath.exists()) {
                entry = unarchiveEntryAtFilePath(filePath)
                entry?.let {
                    entryCache[key] = it
                }
            }
        } else {
            if (entry.cacheControl == null) {
                Logger2.error(TAG, "cacheControl is null")
                return null
            }

            if (!entry.cacheControl.matchesLanguage(languageCode)) {
                return null
            }

        }
        return entry
    }

    /**
     * Returns the key's file inside this cache's folder, first making sure the folder exists as a
     * directory. A plain file in its place is deleted and a missing folder is created; if either
     * step fails the result is null. Even read-only calls such as hasEntryForKey can therefore
     * create the folder.
     */
    fun getFilePathForKey(key: String): File? {
        Logger2.debug(TAG, "getFilePathForKey: key= $key")
        var isCacheFilenameDirectory = false

        val cacheFilename = cacheNameFile()
        if (cacheFilename.exists()) {
            isCacheFilenameDirectory = cacheFilename.isDirectory
        }
        if (!isCacheFilenameDirectory) {
            if (cacheFilename.exists()) {
                if (!cacheFilename.deleteRecursively()) {
                    Logger2.error(
                        TAG,
                        "getFilePathForKey:fileManager:filename: - Unable to remove"
                    )
                    return null
                }
                isCacheFilenameDirectory = false
            } else {
                isCacheFilenameDirectory = false
            }
        }

        if (!isCacheFilenameDirectory) {
            cacheFilename.mkdirs()
            isCacheFilenameDirectory = cacheFilename.exists()
            if (!isCacheFilenameDirectory) {
                Logger2.error(
                    TAG,
                    "CacheManager getFilePathForKey:fileManager:filename: - Unable to create directory"
                )
                return null
            }
        }

        val filename = CacheNames.hashedCacheName(key)
        return File(cacheFilename, filename)
    }

    /**
     * Builds the date-to-paths index from filenameDateMap once and reuses it until
     * clearCacheState; paths with a null date share one null-keyed set.
     */
    fun filenamesByDate(): MutableMap<Date?, MutableSet<String>> {
        Logger2.debug(TAG, "getFilenamesByDate()")
        var byDate = filenamesByDateCache
        if (byDate == null) {
            byDate = HashMap()

            val filenameDateDict = filenameDateMap()
            if (filenameDateDict != null) {
                val keys: Set<String> = filenameDateDict.keys
                for (filename in keys) {
                    val date = filenameDateDict[filename]
                    var filesSet = byDate[date]
                    if (filesSet == null) {
                        filesSet = HashSet()
                    }
                    filesSet.add(filename)
                    byDate[date] = filesSet
                }
            }
            filenamesByDateCache = byDate
        }
        return byDate
    }

    /**
     * True for a memory entry or an existing file; it checks neither the language nor whether the
     * file can be read.
     */
    fun hasEntryForKey(key: String?): Boolean {
        if (key == null) {
            Logger2.error(
                TAG,
                "CacheManager hasEntryForKey: called with null key"
            )
            return false
        }
        if (cacheName == null) {
            Logger2.error(
                TAG,
                "CacheManager hasEntryForKey: - Called when cache name was null"
            )
            return false
        }
        if (entryCache[key] != null)
            return true
        val file = getFilePathForKey(key)
        return file != null && file.exists()
    }

    /**
     * False when the path is missing, is not a directory (list gives null), or is empty.
     */
    fun directoryHasContent(directoryPath: File): Boolean {
        var hasContent = false

        if (directoryPath.exists()) {
            val fileListing = directoryPath.list()

            if (fileListing != null && fileListing.isNotEmpty()) {
                hasContent = true
            }
        }

        return hasContent
    }


    /**
     * Drops the name, the memory entries and both date maps; changeCount, the cipher and the key
     * stay.
     */
    @Synchronized
    fun clearCacheState() {
        cacheName = null
        entryCache = HashMap()
        filenameDate = null
        filenamesByDateCache = null
    }

    /**
     * With deleteFile false only the memory copy goes; the file and its date record stay.
     */
    fun removeEntryForKey(key: String?, deleteFile: Boolean = true) {
        if (key == null) {
            Logger2.error(
                TAG,
                "CacheManager removeEntryForKey:deleteFile: called with null key"
            )
            return
        }

        if (cacheName == null) {
            Logger2.error(
                TAG,
                "CacheManager removeEntryForKey:deleteFile: - Called when cache name was null"
            )
            return
        }

        entryCache.remove(key)
        if (deleteFile) deleteEntryForKey(key)

    }

    companion object CacheManagerCompanion {

        /**
         * Logs and swallows the listed failures of Utils.deleteDirectory, so callers get no sign
         * that a delete failed.
         */
        private fun deleteDirectorySafely(file: File) {
            try {
                Utils.deleteDirectory(file)
            } catch (e: IllegalArgumentException) {
                Logger2.warn(TAG, "Exception deleting directory path", e)
            } catch (e: IOException) {
                Logger2.error(TAG, "IOException deleting directory: ", e)
            } catch (e: NullPointerException) {
                Logger2.error(TAG, "NullPointerException deleting directory: ", e)
            } catch (e: NoSuchMethodError) {
                Logger2.error(TAG, "NoSuchMethod error while deleting directory", e)
            }
        }

        /**
         * Deletes that folder under the parent of filesDir, the app's data directory, and only
         * logs the result.
         */
        fun deleteFlutterHiveCache(context: Context) {
            val flutterHiveCachePath = File(context.filesDir.parentFile, "app_flutter/adp_myadp")

            if (flutterHiveCachePath.exists()) {
                if (flutterHiveCachePath.deleteRecursively()) {
                    Logger2.debug(TAG, "Flutter Hive cache deleted successfully")
                } else {
                    Logger2.error(TAG, "Flutter Hive cache failed to delete")
                }
            } else {
                Logger2.debug(TAG, "Flutter Hive cache not found, delete failed")
            }
        }
    }
}
