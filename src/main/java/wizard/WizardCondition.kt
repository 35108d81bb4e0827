package wizard

/** A condition a wizard checks before it continues; see [WizardFlow.checkConditions]. */
fun interface WizardCondition {
    fun isSatisfied(): Boolean
}

/** The activity that shows a wizard's slides. */
interface WizardHost {
    fun getWizardFlow(): WizardFlow
}
