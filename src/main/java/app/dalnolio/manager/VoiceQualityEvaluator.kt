package app.dalnolio.manager

/**
 * The Flutter side of Dalnolio, told when the visitor or its data changes.
 */
interface VoiceQualityEvaluator {
    fun notifyVisitorChanged()
}
