package config

/** The Identity Provider Broker's error body. */
class ErrorResponse(
    val errorGroup: Int? = null,
    val errorCode: Int? = null,
    val errorDescription: String? = null,
    val transactionId: String? = null
)
