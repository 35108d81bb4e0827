/*
 * Container for the punch events sent together; the list starts empty.
 */
package com.galratra.android.selrator.model

import androidx.annotation.Keep

@Keep
class PunchFormat {
    var events: MutableList<PunchEvent> = mutableListOf()
}
