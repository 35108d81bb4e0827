package com.galratra.android.selrator.model

import androidx.annotation.Keep

/**
 * Container for transfer values used during offline syncs.
 *
 * @property transferCreateUri The endpoint used for the transfer request
 * @property transferHttpMethod The method used for the transfer request
 * @property transferTitle The transfer title
 */
@Keep
data class SelraTorTransferData (
    var transferCreateUri: String = "",
    var transferHttpMethod: String = "",
    var transferTitle: String = ""
)
