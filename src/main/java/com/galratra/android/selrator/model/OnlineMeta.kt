/*
 * Extends SelraTorMetaFull only to add shared constants: a date format for parsing meta timestamps
 * and the recognised punch type names.
 */
package com.galratra.android.selrator.model

import androidx.annotation.Keep

import java.text.SimpleDateFormat
import java.util.Locale

@Keep
@Suppress("MagicNumber")
class OnlineMeta : SelraTorMetaFull() {

    companion object {

        /**
         * Z matches an RFC 822 offset such as -0500, not the colon form -05:00.
         */
        val metaDateFormat =
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault())

        val punchTypes = arrayOf("punch", "clockin", "clockout")
    }
}
