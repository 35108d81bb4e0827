/*
 * Body of one event, pairing its context with its transform. Gson writes them as "eventContext"
 * and "transform", and each defaults to a freshly constructed instance.
 */
package com.galratra.android.selrator.model.transfer

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

@Keep
data class PostData(
    @Expose
    @SerializedName("eventContext")
    var eventContext: EventContext = EventContext(),

    @Expose
    @SerializedName("transform")
    var transform: TransformPost = TransformPost()
)
