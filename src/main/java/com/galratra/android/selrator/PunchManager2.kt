/*
 * Declares the contract of a punch manager and supplies default helpers for its on-device storage.
 * Objects are written by Java serialization through a KeyedCipher stream built from a Key and read
 * back the same way; saveEncrypted and loadDecrypted bind these to the implementation's
 * encryptionKey. createDataDirIfNotExists prepares an offline_punch directory under the app's
 * files directory and hands it to setPunchTemplateDir. The abstract members covering meta data,
 * punch queueing, timing and transfer codes are left to implementing classes.
 */
package com.galratra.android.selrator

import android.content.Context
import app.crypto.KeyedCipher
import logging.Logger2
import app.util.Utils
import com.galratra.android.models.journey.ServerSession
import com.galratra.android.networking.tokenauth.MobileTokenManager
import com.galratra.android.selrator.model.ClockPunch
import com.galratra.android.selrator.model.GeoFenceBoundaryDetail
import com.galratra.android.selrator.model.LastClockEntry
import com.galratra.android.selrator.model.ListItem
import com.galratra.android.selrator.model.OneOf
import com.galratra.android.selrator.model.PunchResponse
import com.galratra.android.selrator.model.AdvanceClockOptionsCommentsData
import com.galratra.android.selrator.model.PunchActionWithTransform
import com.galratra.android.selrator.model.WorkAssignment
import com.galratra.android.selrator.model.SelraTorException
import java.io.File
import java.io.FileInputStream
import java.io.FileOutputStream
import java.io.IOException
import java.io.ObjectInputStream
import java.io.ObjectOutputStream
import java.io.UnsupportedEncodingException
import java.security.Key
import java.security.NoSuchAlgorithmException
import java.util.Date
import java.util.TimeZone

interface PunchManager2 {

    /**
     * Returns false without writing when encryptionKey is null.
     */
    fun saveEncrypted(filePath: File, dataToSave: Any): Boolean =
        encryptAndSave(filePath, encryptionKey, dataToSave)

    /**
     * Returns null when encryptionKey is null or the file is missing or cannot be read back.
     */
    fun loadDecrypted(filePath: File): Any? =
        loadAndDecrypt(filePath, encryptionKey)

    /**
     * Method to serialize object into encrypted file, using encryption key.
     */
    fun encryptAndSave(filePath: File, key: Key?, dataToSave: Any): Boolean {
        // A null key skips the write and returns false, leaving any existing file alone. Closing
        // the object stream in use also closes the cipher and file streams beneath it.
        // NotSerializableException is an IOException, so data that cannot be serialized is logged
        // and yields false, while other exception types reach the caller.
        if (key != null) {
            try {
                ObjectOutputStream(
                    KeyedCipher.fromKey(key).encryptStream(
                        FileOutputStream(filePath)
                    )
                ).use { out -> out.writeObject(dataToSave) }
                return true
            } catch (e: IOException) {
                Logger2.logger.error("SelraTorManager", "Could not save file: ", e)
            }
        }
        return false
    }

    /**
     * Method to deserialize object from encrypted file, using encryption key.
     */
    fun loadAndDecrypt(filePath: File, key: Key?): Any? {
        Logger2.logger.debug("SelraTorManager", "File path = $filePath")
        var result: Any? = null
        // Both a regular file and a key are required; otherwise null is returned without touching
        // the disk. The nested use blocks close the object and cipher streams before the file
        // stream.
        if (filePath.isFile && key != null) {
            try {
                FileInputStream(filePath).use { fileIn ->
                    KeyedCipher.fromKey(key).decryptStream(fileIn).use { cipherIn ->
                        ObjectInputStream(cipherIn).use { result = it.readObject() }
                    }
                }
                return result
            } catch (e: Exception) {
                Logger2.logger.warn("SelraTorManager", "Could not open file: ", e)
                // Any exception while opening, decrypting or reading deletes the file, so later
                // loads find nothing rather than the same unreadable data; the method then returns
                // result, which stays null unless readObject had already finished.
                if (filePath.exists()) {
                    Logger2.logger.info("SelraTorManager", "Could not use file - destroyed.")
                    filePath.delete()
                }
            }
        }
        return result
    }

    /**
     * Builds a name from the hash of key with s appended, so key user1 and s .dat give the hash of
     * user1 followed by .dat. If hashing throws either checked exception, the plain key is
     * returned and s is dropped.
     */
    fun getValidFilenameForKey(key: String, s: String?): String {
        var result = key
        try {
            result = Utils.sha256(key) + if (s != null) s else ""
        } catch (e: NoSuchAlgorithmException) {
            Logger2.logger.error(
                "SelraTorManager",
                "getValidFilenameForKey: Error creating hashed file name: ",
                e
            )
        } catch (e: UnsupportedEncodingException) {
            Logger2.logger.error(
                "SelraTorManager",
                "getValidFilenameForKey: Error creating hashed file name: ",
                e
            )
        }
        return result
    }

