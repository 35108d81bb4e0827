/*
 * Builds the wizard factory as the module does, with a local analytics tracker and a shared
 * preferences file, then checks three wizards. Each wizard starts on its meta slide. The
 * registration wizard's conditions follow the saved login type. The login wizard runs a registered
 * target and reports an unknown slide to its listener.
 */
package wizard

import android.app.Application
import analytics2.AnalyticsTracker
import app.analytics.AnalyticsManager
import app.analytics.AnalyticsParams
import app.pendo.manager.PendoInitData
import app.pendo.manager.PendoManager
import app.deeplink.PreferenceHelper
import com.galratra.android.auth.AuthManagerBase
import com.galratra.android.models.AppEnvironment
import com.galratra.android.models.wizard.Slide
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** J3: the registration, terms and login wizards load their meta files and follow their buttons and targets. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class LoginWizardsTest {

    @Test
    fun wizardsStartOnTheirMetaSlideAndRunTheTargetOfAPressedCell() {
        val app = RuntimeEnvironment.getApplication()
        // Tracking objects built from fixed test values, passed to the factory through its tracker
        // parameter.
        val pendo = PendoManager(app, false, "key", false, PendoInitData("v", "a", mapOf(), mapOf()), false)
        val tracker = AnalyticsTracker(AnalyticsManager(AnalyticsParams("1.0", 1, "LOCAL", "s"), pendo, true))
        val module = WizardFactory()
        // The "wizard" preferences file given here is the one written at the federated-login step,
        // so the registration wizard sees that change.
        val factory = module.createFactory(app, AppEnvironment("LOCAL"), tracker, app.getSharedPreferences("wizard", 0), module.createGson())
        val shown = mutableListOf<String>()
        val listener = object : WizardFlow.WizardActionListener {
            // Shown slides and missing slides go into one list, so the last assertion also proves
            // that no slide was reported as shown.
            override fun onSlideShown(wizardFlow: WizardFlow, slide: Slide) { shown += slide.id }
            override fun onSlidePreload(slide: Slide) {}
            override fun onSlideNotFound(wizardFlow: WizardFlow, slideName: String) { shown += "missing $slideName" }
        }

        assertEquals("terms", factory.create(WizardType.TermsAndConditionsWizard, listener).getCurrentSlide()!!.id)
        // The registration wizard stands aside (the login page shows) for a direct login, not after a federated one.
        val registration = factory.create(WizardType.RegistrationWizard, listener)
        assertEquals("welcome", registration.getCurrentSlide()!!.id)
        // With no login type saved yet, the conditions hold.
        assertTrue(registration.checkConditions())
        PreferenceHelper.saveLastLoginUserType(app.getSharedPreferences("wizard", 0), AuthManagerBase.LoginUserType.FEDERATED)
        assertFalse(registration.checkConditions())
        val login = factory.create(WizardType.WizardLogin, listener)
        assertEquals("landing", login.getCurrentSlide()!!.id)
        val handled = mutableListOf<String>()
        // addTarget returns the handler, so it chains, and the lambda records each target id it
        // runs.
        login.addTargetHandler(WizardTargetHandler().addTarget("AccessClock") { _, _, target -> handled += target.id })
        login.executeTarget(app, "AccessClock")
        // An unknown slide name reaches onSlideNotFound, and the target list stays unchanged.
        login.navigateTo("nowhere")
        assertEquals(listOf("AccessClock"), handled)
        assertEquals(listOf("missing nowhere"), shown)
    }
}
