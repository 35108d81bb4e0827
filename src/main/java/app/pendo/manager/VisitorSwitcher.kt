package app.pendo.manager

/**
 * Moves the Pendo session to another visitor.
 */
interface VisitorSwitcher {
    fun switchVisitor(pendoInitData: PendoInitData, authChange: Boolean)
}
