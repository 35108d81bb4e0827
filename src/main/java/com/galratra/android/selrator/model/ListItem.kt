/*
 * Holds one selectable list entry whose identity is only its codeValue. It can be built from a
 * CodeType and passed between Android components as a Parcelable. Fields declared in the class
 * body hold runtime-only state, so they are excluded from the parcel.
 */
package com.galratra.android.selrator.model



import android.os.Parcelable

import androidx.annotation.Keep

import kotlinx.parcelize.IgnoredOnParcel
import kotlinx.parcelize.Parcelize

@Keep
@Parcelize
data class ListItem(
    var codeValue: String = "",
    var shortName: String = "",
    var foreignKey: String? = null,
    var pattern: String? = null,
    var defaultIndicator: Boolean? = null,
    var hideFromEmployee: Boolean? = null,
    val longName: String? = null,
    var selected: Boolean? = null,
    @Transient
    var isHome: Boolean? = null
) : Parcelable {

    /**
     * Copies only four CodeType fields and all other fields keep their defaults. A null codeValue
     * or shortName becomes "", and a null hideFromEmployee becomes false.
     */
    constructor(typeCode: CodeType) : this() {
        codeValue = typeCode.codeValue ?: ""
        shortName = typeCode.shortName ?: ""
        foreignKey = typeCode.foreignKey
        hideFromEmployee = typeCode.hideFromEmployee ?: false
    }

    /**
     * This and the three fields below are not written to the parcel, so an unparceled copy resets
     * them to null or false.
     */
    @IgnoredOnParcel
    @Transient
    var parentKey: String? = null

    @IgnoredOnParcel
    @Transient
    var runtimeVisible: Boolean? = null

    @IgnoredOnParcel
    @Transient
    var parentCodeValues: List<String>? = null

    @IgnoredOnParcel
    @Transient
    var isEmpty = false

    /**
     * Every other field is ignored, so two items with codeValue "A" but different shortName values
     * are equal and collapse to one entry in a set.
     */
    override fun equals(other: Any?): Boolean {
        return if (other is ListItem) {
            codeValue == other.codeValue
        } else false
    }

    // Hash derived from codeValue only, matching equals
    override fun hashCode(): Int {
        return codeValue.hashCode()
    }

    override fun toString(): String {
        return "ListItem(codeValue='$codeValue', shortName='$shortName', foreignKey=$foreignKey, " +
            "defaultIndicator=$defaultIndicator, hideFromEmployee=$hideFromEmployee, parentKey=$parentKey, " +
            "runtimeVisible=$runtimeVisible, isEmpty=$isEmpty)"
    }

    /**
     * codeValue cannot be null, so this returns true only when it is blank, such as "" or "   ".
     */
    fun isEmptyAllocationCode(): Boolean {
        return codeValue.isNullOrBlank()
    }
}
