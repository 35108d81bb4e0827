/*
 * Downloads mini-app packages (maffs) from URLs, unzips each into a per-URL directory under a
 * cache root or a staging root, and keeps ETag and expiry metadata in an XML properties file
 * beside it. loadMaffFromUrl returns a cached copy at once and refreshes it on an IO coroutine, or
 * calls loadMaff synchronously when nothing is cached. loadMaff sends a conditional request with
 * the stored ETag and, on a 2xx response with a body, extracts the archive, writes cache control,
 * swaps in a bundled JS asset and links shared folders. Directory names come from hashedName, so
 * cache, staging and metadata lookups for one URL agree; installStagedMaffs later moves staged
 * downloads into the cache root.
 */
package com.galratra.android.maffmanager

import app.analytics.AnalyticsManager
import android.app.Application
import com.galratra.android.cache.CacheControl
import com.galratra.android.networking.ADPNetworkException
import com.galratra.android.networking.NetworkManager
import com.galratra.android.session.SessionManager
import com.google.gson.GsonBuilder
import com.google.gson.JsonParser
import com.google.gson.JsonSyntaxException
import app.deeplink.DispatchProvider
import logging.Logger2
import java.io.File
import java.io.FileInputStream
import java.io.FileNotFoundException
import java.io.FileOutputStream
import java.io.FileWriter
import java.io.IOException
import java.io.UnsupportedEncodingException
import java.net.MalformedURLException
import java.net.URL
import java.security.NoSuchAlgorithmException
import java.text.ParseException
import java.text.SimpleDateFormat
import java.util.ArrayList
import java.util.InvalidPropertiesFormatException
import java.util.Locale
import java.util.Properties
import java.util.concurrent.ExecutionException
import java.util.concurrent.TimeoutException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import symlinks.SharedFolderLinkers
import app.util.Utils

/**
 * Every per-URL path is built beneath cacheDir or stagingDir, which init derives once from the
 * application; the network, session and dispatch collaborators are used only when loading,
 * translating or cleaning.
 */
class MaffManager(context: Application, private var mAnalyticsManager: AnalyticsManager, private var mSessionManager: SessionManager, private var mADPNetworkManager: NetworkManager, private val dispatchProvider: DispatchProvider) {

    /**
     * Kept for asset copying in copyLocalesAssets and replaceCordovaJs, and for resolving the
     * mini-app cache root again in copySpecialDir.
     */
    private var application: Application

    // When set, a fixed etag is sent instead of the cached one
    private var useFakeEtag: Boolean = false

    /**
     * Root for installed maffs, one subdirectory per URL named by hashedName, plus the shared
     * common, cordova and locales folders that cleanAllCachedMiniApps keeps.
     */
    private val cacheDir: File
    val commonDir: File
    /**
     * Receives a fresh download when a cached copy already exists, so the copy in use is not
     * replaced until installStagedMaffs runs.
     */
    private val stagingDir: File

    /**
     * Used only by linkSharedFolders.
     */
    private val fileUtils = SharedFolderLinkers.create()

    init {
        this.application = context
        this.cacheDir = MaffUtils.getMiniAppCacheDir(context)
        this.commonDir = File(cacheDir, MINI_APP_ASSETS_COMMON_DIR)
        this.stagingDir = File(application.filesDir, STAGING_ROOT_NAME)
        Logger2.debug(LOG_TAG, "In MaffManagerService constructor.")
    }

    fun prefetchMaff(commonMaffUrl: String, inStaging: Boolean) {
        // no-op
    }

    /**
     * Counts a maff as cached only when its miniapp.maff directory under the cache root exists and
     * has at least one entry; a missing or empty directory, or a null listFiles result, gives
     * null. Staging is never consulted.
     */
    fun getCachedMaffPath(maffUrl: URL): String? {

        val cachedMaff = findMaffFileForUrl(maffUrl)
        if (cachedMaff != null && cachedMaff.exists()) {
            val cachedMaffContents = cachedMaff.listFiles()
            if (cachedMaffContents != null && cachedMaffContents.isNotEmpty()) {
                Logger2.debug(LOG_TAG, "Found the cached maff with contents in it!")
                return cachedMaff.absolutePath
            }
        }

        return null
    }

