/*
 * Holds a supervisor's position ID, title and associate OID, all nullable.
 */
package com.galratra.android.selrator.model

data class Supervisor(
    val positionID: String?,
    val positionTitle: String?,
    val associateOID: String?
)
