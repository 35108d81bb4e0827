/*
 * Holds a Parcelable name, path and value triple for a message argument. @Expose keeps each field
 * when Gson is set to serialize only exposed fields.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.Expose

import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class MessageArguments(
    @Expose
    var argumentName: String? = null,

    @Expose
    var argumentPath: String? = null,

    @Expose
    var argumentValue: String? = null
) : Parcelable
