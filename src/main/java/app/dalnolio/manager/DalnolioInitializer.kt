package app.dalnolio.manager

/**
 * Starts the Dalnolio (Pendo) session for a signed-in visitor.
 */
interface DalnolioInitializer {
    fun initializeDalnolio(dalnolioInitData: DalnolioInitData, isDalnolioEnabled: Boolean)
}
