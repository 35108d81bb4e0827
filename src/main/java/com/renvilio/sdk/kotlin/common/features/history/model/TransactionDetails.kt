/*
 * Holds one transaction's serializable details and classifies its status by lowercasing the status
 * string and matching it against fixed values.
 */
package com.renvilio.sdk.kotlin.common.features.history.model

import io.ktor.util.toLowerCasePreservingASCIIRules
import kotlinx.serialization.Serializable

@Serializable
data class TransactionDetails(
    val transactionReferenceNumber : String,
    val transactionStatus : String,
    val transactionStatusTitle : String,
    val transactionStatusDescription : String,
    val fundsTiming : String,
    val fundsTimingDescription : String,
    val totalFundingAmountInCents : Long,
    val checkDetails: CheckDetails,
    val fundingDestinations : List<FundingDestination>
){
    /** The list's names: the status title, and the check's amount and date. */
    val title: String get() = transactionStatusTitle
    val summary: CheckDetails get() = checkDetails

    /**
     * Lowercasing with ASCII rules makes "COMPLETED" or "Completed" match regardless of device
     * locale, and a status matching none of these values makes every check false.
     */
    fun isCompleted() = "completed" == transactionStatus.toLowerCasePreservingASCIIRules()
    fun isCreditPending() = "credit_pending" == transactionStatus.toLowerCasePreservingASCIIRules()
    fun isDeclined() = "declined" == transactionStatus.toLowerCasePreservingASCIIRules()
    fun isLoadFailed() = "load_failed" == transactionStatus.toLowerCasePreservingASCIIRules()
    /**
     * Both the pending and the reset franking status count as franking pending.
     */
    fun isCheckFrankingPending() = "check_franking_pending" == transactionStatus.toLowerCasePreservingASCIIRules() || "check_franking_reset" == transactionStatus.toLowerCasePreservingASCIIRules()
}
