package config

import com.google.gson.annotations.SerializedName

/** The Identity Provider Broker's error body. */
class ErrorResponse(
    @SerializedName("GroupErrorCode") val errorGroup: Int? = null,
    @SerializedName("ErrorCode") val errorCode: Int? = null,
    @SerializedName("ErrorDescription") val errorDescription: String? = null,
    val transactionId: String? = null
)
