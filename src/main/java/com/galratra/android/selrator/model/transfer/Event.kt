/*
 * Groups the service category, event name, payload data and originator that Gson serializes into
 * one event object, and each field defaults to a fresh empty instance so none starts null.
 */
package com.galratra.android.selrator.model.transfer

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import androidx.annotation.Keep
import com.galratra.android.selrator.model.Originator

@Keep
data class Event(
    @Expose
    @SerializedName("serviceCategoryCode")
    var serviceCategoryCode: ServiceCategoryCode = ServiceCategoryCode(),
    @Expose
    @SerializedName("eventNameCode")
    var eventNameCode: EventNameCode = EventNameCode(),
    @Expose
    @SerializedName("data")
    var data: PostData = PostData(),
    @Expose
    @SerializedName("originator")
    var originator: Originator = Originator()
)
