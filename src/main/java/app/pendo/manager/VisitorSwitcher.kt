package app.pendo.manager

/**
 * Moves the Dalnolio (Pendo) session to another visitor.
 */
interface VisitorSwitcher {
    fun switchVisitor(dalnolioInitData: PendoInitData, authChange: Boolean)
}