    fun createDataDirIfNotExists(context: Context) {
        Logger2.logger.debug("PunchManager", "createDataDirIfNotExists: creating file")
        val punchFile = "offline_punch"
        val parentDirectory = context.filesDir

        var fileExists = false
        var isDirectory = false
        val file = File(parentDirectory, punchFile)
        fileExists = file.exists()
        isDirectory = file.isDirectory
        // A regular file holding the name is removed first so mkdirs can create the directory
        // there; if removal or creation fails, the method returns before setPunchTemplateDir and
        // the directory set earlier is left in place.
        if (fileExists && !isDirectory) {
            //file exists but is not a directory. Delete it
            if (!file.deleteRecursively()) {
                Logger2.logger.debug("PunchManager", "  Unable to remove existing file.")
                return
            }
            fileExists = false
        }

        if (!fileExists) {
            // Path doesn't exist, try creating it
            if (!file.mkdirs()) {
                Logger2.logger.debug("PunchManager", "    Unable to create directory")
                return
            } else {
                Logger2.logger.debug("PunchManager", "created directory: " + file.absoluteFile)
            }
        }
        // Reached only when the directory already existed or was just created.
        setPunchTemplateDir(file)
        Logger2.logger.debug("PunchManager", "assigned punchTemplateDir to: " + file.absoluteFile)
    }

    /**
     * Read by saveEncrypted and loadDecrypted; null makes both return without touching any file.
     */
    val encryptionKey: Key?
    val encryptionKeyString: String?
    val minPunchFrequencyTime: Long
    val clockHrefPattern: String
    val clockOperationId: String
    val locationTrackingIndicator: Boolean
    val metaUri: String
    val metaTimestamp: Long
    val lastClockEntry: LastClockEntry?

    suspend fun addPunch(clockPunch: ClockPunch, tokenAuth: MobileTokenManager?): PunchResponse
    fun parseValidPunchActions(): List<PunchActionWithTransform>?
    fun deviceTimeChanged()
    fun calcAdjustedTime(inTime: Long): Long
    fun calcAdjustedDate(inDate: Date): Date
    fun getHeaderField(): String
    fun getAddPunchAvailabilityStatus(): SelraTorMessage?
    fun setAddPunchAvailabilityStatus(value: SelraTorMessage)
    fun getAvailabilityStatus(): SelraTorMessage
    fun clearUserData()
    fun getCommentsData(actionIndex: Int?): AdvanceClockOptionsCommentsData?
    fun getDurationUntilNextPunch(): Long
    fun setDurationUntilNextPunch(duration: Long)
    fun getEntryOverrideCodeItems(actionIndex: Int?): List<OneOf>
    fun getEntryOverrideCodeWorkTypeItems(actionIndex: Int?): List<ListItem>
    fun getMeta(associateOid: String, multipositionWorkerId: String?): String?
    fun getMeta(): String?
    fun haveMeta(associateOid: String, multipositionWorkerId: String?): Boolean
    fun haveMetaForLastLoggedInUser(): Boolean
    fun getPunchQueueExpireTime(): Long
    fun setPunchQueueExpireTime(value: Long)
    fun getPunchFrequencyTime(): Long
    fun setMinPunchFrequencyTime(minPunchFrequencyTime: Long)
    fun getPunchTemplateDir(): File?
    fun setPunchTemplateDir(punchTemplateDir: File?)
    fun getPunchButtonText(): String
    fun getPunchActions(): List<PunchActionWithTransform>
    fun getPunchCount(): Long
    fun getPunches(): ArrayList<ClockPunch>
    fun getPunchSyncDurationEstimate(): Long
    fun getPunchJsonAsString(clockPunch: ClockPunch): String
    fun getSelectedMultipositionId(): String?
    fun updateSelectedMultipositionId(id: String)
    suspend fun getTransferCodes(tokenAuth: MobileTokenManager?, actionIndex: Int?)
    suspend fun getWorkActivity(tokenAuth: MobileTokenManager?, actionIndex: Int?)
    fun getUserTimeZone(): TimeZone
    fun getTransferTitle(defaultValue: String): String
    fun getWorkAssignmentList(): MutableList<WorkAssignment>?
    fun getRecentTransfers(): String?
    fun haveRecentTransfers(): Boolean?
    fun updateRecentTransfers(transferStr: String)
    fun isAvailable(): Boolean
    fun isAddPunchAvailable(): Boolean
    fun refreshLastTimePunchTime()
    suspend fun refreshMeta(tokenAuth: MobileTokenManager?): OperationResult
    suspend fun refreshRecentPunches(tokenAuth: MobileTokenManager?): Boolean
    fun hasAdvancedClockOptions(vararg argValues: String): Boolean
    fun canRemovePunch(): Boolean
    fun removePunch(clockPunch: ClockPunch): Boolean
    fun saveClockSessionAttributes(serverSession: ServerSession?)
    fun shouldSyncPunches(tokenAuth: MobileTokenManager?): Boolean
    fun isClockTransferEnabled(): Boolean
    fun wipeDataOnUserChange(associateOid: String)

    /**
     * The annotation exposes SelraTorException as a checked exception to Java callers.
     */
    @Throws(SelraTorException::class)
    fun buildPunch(actionIndex: Int, geoFenceDetail: GeoFenceBoundaryDetail?): ClockPunch

}
