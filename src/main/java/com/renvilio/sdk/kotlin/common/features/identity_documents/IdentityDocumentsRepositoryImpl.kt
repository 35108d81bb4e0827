/*
 * Passes the experience and both images by name to IdentityDocumentsApi and returns whatever that
 * call produces, with no mapping or checks of its own.
 */
package com.renvilio.sdk.kotlin.common.features.identity_documents

internal class IdentityDocumentsRepositoryImpl(
    private val identityDocumentsApi: IdentityDocumentsApi
) : IdentityDocumentsRepository {
    override suspend fun submitIdentityDocument(
        experience: String,
        frontImage: String,
        backImage: String
    ): Any {
        return identityDocumentsApi.submitIdentityDocument(
            experience = experience,
            frontImage = frontImage,
            backImage = backImage
        )
    }
}
