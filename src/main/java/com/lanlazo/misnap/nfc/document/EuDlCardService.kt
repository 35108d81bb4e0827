package com.lanlazo.misnap.nfc.document

import net.sf.scuba.smartcards.CardService
import net.sf.scuba.smartcards.CardServiceException
import net.sf.scuba.smartcards.CommandAPDU
import org.jmrtd.PassportService

/**
 * The card service of an EU driving licence: the passport service's protocols and file access,
 * with the driving licence application selected instead of the passport's.
 */
class EuDlCardService(
    service: CardService,
    maxTranceiveLength: Int,
    maxBlockSize: Int,
    isSFIEnabled: Boolean,
    shouldCheckMAC: Boolean
) : PassportService(service, maxTranceiveLength, maxBlockSize, isSFIEnabled, shouldCheckMAC) {

    override fun sendSelectApplet(hasPACESucceeded: Boolean) {
        val select = CommandAPDU(0x00, 0xA4, 0x04, 0x0C, EU_DL_AID)
        // After PACE the chip only answers under secure messaging.
        val wrapper = if (hasPACESucceeded) wrapper else null
        val response = if (wrapper != null) wrapper.unwrap(transmit(wrapper.wrap(select))) else transmit(select)
        if (response.sw != 0x9000) {
            throw CardServiceException("Selecting the driving licence application failed", response.sw)
        }
    }

    private companion object {
        // ISO/IEC 18013-3 application identifier of the driving licence ("eDL-01").
        val EU_DL_AID = byteArrayOf(
            0xA0.toByte(), 0x00, 0x00, 0x04, 0x56, 0x45, 0x44, 0x4C, 0x2D, 0x30, 0x31
        )
    }
}
