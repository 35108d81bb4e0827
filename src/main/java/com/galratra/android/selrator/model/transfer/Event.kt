package com.galratra.android.selrator.model.transfer

import R8.SerializedField
import R8.SerializedName
import androidx.annotation.Keep
import com.galratra.android.selrator.model.Originator

/**
 * Every field defaults to a fresh empty object, so Event() starts with no null members.
 */
@Keep
data class Event(
    @SerializedField
    @SerializedName("serviceCategoryCode")
    var serviceCategoryCode: ServiceCategoryCode = ServiceCategoryCode(),
    @SerializedField
    @SerializedName("eventNameCode")
    var eventNameCode: EventNameCode = EventNameCode(),
    @SerializedField
    @SerializedName("data")
    var data: PostData = PostData(),
    @SerializedField
    @SerializedName("originator")
    var originator: Originator = Originator()
)