    /**
     * With a cached copy the returned path is the cached one, and the background loadMaff(url,
     * false) installs the new download into staging, so the returned directory stays untouched
     * until installStagedMaffs. A malformed string raises MalformedURLException, an IOException,
     * and is wrapped like the other failures.
     */
    fun loadMaffFromUrl(maffUrlString: String, scope: CoroutineScope): String {

        try {
            val maffUrl = URL(maffUrlString)

            Logger2.debug(LOG_TAG, "loadMaffFromUrl() maffUrl = $maffUrl")

            var cachedMaffPath = getCachedMaffPath(maffUrl)
            Logger2.debug(LOG_TAG, "Cached Maff Path = $cachedMaffPath")

            if (cachedMaffPath != null) {
                // A cached maff exists, so refresh it in the background
                // This way, we still check for etags changes etc. but do it in the background
                scope.launch(dispatchProvider.io()) {
                    // runCatching keeps a failed refresh from propagating into the caller's scope;
                    // every throwable is only logged.
                    runCatching { loadMaff(maffUrl, false) }.onFailure { Logger2.logThrowable(LOG_TAG, it) }
                }
            } else {
                // If we are unable to find a cached version of the maff, load it synchronously
                cachedMaffPath = loadMaff(maffUrl, false)
            }
            return cachedMaffPath
        } catch (e: IOException) {
            Logger2.logThrowable(LOG_TAG, e)
            throw MaffLoadException(e.message, e)
        } catch (e: MaffExtractionException) {
            Logger2.logThrowable(LOG_TAG, e)
            throw MaffLoadException(e.message, e)
        } catch (e: InterruptedException) {
            Logger2.logThrowable(LOG_TAG, e)
            throw MaffLoadException(e.message, e)
        } catch (e: TimeoutException) {
            Logger2.logThrowable(LOG_TAG, e)
            throw MaffLoadException(e.message, e)
        } catch (e: ExecutionException) {
            Logger2.logThrowable(LOG_TAG, e)
            throw MaffLoadException(e.message, e)
        }
    }

    /**
     * Precondition: the cached path is read before the request, because it decides both the
     * install target and the fallback result. A non-2xx status or an empty body falls through to
     * the cached path, or to MaffExtractionException when nothing is cached.
     */
    @Throws(MaffExtractionException::class, IOException::class)
    fun loadMaff(maffUrl: URL, inStaging: Boolean): String {
        // check to see if we have a cached version of the maff
        val cachedMaffPath = getCachedMaffPath(maffUrl)
        // Yields null when the metadata file is missing or unreadable, and getEtagForCache then
        // returns "", so the request carries no usable ETag.
        val cacheControl = readCacheControl(maffUrl)
        val maffEtag = getEtagForCache(cacheControl)

        val response = mADPNetworkManager.executeMaffRequest(maffUrl, maffEtag)

        val statusCode = response.statusCode
        val file = response.file

        // Only staging mode, used by loadSpecialMaffFromUrl, compares ETags. The first value of
        // the "ETag" list is used, and both sides must be non-empty and differ: stored "a1"
        // against response "b2" triggers cleanAllCachedMiniApps, while a stored "" never does.
        if (inStaging) {
            val responseHeaders = response.headers
            val responseEtagList = responseHeaders["ETag"]
            if (responseEtagList != null) {
                val responseEtag = responseEtagList[0]
                if (responseEtag != null) {
                    Logger2.debug(LOG_TAG, "Etag = $maffEtag vs responseEtag = $responseEtag")
                    if (maffEtag.isNotEmpty() && responseEtag.isNotEmpty() && maffEtag != responseEtag) {
                        Logger2.info(LOG_TAG, "Clean up all cached mini-apps before continuing - done")
                        // the etag changed, so clear the Mini-apps cache before re-fetching
                        cleanAllCachedMiniApps()
                    }
                }
            }
        }

        // a 2xx response with a non-empty file means we got a maff
        if (statusCode in 200..299 && file != null && file!!.length() > 0) {

            // if we got a 200 from the network but have a cached version of the maff, install it onto the staging dir
            // if we didn't have a cached version of the maff, install it into the cache root
            val maffRootDir = if (cachedMaffPath != null && !inStaging) {
                // Cached and not in staging mode: the download goes to the staging root so the
                // cached copy keeps serving.
                stagingDirFor(maffUrl)
            } else {
                // No cached copy, or staging mode: the download overwrites the cache root
                // directly.
                cacheDirFor(maffUrl)
            }

            // The existing root is passed to Utils.cleanDirectory before extraction so files from
            // an earlier maff are not mixed with the new one.
            if (maffRootDir.exists()) {
                Utils.cleanDirectory(maffRootDir)
            }

            // Extraction target uses the same miniapp.maff name that getCachedMaffPath checks, so
            // a cache-root install is found on the next lookup.
            val maffDestination = getMaffFile(maffRootDir)
            Logger2.debug(LOG_TAG, "MAFFPATH:::::: $maffDestination")

            val srcMaffName = file!!.absolutePath

            // unzip the maff into maffDestination
            MaffUtils.unzipMaff(srcMaffName, maffDestination, true)

            // The downloaded archive is removed once unzipped; the delete result is ignored.
            file!!.delete()

            // save off new cache info for newly downloaded maff
            val headers = response.headers
            // Metadata is tagged with the fixed language "en-US" and written into the same root as
            // the maff. After a staging install it becomes visible to readCacheControl only once
            // installStagedMaffs moves it into the cache root.
            writeCacheControl(maffRootDir, CacheControl.fromHeaders(headers, CacheControl.CacheDataType.kCCDTObject, "en-US"))

            // replace the local cordova file if found
            replaceCordovaJs(maffDestination)

            // Shared folders are linked from the root, not from the miniapp.maff directory.
            linkSharedFolders(maffRootDir)

            return maffDestination.absolutePath
        }

        // if this is equal to null, the network did not respond with a 200 and there is no maff cached
        if (cachedMaffPath == null) {
            throw MaffExtractionException()
        } else {
            return cachedMaffPath
        }

    }

