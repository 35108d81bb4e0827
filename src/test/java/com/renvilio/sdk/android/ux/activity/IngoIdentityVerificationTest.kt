@file:OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)

package com.renvilio.sdk.android.ux.activity

import android.app.Application
import android.graphics.Bitmap
import android.os.Looper
import android.view.Choreographer
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.AndroidUiDispatcher
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import androidx.lifecycle.ViewModelProvider
import analytics2.AnalyticsTracker
import app.analytics.AnalyticsManager
import app.analytics.AnalyticsParams
import app.dalnolio.manager.DalnolioManager
import app.prefs.SplitSharedPreferences
import app.sdk.config.ResultParser
import app.secure.SecureStorageKeys
import checkcashing.CheckCashingServer
import com.galratra.android.Start.waitFor
import com.renvilio.sdk.android.ux.feature.identity_verification.IdentityDocumentsViewModel
import ingo.IngoManager
import java.time.Duration
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The check-cashing SDK, started by IngoManager, meets an identity verification that keeps the customer from cashing, or that asks for the customer's ID. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IngoIdentityVerificationTest {
    private val server = CheckCashingServer()

    private fun launch(identityVerification: String): IngoSdkActivity {
        // Compose's main-thread dispatcher outlives Robolectric's Choreographer (as in IngoSdkActivityTest).
        val main = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        fun field(name: String) = AndroidUiDispatcher::class.java.getDeclaredField(name).apply { isAccessible = true }
        field("choreographer").set(main, Choreographer.getInstance())
        field("scheduledTrampolineDispatch").setBoolean(main, false)
        field("scheduledFrameDispatch").setBoolean(main, false)
        main.dispatch(EmptyCoroutineContext, Runnable {})
        server.start()
        server.addCustomer("sdk-token-1", "C-100", "Ada", "Lovelace", "ada@example.com",
            JSONArray().put(JSONObject().put("id", "A-1").put("nickname", "Everyday card")))
        server.legalDocuments["terms/D-1"] = "<html>Terms</html>"
        server.identityVerification["C-100"] = identityVerification

        System.setProperty("ingo.base_url", server.baseUrl)
        val app = RuntimeEnvironment.getApplication()
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).create()
        val prefs = app.getSharedPreferences("ingo", 0)
        IngoManager(host.get(),
            AnalyticsTracker(AnalyticsManager(AnalyticsParams("1.0", 1, "LOCAL", "s"), DalnolioManager(app, true, "key", false, null, false), false)),
            SplitSharedPreferences(prefs, prefs, SecureStorageKeys()), "blackbox-1").launch("C-100", "sdk-token-1", {}, {})
        return Robolectric.buildActivity(IngoSdkActivity::class.java, shadowOf(host.get()).nextStartedActivityForResult.intent).setup().get()
    }

    private fun screen(activity: IngoSdkActivity) = activity.supportFragmentManager.findFragmentById(ux.R.id.ingoSdkNavHost)!!
        .childFragmentManager.primaryNavigationFragment

    @Test
    fun aFailedIdentityVerificationIsShownAndLeavingExitsTheSdkWithIt() {
        val activity = launch("Failure")
        waitFor { "Terms" in texts(activity) }
        tap(activity, "Accept")
        waitFor { "Your identity could not be verified." in texts(activity) }
        assertEquals("IdentityVerificationResultFragment", screen(activity)!!.javaClass.simpleName)
        tap(activity, "Back")
        assertTrue(activity.isFinishing)
        val result = ResultParser.parse(shadowOf(activity).resultIntent.getStringExtra("ingo_sdk_result")!!)
        assertEquals("IdentityVerificationFailure", result.exitCode)
        assertEquals("Your identity could not be verified.", result.detail)
    }

    @Test
    fun aRequiredIdentityVerificationSendsTheIdAndSelfieThenTheCheckIsCaptured() {
        val activity = launch("Required")
        waitFor { "Terms" in texts(activity) }
        tap(activity, "Accept")
        waitFor { screen(activity)?.javaClass?.simpleName == "IdentityVerificationRequiredFragment" }
        // The capture SDK's licence refuses every key here, so the images are set on the screen's view model.
        val viewModel = ViewModelProvider(screen(activity)!!)[IdentityDocumentsViewModel::class.java]
        listOf(viewModel.frontImage, viewModel.backImage, viewModel.selfieImage).forEach { it.value = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888) }
        tap(activity, "Next")
        waitFor { screen(activity)?.javaClass?.simpleName == "CaptureCheckImagesFragment" }
        val documents = server.identityDocuments.getValue("C-100")
        assertEquals("C-100", documents.getString("customerIdentifier"))
        assertTrue(listOf("frontIdentificationDocumentImage", "backIdentificationDocumentImage", "customerSelfieImage").all { documents.getString(it).isNotEmpty() })
    }

    private fun composeRoot(view: View): ViewRootForTest? = view as? ViewRootForTest
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { composeRoot(g.getChildAt(it)) } }

    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    private fun text(node: SemanticsNode) = (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text }
        ?: node.config.getOrNull(SemanticsProperties.ContentDescription)).orEmpty().joinToString()

    private fun texts(activity: IngoSdkActivity) = composeRoot(activity.window.decorView)?.apply { measureAndLayoutForTest() }?.semanticsOwner
        ?.unmergedRootSemanticsNode?.let { root -> nodes(root).map { text(it) } }.orEmpty()

    private fun tap(activity: IngoSdkActivity, label: String) {
        val root = composeRoot(activity.window.decorView)!!.apply { measureAndLayoutForTest() }.semanticsOwner.unmergedRootSemanticsNode
        val target = nodes(root).firstOrNull { text(it) == label } ?: error(nodes(root).map { text(it) }.toString())
        generateSequence(target) { it.parent }.first { SemanticsActions.OnClick in it.config }
            .config[SemanticsActions.OnClick].action!!.invoke()
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }
}
