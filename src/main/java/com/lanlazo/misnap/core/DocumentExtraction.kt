package com.lanlazo.misnap.core

import kotlinx.serialization.Serializable

/**
 * The data extracted from a document: its MRZ, when it has one.
 */
@Serializable
data class DocumentExtraction(val mrz: Mrz? = null)
