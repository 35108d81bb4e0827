/*
 * Turns a generic interactor call into an identity document upload. execute casts its input to
 * ExperienceType, and uploadIdentityDocuments splits that into experience, front image and back
 * image for the repository taken from the service registry.
 */
package com.renvilio.sdk.kotlin.common.features.identity_documents

import registry.ServiceRegistry
import com.renvilio.sdk.kotlin.common.core.interactor.BaseInteractor

internal class IdentityDocumentsInteractor : BaseInteractor<Any?, Any?>() {
    /**
     * Looked up lazily, so registration only has to happen before the first upload.
     */
    private val repository by lazy { resolveRepository() }

    // Looks up the registered repository instance by its type.
    private fun resolveRepository(): IdentityDocumentsRepository {
        return ServiceRegistry.instances()[IdentityDocumentsRepository::class] as IdentityDocumentsRepository
    }

    override suspend fun execute(input: Any?): Any? {
        // Any other input type, or null, makes this cast throw before the repository is reached.
        val experienceType = input as ExperienceType
        return uploadIdentityDocuments(experienceType = experienceType)
    }

    suspend fun uploadIdentityDocuments(experienceType: ExperienceType): Any? {
        return repository.submitIdentityDocument(
            experience = experienceType.experience,
            frontImage = experienceType.frontImage,
            backImage = experienceType.backImage
        )
    }
}
