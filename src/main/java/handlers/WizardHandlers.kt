package handlers

import android.app.AlertDialog
import android.content.Context
import android.content.Intent
import android.net.Uri
import com.galratra.android.models.wizard.Target
import com.galratra.android.models.wizard.targets.AlertView
import com.galratra.android.models.wizard.targets.PrivacyPage
import wizard.WizardFlow
import wizard.WizardTargetHandler
import wizard.slides.AlertViewBuilder

/** Opens a target's page (its url, or its command's "url") in the browser. */
private fun openPage(context: Context?, target: Target, url: String?) {
    val page = url ?: target.url ?: return
    context?.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(page)).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK))
}

/** The user-setup wizards' targets: privacy pages open in the browser. */
class WizardUserSetupHandler : WizardTargetHandler() {
    init {
        addHandler("PrivacyPage") { context, _, target ->
            openPage(context, target, (target as PrivacyPage).command?.get("url")?.asString)
        }
    }
}

/** The login wizard's targets: an alert shows in a dialog, and its button leads to its dest. */
class WizardLoginHandler : WizardTargetHandler() {
    init {
        addHandler("AlertView") { context, wizard, target -> showAlert(context ?: return@addHandler, wizard, target as AlertView) }
    }

    private fun showAlert(context: Context, wizard: WizardFlow, alert: AlertView) {
        val builder = AlertViewBuilder()
        val dialog = AlertDialog.Builder(context).setView(builder.createAlertView(context, alert)).create()
        builder.setListener(object : AlertViewBuilder.AlertListener {
            override fun cancel() = dialog.cancel()

            override fun close() {
                dialog.cancel()
                alert.buttonDest?.takeIf { it.isNotEmpty() }?.let { wizard.navigateTo(it) }
            }
        })
        dialog.show()
    }
}

/** The registration wizard's targets: the sign-up page a target names opens in the browser. */
class WizardRegistrationHandler : WizardTargetHandler() {
    init {
        addTarget("Registration") { context, _, target -> openPage(context, target, null) }
    }
}