    /**
     * Null fields are omitted, dates are formatted as "yyyy-MM-dd HH:mm:ss" while holding the
     * shared formatter's lock, and the result is stored as UTF-8 XML in CacheControl.xml. It
     * returns false on any IOException, and both callers ignore the result.
     */
    private fun writeCacheControl(maffRootDir: File, cacheControl: CacheControl): Boolean {
        val props = Properties()

        if (cacheControl.createdAt != null)
            props.setProperty("CreationDate", synchronized(DATE_FORMAT) { DATE_FORMAT.format(cacheControl.createdAt) })

        if (cacheControl.expiration != null)
            props.setProperty("ExpirationDate", synchronized(DATE_FORMAT) { DATE_FORMAT.format(cacheControl.expiration) })

        if (cacheControl.eTag != null)
            props.setProperty("ETag", cacheControl.eTag)

        if (cacheControl.languageCode != null)
            props.setProperty("LanguageCode", cacheControl.languageCode)

        try {
            FileOutputStream(File(maffRootDir, MAFF_CACHE_FILE)).use {
                props.storeToXML(it, "", "utf-8")
            }
            return true
        } catch (e: FileNotFoundException) {
            Logger2.error(LOG_TAG, "FileNotFoundException creating cache control file: ", e)
            return false
        } catch (e: IOException) {
            Logger2.error(LOG_TAG, "IOException creating cache control file: ", e)
            return false
        }

    }

    /**
     * Each of the locales, common and cordova folders inside maffRootDir is passed with its
     * matching "../" relative path to linkSharedFolder. RuntimeException is logged, not thrown, so
     * loadMaff still returns the extracted path when linking fails.
     */
    private fun linkSharedFolders(maffRootDir: File) {
        try {
            val commonDir = File(maffRootDir, ASSETS_COMMON_DIR)
            val localesDir = File(maffRootDir, ASSETS_LOCALES_DIR)
            val cordovaDir = File(maffRootDir, ASSETS_CORDOVA_DIR)

            val commonDirPath = commonDir.absolutePath
            val localesDirPath = localesDir.absolutePath
            val cordovaDirPath = cordovaDir.absolutePath
            fileUtils.linkSharedFolder(LOCALES_RELATIVE_PATH, localesDirPath)
            fileUtils.linkSharedFolder(COMMON_RELATIVE_PATH, commonDirPath)
            fileUtils.linkSharedFolder(CORDOVA_RELATIVE_PATH, cordovaDirPath)
        } catch (e: RuntimeException) {
            Logger2.logThrowable(LOG_TAG, e)
        }
    }

