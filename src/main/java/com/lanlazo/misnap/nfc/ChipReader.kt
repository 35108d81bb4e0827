/*
 * Wraps an NFC identity-document chip in a jmrtd card service and exposes the steps to open it,
 * unlock it, read its files and run chip and active authentication. setUp must run first, because
 * every other method uses the lateinit fields it fills. A caller then opens the service, tries
 * PACE or BAC, selects the applet with the PACE outcome, and reads files. Each file read maps a
 * CardFileId through DataGroupMapper for the current docType and turns any failure into an
 * NfcReadException with a short code. Each unlock step reports its outcome as an UnlockResult and
 * does not throw, except for the key-type check in doPace.
 */
package com.lanlazo.misnap.nfc

import android.nfc.tech.IsoDep
import com.lanlazo.misnap.core.MiSnapSettings
import com.lanlazo.misnap.nfc.document.BapKey
import com.lanlazo.misnap.nfc.document.CardActiveAuthenticationDetails
import com.lanlazo.misnap.nfc.document.CardAdditionalSecurityDetails
import com.lanlazo.misnap.nfc.document.CardFileId
import com.lanlazo.misnap.nfc.document.CardHolderPhoto
import com.lanlazo.misnap.nfc.document.CardHolderSignature
import com.lanlazo.misnap.nfc.document.CardSecurityDocumentObject
import com.lanlazo.misnap.nfc.document.DocumentDetails
import com.lanlazo.misnap.nfc.document.OptionalDocumentDetails
import com.lanlazo.misnap.nfc.document.DocumentSummary
import com.lanlazo.misnap.nfc.document.EuDlCardService
import com.lanlazo.misnap.nfc.document.IcaoCardAdditionalDetails
import com.lanlazo.misnap.nfc.document.IcaoCardHolderAdditionalDetails
import com.lanlazo.misnap.nfc.document.NfcFileFactory
import com.lanlazo.misnap.nfc.document.toHexString
import java.security.PublicKey
import java.security.SecureRandom
import net.sf.scuba.smartcards.CardService
import net.sf.scuba.smartcards.CardServiceException
import org.jmrtd.AbstractMRTDCardService
import org.jmrtd.AccessDeniedException
import org.jmrtd.AccessKeySpec
import org.jmrtd.BACKey
import org.jmrtd.PACEKeySpec
import org.jmrtd.PassportService
import org.jmrtd.Util
import org.jmrtd.lds.ChipAuthenticationInfo
import org.jmrtd.lds.ChipAuthenticationPublicKeyInfo
import org.jmrtd.lds.PACEInfo
import org.jmrtd.protocol.EACCAResult

/**
 * Holds per-session state that setUp fills, so one instance serves one tag connection at a time;
 * calling any other method before setUp throws UninitializedPropertyAccessException.
 */
internal class ChipReader {
    lateinit var cardService: AbstractMRTDCardService
    lateinit var nfcFileUtil: NfcFileFactory
    private lateinit var accessKey: AccessKeySpec
    private lateinit var docType: MiSnapSettings.Nfc.Advanced.DocType

    companion object {

    }

    /**
     * Carries one of the codes "Read", "NotPresent" or "Connection" chosen by handleException, or
     * "Read" when a reader returns null.
     */
    class NfcReadException(val mibiError: String) : Exception()

    enum class UnlockResult {
        FAILED,
        ACCESS_DENIED,
        CONNECTION_LOST,
        UNLOCKED,
        BAC,
        PACE_IM,
        PACE_GM,
        PACE_CAM;

        /**
         * Five values count as unlocked: the generic UNLOCKED plus each concrete protocol result;
         * FAILED, ACCESS_DENIED and CONNECTION_LOST do not.
         */
        fun isUnlocked() = listOf(UNLOCKED, BAC, PACE_IM, PACE_GM, PACE_CAM).contains(this)
    }

    fun setUp(
        isoDep: IsoDep,
        accessKeySpec: AccessKeySpec,
        docType: MiSnapSettings.Nfc.Advanced.DocType
    ) {
        // The raw IsoDep service is wrapped below; the two wrappers get identical arguments except
        // the third, 224 for EU_DL and 223 otherwise.
        val cardService = CardService.getInstance(isoDep)

        // instantiate the appropriate card service for the document type
        this.accessKey = accessKeySpec
        this.cardService = if (docType == MiSnapSettings.Nfc.Advanced.DocType.EU_DL) {
            EuDlCardService(
                cardService,
                65536,
                224,
                false,
                true
            )
        } else {
            PassportService(
                cardService,
                65536,
                223,
                false,
                true
            )
        }
        // docType is stored after the service is built; the read methods use it both to pick the
        // file tag and to pick the parser.
        this.docType = docType

        nfcFileUtil = NfcFileFactory()
    }

