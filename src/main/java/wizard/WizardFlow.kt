/*
 * Drives one run through a parsed Wizard. A stack of slides, seeded with the start slide, records
 * where the user has been, and each slide's view is built by the slide's own builder with an inner
 * listener that reports input back here. A button press stores the button, logs it to analytics
 * and navigates to the slide named by the button string, pushing it and notifying the
 * WizardActionListener. goBack pops, and a slide marked noback trims history when rendered or
 * prepared. The companion loads the Wizard JSON from assets, preferring a prod subfolder.
 */
package wizard

import analytics2.AnalyticsTracker
import android.content.Context
import android.content.SharedPreferences
import android.view.View
import com.galratra.android.exception.WizardInitializationException
import com.galratra.android.models.wizard.Slide
import com.galratra.android.models.wizard.Target
import com.galratra.android.models.wizard.Wizard
import com.galratra.android.ui.WizardFragment
import com.google.gson.Gson
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.nio.charset.Charset
import java.util.Stack
import logging.Logger2

class WizardFlow(mLoadedWizard: Wizard,
                 mWizardActionListener: WizardActionListener,
                 mobileAnalytics: AnalyticsTracker) {

    interface WizardFlowFactory {
        @Throws(WizardInitializationException::class)
        fun create(wizardType: WizardType, wizardActionListener: WizardActionListener): WizardFlow
    }

    interface WizardActionListener {
        fun onSlideShown(wizardFlow: WizardFlow, slide: Slide)
        fun onSlidePreload(slide: Slide)
        fun onSlideNotFound(wizardFlow: WizardFlow, slideName: String)
    }

    interface WizardInputListener {
        fun onFieldText(key: String, value: String)
        fun onButtonPressed(buttonId: String, button: String)
    }

    private val wizard: Wizard = mLoadedWizard
    private val actionListener: WizardActionListener = mWizardActionListener
    private val analytics: AnalyticsTracker = mobileAnalytics
    /**
     * Keyed by field key; a later value for the same key replaces the earlier one.
     */
    private val savedFieldValues: HashMap<String, String> = HashMap()
    private val slideStack: Stack<Slide> = Stack()
    private val targetHandlers: ArrayList<WizardTargetHandler> = ArrayList()
    private val conditions: ArrayList<WizardCondition> = ArrayList()

    private var lastButton: String = ""
    private var lastButtonId: String = ""

    init {
        // The stack starts with one entry, so canGoBack is false and getCurrentSlide returns this
        // slide until navigation adds more.
        slideStack.add(wizard.startSlide)
    }

    fun getLastButton(): String {
        return lastButton
    }

    fun getTarget(name: String?): Target? {
        return wizard.getTarget(name)
    }

    fun getWizard() : Wizard {
        return wizard
    }

    /**
     * Peeks without popping. Back navigation and preloads run again on each call, so repeated
     * renders repeat the onSlidePreload callbacks.
     */
    fun renderCurrentSlide(fragment: WizardFragment?): View? {
        var currentSlide = slideStack.peek()
        return renderSlide(fragment, currentSlide)
    }

    /**
     * Runs the side effects of renderSlide without building a view. An unknown name gives null,
     * which both helpers ignore.
     */
    fun prepareSlide(slideName: String) {
        val preparedSlide = wizard.getSlide(slideName)
        applyBackNavigation(preparedSlide)
        preloadSlides(preparedSlide)
    }

    /**
     * Back navigation runs first, so the stack is trimmed before the listener hears about preloads
     * and before the view is built.
     */
    fun renderSlide(fragment: WizardFragment?, s: Slide): View? {
        applyBackNavigation(s)
        preloadSlides(s)
        return buildSlideView(fragment, s)
    }

    /**
     * Leaves the stack, back navigation and preloads untouched, and returns null for an unknown
     * name.
     */
    fun buildSlideByName(context: WizardFragment, slideName: String): View? {
        val slide = wizard.getSlide(slideName)

        if (slide != null) {
            return buildSlideView(context, slide)
        }
        return null
    }

    /**
     * A RuntimeException from the builder is logged and turned into a null view. Callers therefore
     * get null both for a failing slide and, through buildSlideByName, for an unknown name.
     */
    fun buildSlideView(fragment: WizardFragment?, s: Slide): View? {
        try {
            return s.getSlideBuilder().buildView(fragment, s, inputListener)
        } catch (ex: RuntimeException) {
            Logger2.logger.error(TAG, "Exception building slide", ex)
        }
        return null
    }

    /**
     * An unknown name leaves the stack as it was and is reported through onSlideNotFound. With
     * clearStack the new slide becomes the only entry, so canGoBack is false afterwards. The push
     * happens before onSlideShown, so getCurrentSlide inside that callback already returns the new
     * slide.
     */
    fun navigateTo(destName: String, clearStack: Boolean = false, extra: Boolean = false) {
        if (slideStack.size > 0) {
            val curr = slideStack.peek()

            val currentSlideName = curr.id
        }

        val newSlide = wizard.getSlide(destName)

        newSlide?.let {
            if (clearStack) {
                slideStack.clear()
            }
            slideStack.push(it)
            actionListener.onSlideShown(this, it)
        } ?: run {
            actionListener.onSlideNotFound(this, destName)
        }
    }

    // Receives field input and button presses from the built slide views
    private val inputListener: WizardInputListener = object : WizardInputListener {
        // The button string doubles as the destination slide name. Analytics is sent before
        // navigateTo, so it carries the id of the slide the button was on; the !! throws if the
        // stack is empty.
        override fun onButtonPressed(buttonId: String, button: String) {
            Logger2.logger.debug(TAG, "Wizard button pressed with string: $button")
            lastButton = button
            lastButtonId = buttonId
            analytics.trackWizardButton(getCurrentSlide()!!.id, buttonId, button)
            navigateTo(button)
        }

        override fun onFieldText(key: String, value: String) {
            Logger2.logger.debug(TAG, "Saving wizard text for field: $key")
            savedFieldValues[key] = value
        }
    }


    fun getCurrentSlide() : Slide? {
        if (slideStack.size > 0) {
            return slideStack.peek()
        }
        return null
    }


    fun addCondition(condition: WizardCondition) {
        conditions.add(condition)
    }

    fun addTargetHandler(handler: WizardTargetHandler) {
        targetHandlers.add(handler)
    }

    /**
     * Every non-null handler receives the same target in the order added, and none can stop the
     * others. An unknown name only logs a warning.
     */
    fun executeTarget(context: Context?, target: String) {
        val wizardTarget = getTarget(target)
        if (wizardTarget != null) {
            for (handler in targetHandlers) {
                if (handler == null) {
                    Logger2.logger.warn(TAG, "null TargetHandler, that is bad")
                } else {
                    handler.handleTarget(context, this, wizardTarget)
                }
            }
        } else {
            Logger2.logger.warn(TAG, "Target not found, unable to execute: $target")
        }
    }

    /**
     * Conditions are OR-ed: the first satisfied one returns true and later ones are not evaluated.
     * An empty list gives false.
     */
    fun checkConditions() : Boolean {
        for (condition in conditions) {
            if (condition.isSatisfied()) {
                return true
            }
        }
        return false
    }

    /** The wizard's name in analytics: the id of the slide it starts on. */
    fun wizardName(): String = wizard.startSlide?.id.orEmpty()

    /** True when [goBack] has a slide to return to. */
    fun canGoBack(): Boolean = slideStack.size > 1

    /**
     * The bottom slide is never popped. No listener callback fires here, so the change shows only
     * through getCurrentSlide and renderCurrentSlide.
     */
    fun goBack(): Boolean {
        if (slideStack.size > 1) {
            slideStack.pop()
            return true
        }
        return false
    }

    /**
     * Names in preloadslides that match no slide are skipped silently.
     */
    private fun preloadSlides(slide: Slide?) {
        slide?.preloadslides?.let { preloadSlides ->
            for (key in preloadSlides) {
                wizard.getSlide(key)?.let {
                    actionListener.onSlidePreload(it)
                }
            }
        }
    }

    /**
     * The noback check reads the slide passed in but keeps whatever is on top of the stack.
     * Example: with stack [A, B, C], rendering C whose backNavigation is "NoBack" (matched
     * ignoring case) leaves [C], so goBack then returns false. With one entry nothing changes.
     */
    private fun applyBackNavigation(slide: Slide?) {
        // Clear the stack if directed
        var backNav = slide?.backNavigation
        if (backNav != null && backNav.isNotEmpty() && backNav.equals("noback", true)) {
            if (slideStack.size > 1) {
                Logger2.logger.debug(TAG, "Clearing slide back stack")
                val currentSlide = slideStack.pop()
                slideStack.clear()
                slideStack.push(currentSlide)
            }
        }
    }

    companion object WizardLoader {
        private const val TAG = "WizardFlow"

        /**
         * A missing asset (IOException) and a JSON or adapter error (RuntimeException) are both
         * logged and rethrown as WizardInitializationException. use closes the asset stream on
         * every path.
         */
        @Throws(WizardInitializationException::class)
        fun loadWizard(context: Context,
                       sharedPreferences: SharedPreferences,
                       metaFile: String,
                       gson: Gson): Wizard {
            val resolvedWizardPath = resolveMetaPath(context, sharedPreferences, metaFile)
            try {
                context.assets.open(resolvedWizardPath).use {
                    return gson.fromJson(InputStreamReader(it, Charset.defaultCharset()), Wizard::class.java)
                }
            } catch (ex: IOException) {
                Logger2.logger.logException(TAG, ex)
                throw WizardInitializationException("Requested wizard meta not found")
            } catch (ex: RuntimeException) {
                Logger2.logger.logException(TAG, ex)
                throw WizardInitializationException("Error created Wizard object!")
            }
        }

        /**
         * Looks for the file under wizard/prod first and falls back to wizard. Example: if the
         * prod listing lacks wizardUserSetup.json, the result is wizard/wizardUserSetup.json. If
         * listing throws, the prod path is kept, and a file missing there then fails in
         * loadWizard.
         */
        private fun resolveMetaPath(context: Context, sharedPreferences: SharedPreferences, fileName: String): String {
            val basePath = "wizard"
            val environment = "prod"
            var path = "$basePath${File.separator}$environment"

            try {
                val files = context.assets.list(path)
                if (files == null || !files.contains(fileName)) {
                    path = basePath
                }
            } catch (ex: IOException) {
                // listing failed: keep the prod path
            }

            return "$path${File.separator}$fileName"
        }
    }

}
