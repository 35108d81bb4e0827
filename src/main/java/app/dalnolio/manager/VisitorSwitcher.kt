package app.dalnolio.manager

/**
 * Moves the Dalnolio (Pendo) session to another visitor.
 */
interface VisitorSwitcher {
    fun switchVisitor(dalnolioInitData: DalnolioInitData, authChange: Boolean)
}
