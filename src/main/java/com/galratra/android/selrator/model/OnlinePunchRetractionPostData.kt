/*
 * Gson writes this list under the "events" key; it starts empty, and OnlinePunchRetractionPost
 * adds one event to it.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName
import com.google.gson.annotations.Expose

import androidx.annotation.Keep

import com.galratra.android.selrator.model.transfer.Event

import java.util.ArrayList

@Keep
data class OnlinePunchRetractionPostData (
        @Expose
        @SerializedName("events")
        var events: ArrayList<Event> = ArrayList()
)
