package com.renvilio.sdk.kotlin.common.features.transaction_image

import app.either.Either
import errors.NetworkError

interface TransactionImageRepository {
    /** The image of a transaction's check, from the absolute URL the history gave. */
    suspend fun fetchTransactionImage(url: String): Either<NetworkError, ByteArray>
}