    /**
     * Any exception while opening is reduced to false, so the caller cannot tell a lost tag from
     * another failure here.
     */
    fun openCardService(): Boolean {
        return try {
            cardService.open()
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * The flag is passed straight to the card service, so the caller must report whether PACE
     * really succeeded before selecting the applet.
     */
    fun selectApplet(paceSucceeded: Boolean): Boolean {
        return try {
            cardService.sendSelectApplet(paceSucceeded)
            true
        } catch (e: Exception) {
            false
        }
    }

    /**
     * A null summary is thrown as "Read" inside the try, so it passes through handleException like
     * any card error and comes out as a fresh NfcReadException.
     */
    fun readTagList(): DocumentSummary {
        return try {
            nfcFileUtil.createDocumentFileReader(
                docType,
                cardService.getInputStream(
                    DataGroupMapper.tagFor(
                        docType,
                        CardFileId.CARD_TAG_LIST
                    )
                )
            ).getSummary() ?: throw NfcReadException("Read")
        } catch (e: Exception) {
            handleException(e)
        }
    }

    fun readAdditionalInfo(): IcaoCardAdditionalDetails {
        return try {
            nfcFileUtil.createCardAdditionalDetailsReader(
                docType,
                cardService.getInputStream(
                    DataGroupMapper.tagFor(
                        docType,
                        CardFileId.CARD_ADDITIONAL_INFO
                    )
                )
            ).read() ?: throw NfcReadException("Read")
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Unlike the other readers here, this one has no null check, so its result goes back as the
     * parser returns it.
     */
    fun readSecurityInfo(): CardAdditionalSecurityDetails {
        return try {
            nfcFileUtil.createSecurityDetailsReader(
                cardService.getInputStream(
                    DataGroupMapper.tagFor(
                        docType,
                        CardFileId.CARD_ADDITIONAL_SECURITY_INFO
                    )
                )
            ).parseSecurityDetails()
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * No null check either; only exceptions raised while opening or parsing the stream reach
     * handleException.
     */
    fun readActiveAuthInfo(): CardActiveAuthenticationDetails {
        return try {
            nfcFileUtil.createDataGroupFile(
                cardService.getInputStream(
                    DataGroupMapper.tagFor(
                        docType,
                        CardFileId.CARD_ACTIVE_AUTH_INFO
                    )
                )
            ).read()
        } catch (e: Exception) {
            handleException(e)
        }
    }

    fun readHolderAdditionalInfo(): IcaoCardHolderAdditionalDetails {
        return try {
            nfcFileUtil.createIcaoOptionalDetailsReader(
                docType,
                cardService.getInputStream(
                    DataGroupMapper.tagFor(
                        docType,
                        CardFileId.HOLDER_ADDITIONAL_INFO
                    )
                )
            ).read() ?: throw NfcReadException("Read")
        } catch (e: Exception) {
            handleException(e)
        }
    }

    fun readHolderBasicInfo(): DocumentDetails {
        return try {
            nfcFileUtil.createLdsDocumentReader(
                docType,
                cardService.getInputStream(
                    DataGroupMapper.tagFor(
                        docType,
                        CardFileId.HOLDER_BASIC_INFO
                    )
                )
            ).read() ?: throw NfcReadException("Read")
        } catch (e: Exception) {
            handleException(e)
        }
    }

    fun readHolderOptionalInfo(): OptionalDocumentDetails {
        return try {
            nfcFileUtil.createPassportDocumentReader(
                docType,
                cardService.getInputStream(
                    DataGroupMapper.tagFor(
                        docType,
                        CardFileId.HOLDER_OPTIONAL_INFO
                    )
                )
            ).read() ?: throw NfcReadException("Read")
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Reads the HOLDER_BIO_IMAGE file through the factory's createSignatureFile parser.
     */
    fun readBioImage(): CardHolderPhoto {
        return try {
            nfcFileUtil.createSignatureFile(
                cardService.getInputStream(
                    DataGroupMapper.tagFor(
                        docType,
                        CardFileId.HOLDER_BIO_IMAGE
                    )
                )
            ).read() ?: throw NfcReadException("Read")
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Reads the HOLDER_SIGNATURE file through the factory's createCardImagesReader parser.
     */
    fun readSignature(): CardHolderSignature {
        return try {
            nfcFileUtil.createCardImagesReader(
                docType,
                cardService.getInputStream(
                    DataGroupMapper.tagFor(
                        docType,
                        CardFileId.HOLDER_SIGNATURE
                    )
                )
            ).read() ?: throw NfcReadException("Read")
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Reads the CARD_SECURITY_DATA_OBJECT file through createImageFile, with no null check.
     */
    fun readSecurityDataObject(): CardSecurityDocumentObject {
        return try {
            nfcFileUtil.createImageFile(
                cardService.getInputStream(
                    DataGroupMapper.tagFor(
                        docType,
                        CardFileId.CARD_SECURITY_DATA_OBJECT
                    )
                )
            ).read()
        } catch (e: Exception) {
            handleException(e)
        }
    }

    /**
     * Proves access by reading and verifying the tag list; a null summary makes requireNotNull
     * throw IllegalArgumentException, which mapException turns into FAILED unless the connection
     * check reports a lost link.
     */
    fun unlock(): UnlockResult {
        return try {
            val tagList = nfcFileUtil.createDocumentFileReader(
                docType,
                cardService.getInputStream(
                    DataGroupMapper.tagFor(
                        docType,
                        CardFileId.CARD_TAG_LIST
                    )
                )
            ).getSummary()
            requireNotNull(tagList).verify()

            UnlockResult.UNLOCKED
        } catch (e: Exception) {
            mapException(e)
        }
    }

    /**
     * Uses the key given to setUp; on success the result is BAC, on error the exception is mapped
     * rather than thrown.
     */
    fun doBac(): UnlockResult {
        return try {
            cardService.doBAC(accessKey)
            UnlockResult.BAC
        } catch (e: Exception) {
            mapException(e)
        }

    }

    /**
     * Treats the PACE file as present when its input stream can be obtained; any exception,
     * including a lost connection, yields false.
     */
    fun isPaceSupported(): Boolean {
        return try {
            cardService.getInputStream(
                DataGroupMapper.tagFor(
                    docType,
                    CardFileId.CARD_SECURITY_INFO_PACE
                )
            )
            true
        } catch (e: Exception) {
            false
        }
    }

    fun doPace(): UnlockResult {
        if (!isPaceSupported()) {
            return UnlockResult.FAILED
        }

        // Kept outside the try, so an unsupported key type throws IllegalArgumentException to the
        // caller instead of becoming an UnlockResult.
        val pacKS = toPaceKeySpec(accessKey)

        try {
            // Opens the same PACE file again, this time to parse it, and keeps only its PACEInfo
            // entries.
            val paceInfos = nfcFileUtil.createCardAccessFile(
                cardService.getInputStream(
                    DataGroupMapper.tagFor(
                        docType,
                        CardFileId.CARD_SECURITY_INFO_PACE
                    )
                )
            ).securityInfos
            .filterIsInstance<PACEInfo>()

            val paceInfo = selectPaceInfo(paceInfos)

            if (paceInfo != null) {
                cardService.doPACE(
                    pacKS,
                    paceInfo.objectIdentifier,
                    PACEInfo.toParameterSpec(paceInfo.parameterId),
                    paceInfo.parameterId
                )

                // The mapping type is derived from the same object identifier used for PACE; if it
                // were null, the !! would throw NullPointerException, which the catch maps to
                // FAILED or CONNECTION_LOST.
                return when (PACEInfo.toMappingType(paceInfo.objectIdentifier)!!) {
                    PACEInfo.MappingType.IM -> UnlockResult.PACE_IM
                    PACEInfo.MappingType.GM -> UnlockResult.PACE_GM
                    PACEInfo.MappingType.CAM -> UnlockResult.PACE_CAM
                }
            }

            // Reached only when selectPaceInfo returns null, which happens when the file has no
            // PACEInfo entries.
            return UnlockResult.FAILED

        } catch (e: Exception) {
            return mapException(e)
        }
    }

    /**
     * Not wrapped in try, so card errors from chip authentication propagate to the caller
     * unchanged.
     */
    fun doChipAuthentication(
        chipAuthenticationInfo: ChipAuthenticationInfo,
        chipAuthenticationPublicKeyInfo: ChipAuthenticationPublicKeyInfo
    ): EACCAResult {
        return cardService.doEACCA(
            chipAuthenticationPublicKeyInfo.keyId,
            chipAuthenticationInfo.objectIdentifier,
            chipAuthenticationPublicKeyInfo.objectIdentifier,
            chipAuthenticationPublicKeyInfo.subjectPublicKey
        )
    }

    fun doActiveAuth(
        publicKey: PublicKey,
        digestAlgorithm: String,
        signatureAlgorithm: String
    ): MiSnapNfcReader.ChipData.AuthenticationData.ActiveAuthInfo {

        // A fresh 8-byte random challenge per call; it is returned in hex with the response so the
        // signature can later be checked against exactly this challenge.
        val challenge = ByteArray(8)
        val rng = SecureRandom()
        rng.nextBytes(challenge)

        val result = cardService.doAA(
            publicKey,
            digestAlgorithm,
            signatureAlgorithm,
            challenge
        )

        // Returns the public key's encoded form, the chip's response and the challenge, all as hex
        // strings.
        return MiSnapNfcReader.ChipData.AuthenticationData.ActiveAuthInfo(
            publicKey.encoded.toHexString(),
            result.response.toHexString(),
            challenge.toHexString()
        )
    }

    private fun toPaceKeySpec(accessKey: AccessKeySpec): PACEKeySpec {
        return when(accessKey) {
            is BapKey -> {
                // drop the first and last characters of the MRZ
                val mrz = accessKey.mrz.substring(1, accessKey.mrz.length - 1)
                val digestAlgoPace = "SHA-1"
                val isLongMRZ = false
                // The key seed is derived from the trimmed MRZ with SHA-1 and the short-MRZ
                // setting, then wrapped in a PACEKeySpec.
                val kSeed = Util.computeKeySeed(mrz, digestAlgoPace, isLongMRZ)

                PACEKeySpec(
                    kSeed,
                    1
                )
            }
            is BACKey -> PACEKeySpec.createMRZKey(accessKey)
            else -> throw IllegalArgumentException("Unexpected accessKey type")
        }
    }

    /**
     * Returns the first entry whose mapping is CAM, otherwise the last entry: [GM, IM] gives IM,
     * while [IM, CAM, GM] gives CAM.
     */
    fun selectPaceInfo(paceInfos: List<PACEInfo>): PACEInfo? {
        if (paceInfos.isEmpty()) return null

        // prefer a chip authentication mapping when the card offers one
        var paceInfo = paceInfos.firstOrNull {
            PACEInfo.toMappingType(it.objectIdentifier) == PACEInfo.MappingType.CAM
        }

        return paceInfo ?: paceInfos.last()
    }

    /**
     * Returns Nothing, so each reader's catch branch type-checks against any return type while
     * always throwing.
     */
    private fun handleException(e: Exception): Nothing {
        val errorCode = try {
            // The connection check runs first, so a lost link is reported as "Connection" even
            // when a status word is also present.
            if (cardService.isConnectionLost(e)) {
                "Connection"
            } else {
                // Only a CardServiceException can carry this status word, so any other exception
                // that is not a lost connection becomes "Read".
                if (e is CardServiceException && e.sw == 0x6a82) { // file not found
                    "NotPresent"
                } else {
                    "Read"
                }
            }
        } catch (lostCheckException: Exception) {
            "Connection"
        }

        throw NfcReadException(errorCode)
    }

    /**
     * Kotlin's when takes the first matching branch, so AccessDeniedException is reported as
     * ACCESS_DENIED before the general CardServiceException branch is considered.
     */
    private fun mapException(e: Exception): UnlockResult {
        return try {
            when(e) {
                is AccessDeniedException -> UnlockResult.ACCESS_DENIED
                is CardServiceException -> {
                    when {
                        // Status word 0x6982 is tested before the connection check, so it yields
                        // ACCESS_DENIED even if the link is also down.
                        e.sw == 0x6982 -> UnlockResult.ACCESS_DENIED
                        cardService.isConnectionLost(e) -> UnlockResult.CONNECTION_LOST
                        else -> UnlockResult.FAILED
                    }
                }
                else -> {
                    if(cardService.isConnectionLost(e)) {
                        UnlockResult.CONNECTION_LOST
                    } else {
                        UnlockResult.FAILED
                    }
                }
            }
        } catch (lostCheckException: Exception) {
            // If the connection check itself throws, the link is assumed lost, matching the
            // "Connection" fallback in handleException.
            UnlockResult.CONNECTION_LOST
        }
    }
}
