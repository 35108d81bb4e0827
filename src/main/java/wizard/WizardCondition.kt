package wizard

import android.net.Uri
import com.galratra.android.auth.AuthManagerBase

/** A condition a wizard checks before it continues; see [WizardFlow.checkConditions]. */
fun interface WizardCondition {
    fun isSatisfied(): Boolean
}

/** The activity that shows a wizard's slides. */
interface WizardHost {
    fun getWizardFlow(): WizardFlow
}

/**
 * The login screen as the Wizard plugin drives it: the wizard flow, the federated client the page
 * names, the login type it starts, and the custom tab warmed up for the client's URL.
 */
interface Wizardry : WizardHost {
    fun setClientInfo(clientVersion: String, clientUri: String, clientId: String)

    fun setLoginUserType(loginUserType: AuthManagerBase.LoginUserType)

    /** False when no custom tab is ready to preload the URL. */
    fun mayLaunchUrl(uri: Uri): Boolean
}