    /**
     * Uses the ETag stored for this URL's cache root. A 304 returns with nothing changed, any
     * other non-2xx throws, and a 2xx writes locale JSON into cacheDir/locales, shared by all
     * URLs, while the metadata goes into the URL's own root.
     */
    @Throws(TranslationApiException::class)
    fun fetchTranslations(maffUrlString: String) {
        try {
            val maffUrl = URL(maffUrlString)

            val cacheControl = readCacheControl(maffUrl)
            val maffEtag = getEtagForCache(cacheControl)
            val urlString = maffUrl.toString()
            val translationApiResponse = mADPNetworkManager.executeTranslationApiRequest2(urlString, maffEtag)
            Logger2.debug(LOG_TAG, "Translation API response headers = ${translationApiResponse.headers}")
            val statusCode = translationApiResponse.status

            val localesDir = File(cacheDir, LOCALES_ASSETS_ROOT)

            // 304 is checked before the 2xx range test, so it is not treated as an error.
            if (statusCode == 304) {
                Logger2.debug(LOG_TAG, "*** Translation API Status 304 ***")
                return
            }

            // any other non-2xx response is an error
            if (statusCode < 200 || statusCode >= 300) {
                Logger2.verbose(LOG_TAG, "Translation API Returned a Non-200 status code!")
                throw TranslationApiException("Translation API Returned a Non-200 status code!")
            }

            val maffRootDir = cacheDirFor(maffUrl)
            // Created before writing metadata, because a translation response can arrive before
            // any maff was extracted for this URL.
            maffRootDir.mkdirs()

            // write the downloaded locale files
            writeLocaleFiles(translationApiResponse.body, localesDir)

            // rename a lowercase Etag header to ETag
            val responseHeaders = translationApiResponse.headersAsMultiMap as MutableMap<String, List<String>>

            // Moving the value to "ETag" keeps the key spelled the way loadMaff reads response
            // headers; the map is cast to mutable so the key can be replaced in place.
            if (responseHeaders.containsKey("Etag")) {
                val etag = responseHeaders.remove("Etag")
                if (etag != null) {
                    responseHeaders["ETag"] = etag
                    Logger2.debug(LOG_TAG, "Rewrite Etag header to ETag with value = $etag")
                }
            }

            // This metadata is tagged with the device's default locale, unlike the fixed "en-US"
            // used in loadMaff.
            val defaultLocale = Locale.getDefault().toString()
            val locCacheControl = CacheControl.fromHeaders(responseHeaders, CacheControl.CacheDataType.kCCDTObject, defaultLocale)

            if (locCacheControl != null) {
                writeCacheControl(maffRootDir, locCacheControl)
            }
        } catch (e: IOException) {
            Logger2.error(LOG_TAG, "Exception in executeTranslationHttpRequestAndProcessResult() ", e)
            throw TranslationApiException(e)
        } catch (e: JsonSyntaxException) {
            Logger2.error(LOG_TAG, "Exception in executeTranslationHttpRequestAndProcessResult() ", e)
            throw TranslationApiException(e)
        } catch (e: ADPNetworkException) {
            Logger2.error(LOG_TAG, "Exception in executeTranslationHttpRequestAndProcessResult() ", e)
            throw TranslationApiException(e)
        }

    }

    /**
     * Staging mode makes loadMaff always install into the cache root and clean other mini-apps on
     * an ETag change. The extracted miniapp.maff directory is then copied to cache
     * root/specialDirName, and every listed failure is wrapped in MaffLoadException.
     */
    @Throws(MaffLoadException::class)
    fun loadSpecialMaffFromUrl(maffUrl: URL, specialDirName: String) {
        try {
            Logger2.debug(LOG_TAG, "loadSpecialMaffFromUrl() maffUrl = $maffUrl")
            val maffPath = loadMaff(maffUrl, true)
            copySpecialDir(File(maffPath), specialDirName)
        } catch (e: IOException) {
            Logger2.error(LOG_TAG, "Error in loadSpecialMaffFromUrl()", e)
            throw MaffLoadException(e)
        } catch (e: MaffExtractionException) {
            Logger2.error(LOG_TAG, "Error in loadSpecialMaffFromUrl()", e)
            throw MaffLoadException(e)
        } catch (e: ExecutionException) {
            Logger2.error(LOG_TAG, "Error in loadSpecialMaffFromUrl()", e)
            throw MaffLoadException(e)
        } catch (e: InterruptedException) {
            Logger2.error(LOG_TAG, "Error in loadSpecialMaffFromUrl()", e)
            throw MaffLoadException(e)
        } catch (e: TimeoutException) {
            Logger2.error(LOG_TAG, "Error in loadSpecialMaffFromUrl()", e)
            throw MaffLoadException(e)
        } catch (e: NoSuchMethodError) {
            Logger2.error(LOG_TAG, "Error in loadSpecialMaffFromUrl()", e)
            throw MaffLoadException(e)

        }

    }

