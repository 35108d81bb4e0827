package wizard

import android.content.Context
import com.galratra.android.models.wizard.Target

/**
 * Carries out a wizard's targets: a handler added under a target's id (with either method, as
 * the login screen adds "FederatedLoginPage") wins over one added for its type. A target with
 * neither is left alone.
 */
open class WizardTargetHandler {

    fun interface TargetHandler {
        fun handle(context: Context?, wizard: WizardFlow, target: Target)
    }

    private val byType = HashMap<String, TargetHandler>()
    private val byId = HashMap<String, TargetHandler>()

    fun addHandler(type: String, handler: TargetHandler): WizardTargetHandler = apply { byType[type] = handler }

    fun addTarget(id: String, handler: TargetHandler): WizardTargetHandler = apply { byId[id] = handler }

    open fun handleTarget(context: Context?, wizardFlow: WizardFlow, target: Target) {
        (byId[target.id] ?: byType[target.id] ?: byType[target.type ?: target.javaClass.simpleName])?.handle(context, wizardFlow, target)
    }
}
