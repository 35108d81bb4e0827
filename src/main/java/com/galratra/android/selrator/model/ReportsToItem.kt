/*
 * Gson maps one reports-to JSON entry onto these fields; each defaults to null, so keys absent
 * from the JSON stay null rather than failing.
 */
package com.galratra.android.selrator.model

import com.google.gson.annotations.SerializedName

data class ReportsToItem(
    @SerializedName("itemID")
    val itemID: String? = null,

    @SerializedName("workerID")
    val workerID: WorkerID? = null,

    @SerializedName("reportsToWorkerName")
    val reportsToWorkerName: ReportsToWorkerName? = null,

    @SerializedName("associateOID")
    val associateOID: String? = null,

    @SerializedName("reportsToRelationshipCode")
    val reportsToRelationshipCode: ReportsToRelationshipCode? = null
)