    /**
     * Removes only cacheDir/cordova; an IOException is logged and not thrown.
     */
    fun cleanSharedCordovaFolder() {
        Logger2.debug(LOG_TAG, "cleanSharedCordovaFolder()  " + cacheDir.absolutePath)
        try {
            val cordovaFolder = File(cacheDir, ASSETS_CORDOVA_DIR)
            Utils.deleteDirectory(cordovaFolder)
        } catch (e: IOException) {
            Logger2.error(LOG_TAG, "Error deleting cordova folder in $cacheDir", e)
        }

    }

    /**
     * Both roots are cleared, so staged downloads waiting for installStagedMaffs are dropped as
     * well.
     */
    fun deleteAllCachedMiniApps() {
        Logger2.debug(LOG_TAG, "Deleting all cached Mini Apps!")
        MaffUtils.clearDirectory(this.cacheDir)
        MaffUtils.clearDirectory(this.stagingDir)
    }

    // Moves every staged maff into the cache root, replacing what was cached there
    fun installStagedMaffs() {
        // Each staged subdirectory has the same hashed name as its cache counterpart, which is how
        // the target is found. The target is emptied completely, including its CacheControl.xml,
        // then the staged entries are moved by renameTo.
        Logger2.debug(LOG_TAG, "MaffManager installMaffs - BEGIN")

        // Copy entire folder structure from staging into cache
        stagingDir.listFiles()?.map { srcRoot ->
            val cacheRoot = File(this.cacheDir, srcRoot.name)
            // mkdir creates one level only, so this fails if cacheDir itself is missing, and that
            // entry is skipped with a warning.
            if (cacheRoot.exists() || cacheRoot.mkdir()){

                cacheRoot.listFiles()?.forEach { file ->
                    if (file.isDirectory){
                        try {
                            // delete each maff directory from the cache
                            Utils.deleteDirectory(file)
                        } catch (e: IOException) {
                            Logger2.error(LOG_TAG, "Exception cleaning up existing mini-apps in installStagingMaffs()", e)
                        } catch (e: IllegalArgumentException) {
                            Logger2.error(LOG_TAG, "Exception cleaning up existing mini-apps in installStagingMaffs()", e)
                        }

                    } else {
                        file.delete()
                    }
                }

                // When renameTo returns false the entry stays in staging, only a warning is
                // logged, and the cache root is left without it.
                srcRoot.listFiles()?.forEach { file ->
                    // Move the file to the destination directory
                    val fileMoved = file.renameTo(File(cacheRoot, file.name))
                    if (fileMoved) {
                        Logger2.debug(LOG_TAG, "File moved successfully: ${file.name}")
                    } else {
                        Logger2.warn(LOG_TAG, "Failed to move file: ${file.name}")
                    }
                }

                // delete the original staging directory
                srcRoot.delete()
            } else {
                Logger2.warn(LOG_TAG, "MaffManager installMaffs - unable to create ${cacheRoot.name} in file system!")
            }
        }
    }

    /**
     * Copies the bundled "locales" asset folder into cacheDir/locales and throws RuntimeException
     * when MaffUtils reports failure.
     */
    fun copyLocalesAssets() {
        Logger2.debug(LOG_TAG, "App Cache Directory = " + this.cacheDir.absolutePath)
        val localesParentDir = File(cacheDir, ASSETS_LOCALES_DIR)

        // Copy Locale Files from Assets to internal storage
        if(!MaffUtils.copyAssetDirToPath(application, LOCALES_ASSETS_ROOT, localesParentDir)) {
            throw RuntimeException("Unable to copy the assets locales directory to app ")
        }
    }

