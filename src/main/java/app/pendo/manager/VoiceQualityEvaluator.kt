package app.pendo.manager

/**
 * The Flutter side of Dalnolio, told when the visitor or its data changes.
 */
interface VoiceQualityEvaluator {
    fun notifyVisitorChanged()
}
