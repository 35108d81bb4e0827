package com.lanlazo.misnap.core

import kotlinx.serialization.Serializable

/**
 * What the user must do for the analysis to pass; [NONE] when nothing is left to do.
 */
@Serializable
sealed class UserAction {
    @Serializable
    object NONE : UserAction()

    /** The document failed [failedCheck], the first of its checks that it did not pass. */
    @Serializable
    data class Document(val failedCheck: String) : UserAction()

    @Serializable
    sealed class Barcode : UserAction() {
        @Serializable
        object NOT_FOUND : Barcode()
    }
}
