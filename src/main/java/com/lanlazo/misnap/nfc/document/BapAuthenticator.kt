package com.lanlazo.misnap.nfc.document

import java.security.GeneralSecurityException
import net.sf.scuba.smartcards.CardServiceException
import org.jmrtd.APDULevelBACCapable
import org.jmrtd.AccessKeySpec
import org.jmrtd.Util
import org.jmrtd.protocol.BACProtocol
import org.jmrtd.protocol.BACResult

/**
 * Performs BAP between reader and card using the BAC protocol.
 *
 * @param service the APDU level communication channel between the MRTD and the inspection system
 * @param maxTransceiveLength the APDU payload length limit on transceive
 * @param shouldCheckMAC if true, MAC is checked during protocol execution
 */
class BapAuthenticator(
    private val service: APDULevelBACCapable,
    private val maxTransceiveLength: Int,
    private val shouldCheckMAC: Boolean
) {
    /**
     * Do BAP between the reader and card.
     *
     * @param accessKey the BAPKey containing the mrz
     */
    fun performBac(accessKey: AccessKeySpec): BACResult {
        // Only BapKey is accepted; any other key spec fails before the card is contacted.
        val bapKey: BapKey
        if (accessKey is BapKey) {
            bapKey = accessKey
        } else {
            throw IllegalArgumentException("Unsupported key type")
        }
        return try {
            val kseed = bapKey.key
            // The encryption and MAC keys come from the same seed and differ only by counter 1
            // versus 2.
            val kenc = Util.deriveKey(kseed, 0x01)
            val kmac = Util.deriveKey(kseed, 0x02)
            BACProtocol(service, maxTransceiveLength, shouldCheckMAC).doBAC(kenc, kmac)
        } catch (gse: GeneralSecurityException) {
            // Crypto failures are rethrown as CardServiceException so callers handle a single card
            // error type.
            throw CardServiceException("Error during BAP", gse)
        }
    }
}
