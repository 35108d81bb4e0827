/*
 * Pairs one nullable element name with its value for an exception.
 */
package com.galratra.android.selrator.model

data class ExceptionDataElement(
    val elementName: String?,
    val elementValue: String?
)