    /**
     * Only ExpirationDate, LanguageCode and ETag are read; the four numeric fields are passed as
     * 0. Any failure yields null, so the caller then sends no stored ETag.
     */
    private fun readCacheControl(maffUrl: URL): CacheControl? {

        val cacheControlFile = getCacheControlFile(maffUrl)
        val cc: CacheControl

        if (cacheControlFile.exists()) {
            try {
                val props = Properties()
                FileInputStream(cacheControlFile).use {
                    props.loadFromXML(it)
                }

                // A file without ExpirationDate passes null to parse, which raises the
                // NullPointerException caught below, so its ETag is not used either.
                cc = CacheControl.fromFields(
                        0,
                        0,
                        0,
                        0,
                        synchronized(DATE_FORMAT) { DATE_FORMAT.parse(props.getProperty("ExpirationDate")) },
                        CacheControl.CacheDataType.kCCDTObject,
                        props.getProperty("LanguageCode"),
                        props.getProperty("ETag")
                )

                return cc
            } catch (e: FileNotFoundException) {
                Logger2.error(LOG_TAG, "FileNotFoundException loading cache control file: ", e)
                return null
            } catch (e: InvalidPropertiesFormatException) {
                Logger2.error(LOG_TAG, "InvalidPropertiesFormatException loading cache control file: ", e)
                return null
            } catch (e: IOException) {
                Logger2.error(LOG_TAG, "IOException loading cache control file: ", e)
                return null
            } catch (e: ParseException) {
                Logger2.error(LOG_TAG, "ParseException loading cache control file: ", e)
                return null
            } catch (e: java.lang.NullPointerException) {
                Logger2.logThrowable(LOG_TAG, e)
                return null
            }

        } else {
            return null
        }
    }

    /**
     * Priority: the fixed fake value when useFakeEtag is set, then the stored ETag, then "" for
     * missing metadata or a null eTag.
     */
    private fun getEtagForCache(cacheControl: CacheControl?): String {
        val etag: String

        etag = if (useFakeEtag) {
            // If we're using a fake etag, use that
            "1234fake-etag5"
        } else if (cacheControl != null) {
            cacheControl.eTag ?: ""
        } else {
            ""
        }
        Logger2.debug(LOG_TAG, "MAFF ETag = $etag")

        return etag
    }

    /**
     * Staging and cache roots use the same hashed name for a URL; installStagedMaffs depends on
     * this match.
     */
    private fun stagingDirFor(maffUrl: URL): File {
        return fileFor(maffUrl, stagingDir)
    }

    private fun cacheDirFor(maffUrl: URL): File {
        return fileFor(maffUrl, cacheDir)
    }

    private fun findMaffFileForUrl(maffUrl: URL): File? {

        return findMaffFile(cacheDirFor(maffUrl))
    }

    /**
     * The parameter shadows the cacheDir field and is the per-URL root here; null input and a
     * missing miniapp.maff both give null.
     */
    private fun findMaffFile(cacheDir: File?): File? {
        if (cacheDir != null) {
            val maffFile = getMaffFile(cacheDir)

            if (maffFile.exists()) {
                return maffFile
            } else {
                Logger2.debug(LOG_TAG, "Maff file does not exist: $maffFile")
                return null
            }
        } else {
            return null
        }
    }

    private fun getMaffFile(maffRootDir: File): File {
        return File(maffRootDir, MAFF_NAME)
    }

    /**
     * Metadata is always read from the cache root, never from staging.
     */
    private fun getCacheControlFile(maffUrl: URL): File {
        val cacheDir = cacheDirFor(maffUrl)
        return File(cacheDir, MAFF_CACHE_FILE)
    }

    /**
     * The list built here holds the directories to keep: the roots for the session's locales,
     * common and auth-app URLs, plus the shared common, cordova and locales folders. Everything
     * else directly under cacheDir is deleted. A null, empty or malformed URL simply adds nothing,
     * so that URL's root is deleted too. Staging is not touched.
     */
    private fun cleanAllCachedMiniApps() {

        var originalUrlString = mSessionManager.getLocalesMaffUrl()
        val originalCommonUrlString = mSessionManager.getCommonMaffUrl()

        Logger2.debug(LOG_TAG, "We clean up all cached mini-apps before continuing")

        var originalCacheDir: File? = null

        if (originalUrlString != null && !originalUrlString.isEmpty()) {
            try {
                originalCacheDir = cacheDirFor(URL(originalUrlString))
            } catch (e: MalformedURLException) {
                Logger2.error(LOG_TAG, "Exception but continuing - ", e)
                originalCacheDir = null
            }

        }
        // if originalCacheDir is null, you can continue fetching as this is just a precaution of cleaning
        // up the original Maff

        var originalCordovaCacheDir: File? = null

        if (originalCommonUrlString != null && !originalCommonUrlString.isEmpty()) {
            try {
                originalCordovaCacheDir = cacheDirFor(URL(originalCommonUrlString))
            } catch (e: MalformedURLException) {
                Logger2.error(LOG_TAG, "Exception but continuing - ", e)
                originalCordovaCacheDir = null
            }

        }

        originalUrlString = mSessionManager.getAuthAppUrlForRealm()
        var originalAuthCacheDir: File? = null

        if (originalUrlString != null && !originalUrlString.isEmpty()) {
            try {
                originalAuthCacheDir = cacheDirFor(URL(originalUrlString))
            } catch (e: MalformedURLException) {
                Logger2.error(LOG_TAG, "Exception but continuing - ", e)
            }

        }

        val staleDirectories = ArrayList<File>()

        originalCacheDir?.let {
            staleDirectories.add(it)
        }
        originalCordovaCacheDir?.let {
            staleDirectories.add(it)
        }
        originalAuthCacheDir?.let {
            staleDirectories.add(it)
        }

        // These are built as File(cacheDir, name), the same way listFiles builds its entries, so
        // File.equals matches them in deleteStaleCacheDirs.
        staleDirectories.add(File(cacheDir, "common"))
        staleDirectories.add(File(cacheDir, "cordova"))
        staleDirectories.add(File(cacheDir, "locales"))

        deleteStaleCacheDirs(staleDirectories)

    }

