package app.pendo.manager

/**
 * Starts the Dalnolio (Pendo) session for a signed-in visitor.
 */
interface PendoInitializer {
    fun initializeDalnolio(dalnolioInitData: PendoInitData, isDalnolioEnabled: Boolean)
}
