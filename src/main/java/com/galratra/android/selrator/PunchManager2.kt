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
import com.galratra.android.selrator.model.Punch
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
import java.util.TimeZone

/**
 * The default methods handle encrypted file storage. Implementers supply the key, the template
 * directory and the punch state.
 */
interface PunchManager2 {

    /**
     * Returns false and writes nothing when getEncryptionKey gives null.
     */
    fun saveEncrypted(filePath: File, dataToSave: Any): Boolean =
        encryptAndSave(filePath, getEncryptionKey(), dataToSave)

    fun loadDecrypted(filePath: File): Any? =
        loadAndDecrypt(filePath, getEncryptionKey())

    /**
     * Method to serialize object into encrypted file, using encryption key.
     */
    fun encryptAndSave(filePath: File, key: Key?, dataToSave: Any): Boolean {
        if (key != null) {
            try {
                // Wrapping order is object stream, then cipher stream, then file. use closes the
                // outermost, flushing through the cipher. Opening the file truncates any earlier
                // content. Only IOException is caught; other exceptions propagate.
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
        // A missing file or a null key returns null without touching the disk.
        if (filePath.isFile && key != null) {
            try {
                ObjectInputStream(
                    KeyedCipher.fromKey(key).decryptStream(
                        FileInputStream(filePath)
                    )
                ).use { result = it.readObject() }
                return result
            } catch (e: Exception) {
                Logger2.logger.warn("SelraTorManager", "Could not open file: ", e)
                if (filePath.exists()) {
                    Logger2.logger.info("SelraTorManager", "Could not use file - destroyed.")
                    filePath.delete()
                }
            }
        }
        return result
    }

    /**
     * The name is the SHA-256 of key plus the optional suffix s. If hashing fails, the raw key is
     * used and the suffix is dropped.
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

    /**
     * Makes sure filesDir/offline_punch is a directory, then registers it. On either failure it
     * returns early without calling setPunchTemplateDir, so the previous template directory stays.
     */
    fun createDataDirIfNotExists(context: Context) {
        Logger2.logger.debug("PunchManager", "createDataDirIfNotExists: creating file")
        val punchFile = "offline_punch"
        val parentDirectory = context.filesDir

        var fileExists = false
        var isDirectory = false
        val file = File(parentDirectory, punchFile)
        fileExists = file.exists()
        isDirectory = file.isDirectory
        // A plain file with the directory's name would block mkdirs, so it is removed first.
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
        setPunchTemplateDir(file)
        Logger2.logger.debug("PunchManager", "assigned punchTemplateDir to: " + file.absoluteFile)
    }

    fun refreshLastTimePunchTime()
    fun getUserTimeZone(): TimeZone
    fun setDurationUntilNextPunch(timeInMillis: Long)
    fun getDurationUntilNextPunch(): Long
    fun getPunchSyncDurationEstimate(): Long
    fun getPunchTemplateDir(): File?
    fun setPunchTemplateDir(dir: File)
    fun shouldSyncPunches(tokenAuth: MobileTokenManager) : Boolean
    suspend fun refreshRecentPunches(tokenAuth: MobileTokenManager)
    suspend fun refreshMeta(tokenAuth: MobileTokenManager)
    fun hasAdvancedClockOptions(vararg workAssignmentId: String): Boolean
    suspend fun getTransferCodes(tokenAuth: MobileTokenManager, businessKey: Int?)
    suspend fun getWorkActivity(tokenAuth: MobileTokenManager, businessKey: Int?)
    fun getClockHrefPattern(): String
    fun getPunchCount(): Long
    fun getPunchActions(): List<PunchActionWithTransform>
    fun deviceTimeChanged()
    fun getTransferTitle(transferTitleCode: String): String
    fun updateSelectedMultipositionId(multiPositionId: String?)
    fun getWorkAssignmentList(): MutableList<WorkAssignment>?
    fun getSelectedMultipositionId(): String?
    fun isAddPunchAvailable(): Boolean
    fun getMetaTimestamp(): Long
    fun updateRecentTransfers(transferCode: String)
    fun getRecentTransfers(): String
    /**
     * A null key makes saveEncrypted return false and loadDecrypted return null.
     */
    fun getEncryptionKey(): Key?
    fun getPunches(): ArrayList<Punch>
    fun getLastClockEntry(): LastClockEntry?
    fun calcAdjustedTime(reportedTime: Long) : Long
    fun saveClockSessionAttributes(serverSession: ServerSession)
    fun getLocationTrackingIndicator(): Boolean

    /**
     * The annotation declares the exception for Java callers, since Kotlin has no checked
     * exceptions.
     */
    @Throws(SelraTorException::class)
    fun buildPunch(punchAction: Int, geoFenceBoundaryDetail: GeoFenceBoundaryDetail): ClockPunch

}
