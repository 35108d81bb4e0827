/*
 * Top-level posted payload, serialized by Gson as an object whose "events" array holds events.
 */
package com.galratra.android.selrator.model.transfer

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class OfflineTransferPostData(
    @Expose
    @SerializedName("events")
    var events: ArrayList<Event> = arrayListOf()
)
