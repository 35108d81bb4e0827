/*
 * Pairs an optional list of Event values with a required ConfirmMessage, and @Keep keeps the class
 * through code shrinking.
 */
package com.galratra.android.selrator.model

import androidx.annotation.Keep

@Keep
data class OnlinePunchResponse(
    val events: List<Event>? = null,

    val confirmMessage: ConfirmMessage
)