    /**
     * Membership uses File.equals, which compares path strings, so a keep entry must be built from
     * the same cacheDir path. Each failed deletion is logged and the loop moves on to the next
     * entry.
     */
    private fun deleteStaleCacheDirs(keepDirs: List<File>) {

        cacheDir.listFiles()?.forEach { file ->
            if (!keepDirs.contains(file)){
                try {
                    // delete each maff file from the cache
                    Utils.deleteDirectory(file)
                } catch (e: IOException) {
                    Logger2.error(LOG_TAG, "Error deleting cache dir - ", e)
                } catch (e: IllegalArgumentException) {
                    Logger2.logThrowable(LOG_TAG, e)
                }
            }
        }
    }

    /**
     * The target is created if missing and then deleted, and the copy runs only when the source
     * exists and deletion really removed the target. That way files absent from the new source do
     * not linger. The copyRecursively result is ignored.
     */
    private fun copySpecialDir(dirToCopyFrom: File, copiedDirName: String) {

        val miniAppCacheDir = MaffUtils.getMiniAppCacheDir(application)

        val dirToCopyTo = File(miniAppCacheDir, copiedDirName)

        if (!dirToCopyTo.exists()) {
            dirToCopyTo.mkdir()
        }

        if (dirToCopyFrom.exists() && dirToCopyTo.exists()) {
            // remove the previous copy before copying again
            Utils.deleteDirectory(dirToCopyTo)

            if (!dirToCopyTo.exists()) {
                dirToCopyFrom.copyRecursively(dirToCopyTo)
            }
        }
    }

    /**
     * Expects an object with "lang", "defaultRealm" and "tokens", where tokens maps each key to an
     * object of realm to value. The prefix is the part of lang before "-", with "en" becoming
     * "en-US". For example, "fr-CA" with key "home" gives "fr_home.json" for the default realm and
     * "fr_home_x.json" for realm "x"; "en-GB" gives "en-US_home.json". Existing files are
     * overwritten.
     */
    @Throws(IOException::class)
    private fun writeLocaleFiles(json: String, localPath: File): File {

        Logger2.debug(LOG_TAG, "rewriteLocalsFilesWithTranslationApiResults() json = $json | localPath = ${localPath.absolutePath}")

        if (!localPath.exists()) {
            localPath.mkdir()
        }
        val gson = GsonBuilder().create()

        val adpWrapper = JsonParser.parseString(json).asJsonObject
        val language = adpWrapper.get("lang").asString

        var lang = language

        // Example:  "en-US"
        if (language.contains("-")) {

            val endIndex = language.indexOf("-")
            lang = language.substring(0, endIndex)
        }

        val defaultRealm = adpWrapper.get("defaultRealm").asString

        val tokens = adpWrapper.getAsJsonObject("tokens")

        // English locale files use the en-US prefix
        if(lang.equals("en", ignoreCase = true)) {
            lang = "en-US"
        }

        for ((key, value) in tokens.entrySet()) {

            Logger2.debug(LOG_TAG, "Updating locale file: $key")
            val tokensForRealm = value.asJsonObject

            for ((key1, value1) in tokensForRealm.entrySet()) {

                val localeFile: File
                if(key1.equals(defaultRealm, ignoreCase = true)) {
                    localeFile = File(localPath, "%s_%s.json".format(lang, key))
                } else {
                    localeFile = File(localPath, "%s_%s_%s.json".format(lang, key, key1))
                }

                // File names come from keys in the response body, so a key containing ".." or "/"
                // could resolve outside localPath; such entries are skipped rather than written.
                if (!isWithinDirectory(localPath, localeFile)) {
                    Logger2.warn(LOG_TAG, "Skipping locale file outside of ${localPath.absolutePath}: ${localeFile.name}")
                    continue
                }

                FileWriter(localeFile, false).use {
                    gson.toJson(value1, it)
                }
            }
        }
        return localPath
    }

