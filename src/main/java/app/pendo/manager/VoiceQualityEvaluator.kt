package app.pendo.manager

/**
 * The Flutter side of Pendo, told when the visitor or its data changes.
 */
interface VoiceQualityEvaluator {
    fun notifyVisitorChanged()
}
