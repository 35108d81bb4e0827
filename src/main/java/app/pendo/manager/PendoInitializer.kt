package app.pendo.manager

/**
 * Starts the Pendo session for a signed-in visitor.
 */
interface PendoInitializer {
    fun initializePendo(pendoInitData: PendoInitData, isPendoEnabled: Boolean)
}
