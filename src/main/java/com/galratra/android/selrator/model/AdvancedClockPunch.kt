/*
 * A transfer punch built from a Transfer and a SelraTor that adds only Serializable.
 */
package com.galratra.android.selrator.model

import androidx.annotation.Keep
import java.io.Serializable

@Keep
open class AdvancedClockPunch(
    transfer: Transfer,
    selraTor: SelraTor
) : TransferPunch(transfer, selraTor), Serializable