    /**
     * Canonical paths resolve ".." and symbolic links. Path.startsWith compares whole name
     * elements, so "/a/locales2/x.json" is not inside "/a/locales".
     */
    @Throws(IOException::class)
    private fun isWithinDirectory(baseDir: File, file: File): Boolean {
        val basePath = baseDir.canonicalFile.toPath()
        return file.canonicalFile.toPath().startsWith(basePath)
    }

    /**
     * Searches the extracted maff for the named file and, if found, copies the "www" asset path to
     * that file's location. It returns false when the file is absent, and loadMaff ignores the
     * result.
     */
    private fun replaceCordovaJs(maffRoot: File): Boolean {

        val oldFilenameToReplace = "cordova-2.3.0.js"
        val oldCordovaFile = MaffUtils.findFileInDirectory(maffRoot, oldFilenameToReplace)

        if (oldCordovaFile != null) {
            Logger2.debug(LOG_TAG, "! Found old cordova JS file to replace: " + oldCordovaFile.absolutePath)
            return MaffUtils.copyAssetDirToPath(application, CORDOVA_ASSETS_ROOT, oldCordovaFile)
        } else {
            return false
        }

    }

    companion object {

        private const val LOG_TAG = "MaffManager"
        private const val MINI_APP_ASSETS_COMMON_DIR = "common"
        /**
         * Resolved under the app's filesDir, not under the mini-app cache root.
         */
        private const val STAGING_ROOT_NAME = "MiniAppStaging_1"
        private const val MAFF_NAME = "miniapp.maff"
        private const val MAFF_CACHE_FILE = "CacheControl.xml"
        private const val LOCALES_ASSETS_ROOT = "locales"
        private const val CORDOVA_ASSETS_ROOT = "www"
        private const val ASSETS_COMMON_DIR = "common"
        private const val ASSETS_LOCALES_DIR = "locales"
        private const val ASSETS_CORDOVA_DIR = "cordova"
        private const val LOCALES_RELATIVE_PATH = "../locales"
        private const val COMMON_RELATIVE_PATH = "../common"
        private const val CORDOVA_RELATIVE_PATH = "../cordova"

        /**
         * Shared by all instances and threads, including background refreshes on the IO
         * dispatcher; every use locks on it because SimpleDateFormat is not thread-safe.
         */
        private val DATE_FORMAT = SimpleDateFormat("yyyy-MM-dd HH:mm:ss")

        /**
         * Both roots use this, so one URL maps to the same subdirectory name in cache and staging.
         */
        private fun fileFor(url: URL, dir: File): File {
            return File(dir, hashedName(url))
        }

        /**
         * The key is "host_path", so port, query and fragment are ignored and URLs differing only
         * in those share a directory. Utils.md5 of the key is used; if hashing throws, the key
         * with "/" replaced by "_" is kept instead. For example, host "a" and path "/x/y.maff"
         * give "a_/x/y.maff", with the fallback "a__x_y.maff".
         */
        private fun hashedName(url: URL): String {
            val toHashString = "%s_%s".format(url.host, url.path)
            var crc = toHashString.replace("/", "_")

            try {
                crc = Utils.md5(toHashString)
            } catch (e: NoSuchAlgorithmException) {
                Logger2.warn(LOG_TAG, "Exception creating hash for path name, using un-hashed version")
                Logger2.logThrowable(LOG_TAG, e)
            } catch (e: UnsupportedEncodingException) {
                Logger2.warn(LOG_TAG, "Exception creating hash for path name, using un-hashed version")
                Logger2.logThrowable(LOG_TAG, e)
            }

            Logger2.debug(LOG_TAG, "Hash: $crc for URL: $url")
            return crc
        }
    }

}
