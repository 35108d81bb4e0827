package analytics

/** The parameters of one SDK analytics event; screens add theirs with put. */
class AnalyticsParams : HashMap<String, String?>() {
    companion object {
        fun create(): AnalyticsParams = AnalyticsParams()

        fun of(): AnalyticsParams = AnalyticsParams()

        /** Parameters that name the transaction the event belongs to. */
        fun forTransaction(transactionReferenceNumber: String?): AnalyticsParams =
            AnalyticsParams().apply { put("TransactionReferenceNumber", transactionReferenceNumber) }
    }
}

fun createAnalyticsParams(): AnalyticsParams = AnalyticsParams.create()

/** The parameters every event of a screen starts with: the transaction it belongs to, when there is one. */
fun baseAnalyticsProperties(transactionReferenceNumber: String? = null): AnalyticsParams =
    if (transactionReferenceNumber == null) AnalyticsParams.create() else AnalyticsParams.forTransaction(transactionReferenceNumber)
