/*
 * Builds a WizardFlow for each WizardType by parsing a JSON wizard description from the app's
 * assets and, for some types, adding target handlers and a condition. createGson yields a Gson
 * whose runtime type adapters let component, slide and target fields be read as their registered
 * subclasses. WizardFactoryImpl passes the Gson it was given straight to WizardFlow.loadWizard.
 * createFactory captures the app-wide dependencies once, and each later create call loads a fresh
 * Wizard, so no two flows share a slide stack or saved field values.
 */
package wizard

import analytics2.AnalyticsTracker
import android.content.Context
import android.content.SharedPreferences
import com.galratra.android.auth.AuthManagerBase
import com.galratra.android.exception.WizardInitializationException
import com.galratra.android.models.AppEnvironment
import com.google.gson.typeadapters.RuntimeTypeAdapterFactory
import com.galratra.android.models.wizard.BaseComponent
import com.galratra.android.models.wizard.Slide
import com.galratra.android.models.wizard.Target
import com.galratra.android.models.wizard.components.ButtonComponent
import com.galratra.android.models.wizard.components.CellComponent
import com.galratra.android.models.wizard.components.CheckboxComponent
import com.galratra.android.models.wizard.components.GenericComponent
import com.galratra.android.models.wizard.components.ImageComponent
import com.galratra.android.models.wizard.components.MultipleChoice
import com.galratra.android.models.wizard.components.PickerComponent
import com.galratra.android.models.wizard.components.SimpleMarkupComponent
import com.galratra.android.models.wizard.components.TextComponent
import com.galratra.android.models.wizard.components.TextInputComponent
import com.galratra.android.models.wizard.slides.ButtonSlide
import com.galratra.android.models.wizard.slides.CordovaSlide
import com.galratra.android.models.wizard.slides.LandingSlide
import com.galratra.android.models.wizard.slides.MiniAppSlide
import com.galratra.android.models.wizard.slides.ModalSlide
import com.galratra.android.models.wizard.slides.SideBySideButtonSlide
import com.galratra.android.models.wizard.slides.TableSlide
import com.galratra.android.models.wizard.slides.TermsAndConditionsSlide
import com.galratra.android.models.wizard.targets.ActionPlugin
import com.galratra.android.models.wizard.targets.AlertView
import com.galratra.android.models.wizard.targets.PrivacyPage
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import handlers.WizardLoginHandler
import handlers.WizardRegistrationHandler
import handlers.WizardUserSetupHandler
import logging.Logger2

class WizardFactory {

    /**
     * Holds the dependencies captured by createFactory. appEnvironment is read only for its
     * envName, which the registration wizard needs to look up the stored login type.
     */
    class WizardFactoryImpl(private val context: Context,
                            private val mobileAnalytics: AnalyticsTracker,
                            private val sharedPreferences: SharedPreferences,
                            private val gson: Gson,
                            private val appEnvironment: AppEnvironment) : WizardFlow.WizardFlowFactory {

        @Throws(WizardInitializationException::class)
        override fun create(wizardType: WizardType, wizardActionListener: WizardFlow.WizardActionListener): WizardFlow {
            return when (wizardType) {
                WizardType.RegistrationWizard -> buildUserSetupWizard(context, wizardActionListener, mobileAnalytics, sharedPreferences, gson, appEnvironment.envName)
                // The terms-and-conditions and WizardLogin flows get no handlers or conditions. On
                // them executeTarget does nothing beyond the target lookup, and checkConditions
                // always returns false.
                WizardType.TermsAndConditionsWizard -> WizardFlow(WizardFlow.loadWizard(context, sharedPreferences, "termsAndConditionsMeta.json", gson),
                        wizardActionListener,
                        mobileAnalytics)
                // Loads the same asset as OLPWizard below; only the OLP path adds handlers and a
                // condition.
                WizardType.WizardLogin ->  WizardFlow(WizardFlow.loadWizard(context, sharedPreferences, "wizardMetaLogin.json", gson),
                        wizardActionListener,
                        mobileAnalytics)
                WizardType.OLPWizard -> buildLoginWizard(context, wizardActionListener, mobileAnalytics, sharedPreferences, gson)
            }
        }
    }

    /**
     * Returns a new implementation on each call; no instance is cached.
     */
    fun createFactory(context: Context,
                      appEnvironment: AppEnvironment,
                      mobileAnalytics: AnalyticsTracker,
                      sharedPreferences: SharedPreferences,
                      wizardGson: Gson): WizardFlow.WizardFlowFactory {
        Logger2.logger.debug(TAG, "ADPWebView.Factory provided")
        return WizardFactoryImpl(context, mobileAnalytics, sharedPreferences, wizardGson, appEnvironment)
    }

