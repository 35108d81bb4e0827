package com.lanlazo.misnap.core

import kotlinx.serialization.Serializable

/**
 * What the user must do for the analysis to pass; [NONE] when nothing is left to do.
 */
@Serializable
sealed class UserAction {
    @Serializable
    object NONE : UserAction()

    @Serializable
    sealed class Barcode : UserAction() {
        @Serializable
        object NOT_FOUND : Barcode()
    }
}
