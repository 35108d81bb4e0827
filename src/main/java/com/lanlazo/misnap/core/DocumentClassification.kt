/*
 * Holds the single document type that classification reported. kotlinx.serialization writes the
 * enum constant's name into the JSON.
 */
package com.lanlazo.misnap.core

import kotlinx.serialization.Serializable

/**
 * The type of document that classification found.
 */
@Serializable
data class DocumentClassification(val type: Type) {
    enum class Type {
        UNKNOWN, PASSPORT, PASSPORT_CARD, ID_FRONT, ID_BACK, DL_FRONT, DL_BACK, RP_FRONT,
        LIBRARY_CARD, EDUCATION_ID, HEALTH_INSURANCE, GIFT_CARD, GENERIC_FRONT, GENERIC_BACK
    }
}
