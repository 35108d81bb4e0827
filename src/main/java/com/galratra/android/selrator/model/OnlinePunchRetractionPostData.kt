package com.galratra.android.selrator.model

import jsonmeta.JsonKey
import jsonmeta.SerializedField

import androidx.annotation.Keep

import com.galratra.android.selrator.model.transfer.Event

import java.util.ArrayList

@Keep
data class OnlinePunchRetractionPostData (
        @SerializedField
        @JsonKey("events")
        var events: ArrayList<Event> = ArrayList()
)
