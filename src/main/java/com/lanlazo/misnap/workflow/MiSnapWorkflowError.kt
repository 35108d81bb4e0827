package com.lanlazo.misnap.workflow

import kotlinx.serialization.Serializable

/**
 * This object holds error state properties for MiSnap
 */
@Serializable
sealed class MiSnapWorkflowError {

    /**
     * An error occurred during analysis
     */
    @Serializable
    object Analysis : MiSnapWorkflowError()

    /**
     * Problem accessing the camera
     */
    @Serializable
    object Camera : MiSnapWorkflowError()

    /**
     * The user has cancelled the workflow
     */
    @Serializable
    object Cancelled : MiSnapWorkflowError()

    /**
     * Combined workflow error
     */
    @Serializable
    object CombinedWorkflow : MiSnapWorkflowError()

    /**
     * Combined workflow attempted to skip a step
     */
    @Serializable
    object CombinedWorkflowSkippedStep : MiSnapWorkflowError()

    /**
     * License error, with the reason given
     */
    @Serializable
    data class License(val reason: String) : MiSnapWorkflowError()

    /**
     * NFC errors
     */
    @Serializable
    sealed class Nfc : MiSnapWorkflowError() {
        /**
         * Device does not support NFC
         */
        @Serializable
        object DeviceDoesNotSupportNfc : Nfc()

        /**
         * Document is not NFC enabled
         */
        @Serializable
        object DocumentNotNfcEnabled : Nfc()

        /**
         * Invalid credentials
         */
        @Serializable
        object InvalidCredentials : Nfc()

        /**
         * NFC step was skipped
         */
        @Serializable
        object Skipped : Nfc()
    }

    /**
     * Problem with permission
     */
    @Serializable
    object Permission : MiSnapWorkflowError()

    /**
     * Invalid setting state
     */
    @Serializable
    object SettingState : MiSnapWorkflowError()

    /**
     * Voice errors
     */
    sealed class Voice : MiSnapWorkflowError() {
        /**
         * failed to initialize
         */
        @Serializable
        object Initialization : Voice()

        /**
         * Invalid input format
         */
        @Serializable
        object InputFormat : Voice()

        /**
         * Requirements for voice were not met
         */
        @Serializable
        class MissingRequirement(val reason: Reason) : Voice() {
            /**
             * Reason for not meeting requirements
             */
            enum class Reason {
                /**
                 * The flow isn't setup
                 */
                Flow,

                /**
                 * There are no phrases in the supplied vocabulary
                 */
                Phrase
            }
        }

        /**
         * The microphone is muted
         */
        @Serializable
        object MicrophoneMuted : Voice()

        /**
         * Voice step was skipped
         */
        @Serializable
        object Skipped : Voice()

        /**
         * Failed to execute.
         */
        @Serializable
        object Execution : Voice()
    }
}
