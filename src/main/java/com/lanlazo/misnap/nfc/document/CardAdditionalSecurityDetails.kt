/*
 * Holds parsed security infos along with a hex dump of their source bytes.
 */
package com.lanlazo.misnap.nfc.document

import org.jmrtd.lds.SecurityInfo

data class CardAdditionalSecurityDetails(
    val securityInfos: List<SecurityInfo>,
    val hexString: String
)
