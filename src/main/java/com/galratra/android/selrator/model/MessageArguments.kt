package com.galratra.android.selrator.model

import R8.SerializedField

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.parcelize.Parcelize

/**
 * Fields are nullable vars, so partly filled arguments are allowed and parcel as null.
 */
@Keep
@Parcelize
data class MessageArguments(
    @SerializedField
    var argumentName: String? = null,

    @SerializedField
    var argumentPath: String? = null,

    @SerializedField
    var argumentValue: String? = null
) : Parcelable