    /**
     * Each registerSubtype call passes no label, so RuntimeTypeAdapterFactory identifies a subtype
     * by its simple class name in its default type field. Renaming one of these classes therefore
     * changes which JSON label it matches.
     */
    fun createGson(): Gson {
        return GsonBuilder().registerTypeAdapterFactory(WizardFactory.componentTypeAdapter())
                .registerTypeAdapterFactory(WizardFactory.slideTypeAdapter())
                .registerTypeAdapterFactory(WizardFactory.targetTypeAdapter()).create()
    }

    companion object {
        private const val TAG = "WizardFlow"

        /**
         * A subtype label in the JSON that is not registered here makes the adapter throw during
         * parsing. loadWizard catches that as a RuntimeException.
         */
        private fun componentTypeAdapter() = RuntimeTypeAdapterFactory.of(BaseComponent::class.java)
                .registerSubtype(MultipleChoice::class.java)
                .registerSubtype(TextInputComponent::class.java).registerSubtype(TextComponent::class.java)
                .registerSubtype(ButtonComponent::class.java).registerSubtype(PickerComponent::class.java)
                .registerSubtype(CellComponent::class.java).registerSubtype(SimpleMarkupComponent::class.java)
                .registerSubtype(CheckboxComponent::class.java).registerSubtype(ImageComponent::class.java)
                .registerSubtype(GenericComponent::class.java)

        private fun slideTypeAdapter() = RuntimeTypeAdapterFactory.of(Slide::class.java)
                .registerSubtype(CordovaSlide::class.java)
                .registerSubtype(ButtonSlide::class.java).registerSubtype(SideBySideButtonSlide::class.java)
                .registerSubtype(TableSlide::class.java).registerSubtype(LandingSlide::class.java)
                .registerSubtype(MiniAppSlide::class.java).registerSubtype(ModalSlide::class.java)
                .registerSubtype(TermsAndConditionsSlide::class.java)

        private fun targetTypeAdapter() = RuntimeTypeAdapterFactory.of(Target::class.java)
                .registerSubtype(AlertView::class.java)
                .registerSubtype(ActionPlugin::class.java).registerSubtype(PrivacyPage::class.java)

        /**
         * The condition always returns true, so checkConditions on this flow is true whatever else
         * is stored.
         */
        @Throws(WizardInitializationException::class)
        private fun buildLoginWizard(context: Context,
                                     wizardActionListener: WizardFlow.WizardActionListener,
                                     mobileAnalytics: AnalyticsTracker,
                                     sharedPreferences: SharedPreferences,
                                     gson: Gson) : WizardFlow {
            val wizard = WizardFlow.loadWizard(context, sharedPreferences, "wizardMetaLogin.json", gson)
            val wizardFlow = WizardFlow(wizard, wizardActionListener, mobileAnalytics)

            // executeTarget calls handlers in the order they were added, so the user setup handler
            // sees each target before the login handler.
            wizardFlow.addTargetHandler(WizardUserSetupHandler())
            wizardFlow.addTargetHandler(WizardLoginHandler())
            wizardFlow.addCondition(fun(): Boolean {return true})
            return wizardFlow
        }

        @Throws(WizardInitializationException::class)
        private fun buildUserSetupWizard(context: Context,
                                         wizardActionListener: WizardFlow.WizardActionListener,
                                         mobileAnalytics: AnalyticsTracker,
                                         sharedPreferences: SharedPreferences,
                                         gson: Gson,
                                         currentEnvironment: String) : WizardFlow {
            // Loaded from wizardUserSetup.json, with the same prod-first path resolution as every
            // other wizard type.
            val wizard = WizardFlow.loadWizard(context, sharedPreferences, "wizardUserSetup.json", gson)
            val wizardFlow = WizardFlow(wizard, wizardActionListener, mobileAnalytics)

            wizardFlow.addTargetHandler(WizardUserSetupHandler())
            wizardFlow.addTargetHandler(WizardRegistrationHandler())
            // The login type is looked up again on each checkConditions call rather than once when
            // the flow is built.
            wizardFlow.addCondition({ isDirectLogin(sharedPreferences, currentEnvironment) })
            return wizardFlow
        }

        /**
         * Maps the stored login type for the given environment to a flag: DIRECT gives true and
         * FEDERATED gives false. The when has no else, so any new LoginUserType value would need a
         * case here.
         */
        private fun isDirectLogin(sharedPreferences: SharedPreferences, currentEnvironment: String): Boolean {
            val loginUserType = AuthManagerBase.getLoginUserType(sharedPreferences, currentEnvironment)
            return when (loginUserType) {
                AuthManagerBase.LoginUserType.DIRECT -> true
                AuthManagerBase.LoginUserType.FEDERATED -> false
            }
        }

    }
}
