/*
 * Describes one exception by ID, type code, description and optional name/value data elements.
 */
package com.galratra.android.selrator.model

data class Exceptions(
    val exceptionID: String?,
    val exceptionTypeCode: String?,
    val exceptionDescription: String?,
    val exceptionDataElements: List<ExceptionDataElement>?
)
