/*
 * Drives the check-cashing SDK's activity end to end under Robolectric against an in-process
 * CheckCashingServer. Each test seeds the server, launches the SDK through IngoManager from a host
 * activity, and then works its Compose screens through the semantics tree. composeRoot finds the
 * Compose view, nodes flattens the tree and text reads a node's label. tap invokes the nearest
 * clickable ancestor and idles the main looper. waitFor polls until screen (the nav host's current
 * fragment) or the visible texts match. Capture cannot succeed here, so tests put images, amounts
 * and confirmed amounts into view models or navigate with bundles. setUp must rebind Compose's
 * dispatcher before any launch.
 */
@file:OptIn(androidx.compose.ui.ExperimentalComposeUiApi::class)

package com.renvilio.sdk.android.ux.activity

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.Choreographer
import androidx.compose.ui.platform.AndroidUiDispatcher
import kotlin.coroutines.ContinuationInterceptor
import kotlin.coroutines.EmptyCoroutineContext
import java.time.Duration
import java.util.concurrent.CountDownLatch
import analytics2.AnalyticsTracker
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsActions
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import android.view.View
import android.view.ViewGroup
import app.analytics.AnalyticsManager
import app.analytics.AnalyticsParams
import app.pendo.manager.PendoManager
import app.prefs.SplitSharedPreferences
import app.secure.SecureStorageKeys
import app.confirmamount.ConfirmAmountViewModel
import com.renvilio.sdk.kotlin.common.features.customer.model.Account
import ingo.IngoManager
import org.robolectric.android.controller.ActivityController
import org.robolectric.RuntimeEnvironment
import app.checkimages.VoidImageViewModel
import app.sdk.config.ResultParser
import android.graphics.Bitmap
import androidx.lifecycle.ViewModelProvider
import com.renvilio.sdk.android.ux.feature.identity_verification.IdentityDocumentsViewModel
import checkcashing.CheckCashingServer
import com.renvilio.sdk.android.ux.feature.sdk_authorization.SdkAuthorizationFragment
import com.renvilio.sdk.android.common.core.platform.BaseFragment
import com.lanlazo.misnap.workflow.MiSnapWorkflowActivity
import com.galratra.android.Start.waitFor
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import registry.IngoUxState
import registry.ServiceRegistry
import org.robolectric.shadows.ShadowDialog
import android.Manifest
import android.location.Location
import android.location.LocationManager
import androidx.compose.ui.text.AnnotatedString
import androidx.core.os.bundleOf
import androidx.navigation.fragment.NavHostFragment
import com.renvilio.sdk.kotlin.common.features.confirm_amount.model.ConfirmAmountResponse
import timing.Timing
import ids.ActionIds
import com.renvilio.sdk.kotlin.common.features.check_images.model.OcrResponse

/** The check-cashing SDK started as IngoManager starts it: authorization is its first screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IngoSdkActivityTest {
    /**
     * JUnit creates a new test instance per test, so each test starts with a fresh server and
     * empty recorded maps.
     */
    private val server = CheckCashingServer()

    @Before
    fun setUp() {
        // Robolectric renews the main thread's Choreographer and empties its queue for each test,
        // while Compose's main-thread dispatcher stays: it is pointed at this test's Choreographer
        // and its pending dispatches are posted again, or recomposition never comes.
        val main = AndroidUiDispatcher.Main[ContinuationInterceptor] as AndroidUiDispatcher
        // Reaches AndroidUiDispatcher's private fields by name, so renaming any of them in Compose
        // makes setUp throw NoSuchFieldException.
        fun field(name: String) = AndroidUiDispatcher::class.java.getDeclaredField(name).apply { isAccessible = true }
        field("choreographer").set(main, Choreographer.getInstance())
        // Clearing both flags makes the next dispatch schedule a callback again instead of
        // assuming one is already pending on the old Choreographer.
        field("scheduledTrampolineDispatch").setBoolean(main, false)
        field("scheduledFrameDispatch").setBoolean(main, false)
        // An empty dispatch sets the dispatcher scheduling on the new Choreographer, which also
        // runs whatever it still had queued.
        main.dispatch(EmptyCoroutineContext, Runnable {})
        // The server must be running before launch reads its baseUrl.
        server.start()
        // The customer is found by the token "sdk-token-1" and has identifier C-100 with the
        // single account A-1. With one account, the tests that add none skip the account choice.
        server.addCustomer("sdk-token-1", "C-100", "Ada", "Lovelace", "ada@example.com",
            JSONArray().put(JSONObject().put("id", "A-1").put("nickname", "Everyday card")))
        // The licence key sits in the configuration the SDK loads, and the first test checks that
        // it reaches the SDK's state.
        server.configuration.put("miSnapLicenseKey", "licence-1")
    }

    /** The SDK as the app starts it: IngoManager, on the host's screen, with its setting pointing at the stand-in. */
    private fun launch(token: String): ActivityController<IngoSdkActivity> {
        // The SDK reads its server address from this system property, so it must be set before the
        // host starts the SDK.
        System.setProperty("ingo.base_url", server.baseUrl)
        val app = RuntimeEnvironment.getApplication()
        // The host is only created here and is started and resumed once the manager exists.
        val host = Robolectric.buildActivity(AppCompatActivity::class.java).create()
        val prefs = app.getSharedPreferences("ingo", 0)
        val manager = IngoManager(host.get(),
            AnalyticsTracker(AnalyticsManager(AnalyticsParams("1.0", 1, "LOCAL", "s"), PendoManager(app, true, "key", false, null, false), false)),
            SplitSharedPreferences(prefs, prefs, SecureStorageKeys()), "blackbox-1")
        host.start().resume()
        var launched = false
        // The first callback sets launched, so the assertion fails if the manager refused to start
        // the SDK.
        manager.launch("C-100", token, { launched = true }, {})
        assertTrue(launched)
        // The intent the host started for a result is replayed into a new IngoSdkActivity. setup()
        // runs it to resumed, and the controller is returned so tests can recreate it.
        return Robolectric.buildActivity(IngoSdkActivity::class.java, shadowOf(host.get()).nextStartedActivityForResult.intent).setup()
    }

    /**
     * The nav host's primary navigation fragment is the current destination. It can be null
     * between destinations, which is why the callers use ?.
     */
    private fun screen(activity: IngoSdkActivity) = activity.supportFragmentManager.findFragmentById(ux.R.id.ingoSdkNavHost)!!
        .childFragmentManager.primaryNavigationFragment

    @Test
    fun launchAuthorizesTheSdkAndCheckCaptureEndsWithTheCaptureLicenceError() {
        val activity = launch("sdk-token-1").get()
        // With a single account, authorization leads straight to the capture screen.
        waitFor { screen(activity)?.javaClass?.simpleName == "CaptureCheckImagesFragment" }

        // The one account is chosen; the capture screen opens the capture workflow for the front.
        assertEquals("A-1", ((ServiceRegistry.services()[IngoUxState::class] as IngoUxState).sharedState()[Account::class] as Account).identifier())
        tap(activity, "Front of check")
        // Taking the next started intent consumes it from the shadow, and the capture is checked
        // to be the workflow activity.
        val capture = shadowOf(activity).nextStartedActivityForResult
        assertEquals(MiSnapWorkflowActivity::class.java.name, capture.intent.component!!.className)
        // Robolectric does not start the workflow by itself, so the test runs it with the captured
        // intent and hands its result code back.
        val workflow = Robolectric.buildActivity(MiSnapWorkflowActivity::class.java, capture.intent).setup().get()
        // The result comes back with null data, as the workflow ends without a capture.
        shadowOf(activity).receiveResult(capture.intent, shadowOf(workflow).resultCode, null)
        // Runs the result handling posted to the main looper.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        // No licence key is made: the workflow ends with its licence error, which the screen shows.
        val capturing = screen(activity) as BaseFragment
        assertEquals("Check capture is not licensed on this device.", capturing.failureState.value!!.errorMessage)
        // The failure's primary action clears the failure state, as the next assertion shows.
        capturing.primaryActionState.value!!.invoke()
        assertEquals(null, capturing.failureState.value)

        // The server recorded the authorization request body under the customer identifier.
        val authorization = server.authorizations.getValue("C-100")
        assertEquals("sdk-token-1", authorization.getString("sdkAuthorizationToken"))
        assertEquals("blackbox-1", authorization.getString("welrovexBlackBox"))
        val state = ServiceRegistry.services()[IngoUxState::class] as IngoUxState
        assertEquals("Everyday card", state.customer()!!.accounts.single().nickname)
        assertEquals("licence-1", state.configuration()!!.miSnapLicenseKey())
    }

    @Test
    fun aTransactionInProgressAsksForItsVoidedCheckWhichIsUploaded() {
        // A pending legal document makes the terms screen come before anything else.
        server.legalDocuments["terms/D-1"] = "<html>Terms</html>"
        // Marks transaction T-7 for C-100 as waiting for a voided check, which is the screen shown
        // after the terms are accepted.
        server.voidImageRequired["C-100"] = JSONObject().put("referenceNumber", "T-7").put("date", "2026-12-01T10:00:00Z")
            .put("name", "Ada Lovelace").put("amount", 12_500)
        val activity = launch("sdk-token-1").get()
        waitFor { "Terms" in texts(activity) }
        tap(activity, "Accept")
        waitFor { screen(activity)?.javaClass?.simpleName == "VoidImageFragment" }
        assertTrue("Upload a photo of the voided check." in texts(activity))
        tap(activity, "Upload voided check")
        assertEquals(MiSnapWorkflowActivity::class.java.name, shadowOf(activity).nextStartedActivityForResult.intent.component!!.className)
        // The capture SDK's licence refuses every key here, so the photo goes up from the screen's view model.
        val viewModel = VoidImageViewModel()
        // The image string is sent as given and must reach the server unchanged under T-7.
        viewModel.processVoidImage("T-7", "dm9pZA==")
        // processVoidImage answers asynchronously, so the test waits for any result before
        // checking the server.
        waitFor { viewModel.voidImageResult.value != null }
        assertEquals("dm9pZA==", server.voidImages["T-7"])
    }

    /**
     * Builds a completed transaction as the server returns it. The description is the title plus
     * ": the funds are in your account.", which the tests look for. amount serves as both the
     * total and the check amount, with no fee and no funding destinations.
     */
    private fun transaction(reference: String, title: String, amount: Long, date: String) = JSONObject()
        .put("transactionReferenceNumber", reference).put("transactionStatus", "COMPLETED").put("transactionStatusTitle", title)
        .put("transactionStatusDescription", "$title: the funds are in your account.").put("fundsTiming", "Instant")
        .put("fundsTimingDescription", "In minutes").put("totalFundingAmountInCents", amount)
        .put("checkDetails", JSONObject().put("amount", amount).put("date", date).put("fee", 0))
        .put("fundingDestinations", JSONArray())

    @Test
    fun aTransactionInReviewShowsItsDetailsAndLeavingExitsTheSdk() {
        server.legalDocuments["terms/D-1"] = "<html>Terms</html>"
        server.transactions["C-100"] = mutableListOf(transaction("T-2", "Check in review", 12_500, "2026-12-02T10:00:00Z"))
        // Naming T-2 as in review routes the customer to the review screen after the terms.
        server.transactionInReview["C-100"] = "T-2"
        val controller = launch("sdk-token-1")
        waitFor { "Terms" in texts(controller.get()) }
        tap(controller.get(), "Accept")
        waitFor { "Check in review: the funds are in your account." in texts(controller.get()) }
        assertEquals("TransactionInReviewFragment", screen(controller.get())!!.javaClass.simpleName)
        // Back on the review screen finishes the SDK instead of going to another screen.
        tap(controller.get(), "Back")
        assertTrue(controller.get().isFinishing)
        // The SDK's result is JSON in the "ingo_sdk_result" extra, and the result carries the
        // transaction in review.
        val result = ResultParser.parse(shadowOf(controller.get()).resultIntent.getStringExtra("ingo_sdk_result")!!)
        assertEquals("T-2", result.transactionReferenceNumber)
    }

    @Test
    fun theMenuOpensSupportItsContactOptionsTheHistoryAndATransactionsDetails() {
        // Two transactions, so the history lists both and the test can open the older one.
        server.transactions["C-100"] = mutableListOf(transaction("T-2", "Check cashed", 12_500, "2026-12-02T10:00:00Z"),
            transaction("T-1", "Earlier check", 4_000, "2026-11-20T09:30:00Z"))
        // A phone channel in the configuration supplies the texts the customer service screen
        // shows.
        server.configuration.put("channels", JSONObject().put("phone", JSONObject().put("description", "Call us")
            .put("availability", "Every day, 8 to 8").put("number", "5550100")))
        val activity = launch("sdk-token-1").get()
        waitFor { screen(activity)?.javaClass?.simpleName == "CaptureCheckImagesFragment" }
        tap(activity, "More")
        waitFor { screen(activity)?.javaClass?.simpleName == "SupportFragment" }
        // The contact options come from the configuration that the SDK loaded.
        tap(activity, "Customer service")
        assertTrue(listOf("Call us", "Every day, 8 to 8").all { it in texts(activity) })
        // Back from the contact options returns to the support menu, where the history entry is
        // tapped.
        tap(activity, "Back")
        tap(activity, "Transaction history")
        waitFor { "Earlier check" in texts(activity) }
        tap(activity, "Earlier check")
        // The details screen shows the description built by transaction() for T-1.
        assertTrue("Earlier check: the funds are in your account." in texts(activity))
    }

    @Test
    fun anEnrolmentNotCompleteAfterTheLegalDocumentsIsRefusedForItsDetailsThenCompleted() {
        server.legalDocuments["terms/D-1"] = "<html>Terms</html>"
        // The customer is marked as not yet enrolled, so enrollment follows the accepted terms.
        server.enrollmentRequired += "C-100"
        val activity = launch("sdk-token-1").get()
        waitFor { "Terms" in texts(activity) }
        tap(activity, "Accept")
        waitFor { screen(activity)?.javaClass?.simpleName == "EnrollmentNotCompleteFragment" }
        assertTrue("Enter your date of birth, SSN and mobile phone." in texts(activity))
        // The customer keys the date of birth, SSN and mobile phone; a too short SSN leaves Next disabled.
        fun fill(vararg values: String) {
            val fields = nodes(composeRoot(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode)
                .filter { SemanticsActions.SetText in it.config }
            values.forEachIndexed { i, value -> fields[i].config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(value)) }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        }
        // The SSN has only 5 digits.
        fill("07041990", "12345", "5551234567")
        val next = nodes(composeRoot(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode).first { text(it) == "Next" }
        // The Next text node is not clickable itself, so the check walks up to the first ancestor
        // with OnClick and looks for Disabled there.
        assertTrue(SemanticsProperties.Disabled in generateSequence(next) { it.parent }.first { SemanticsActions.OnClick in it.config }.config)
        // A date of birth that is no date is refused by the service.
        fill("13041990", "123456789", "5551234567")
        tap(activity, "Next")
        // The service's refusal is shown in a dialog, so the test waits for one to be showing.
        waitFor { ShadowDialog.getLatestDialog()?.isShowing == true }
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue("Enter a 9-digit SSN, your date of birth and a 10-digit mobile phone." in
            nodes(composeRoot(dialog)!!.semanticsOwner.unmergedRootSemanticsNode).map { text(it) })
        // The dialog has its own window, and tap searches that window's Compose root.
        tap(dialog, "Dismiss")
        fill("07041990", "123456789", "5551234567")
        tap(activity, "Next")
        waitFor { screen(activity)?.javaClass?.simpleName == "CaptureCheckImagesFragment" }
        // The keyed digits 07041990 arrive at the server as 07/04/1990, so the date is sent with
        // slashes in month/day/year order.
        assertEquals("07/04/1990", server.enrollments.getValue("C-100").getString("dob"))
    }

    @Test
    fun aRecreateWhileAuthorizingStillAuthorizesAndKeepsTheChosenAccount() {
        // A second account makes the account choice screen appear.
        server.customers.getValue("sdk-token-1").getJSONArray("accounts").put(JSONObject().put("id", "A-2").put("nickname", "Savings"))
        // The configuration is answered only once the screen has been recreated, as on a rotation.
        val answer = CountDownLatch(1)
        // The anonymous subclass blocks in toString until the latch opens, so the configuration
        // answer is held back while the activity is recreated.
        server.configuration = object : JSONObject(server.configuration.toString()) {
            override fun toString() = super.toString().also { answer.await() }
        }
        val controller = launch("sdk-token-1")
        // Recreates the activity while the configuration request is still open.
        controller.recreate()
        // Opening the latch lets the held answer arrive at the recreated screen.
        answer.countDown()
        waitFor { screen(controller.get())?.javaClass?.simpleName == "AddAccountFragment" }
        tap(controller.get(), "Savings")
        tap(controller.get(), "Next")
        waitFor { screen(controller.get())?.javaClass?.simpleName == "CaptureCheckImagesFragment" }
        // A second recreate on the capture screen checks that the chosen account survives it.
        controller.recreate()
        assertEquals("A-2", ((ServiceRegistry.services()[IngoUxState::class] as IngoUxState).sharedState()[Account::class] as Account).identifier())
    }

    @Test
    fun aPendingLegalDocumentIsReadAndAcceptedBeforeTheCheckIsCaptured() {
        // The document is HTML, and the screen must show it as the plain text "Terms of check
        // cashing".
        server.legalDocuments["terms/D-1"] = "<html><b>Terms</b> of check cashing</html>"
        val activity = launch("sdk-token-1").get()
        waitFor { screen(activity)?.javaClass?.simpleName == "LegalDocumentsPendingAcceptanceFragment" }
        waitFor { "Terms of check cashing" in texts(activity) }
        assertTrue("Terms of check cashing" in texts(activity))

        tap(activity, "Accept")
        waitFor { screen(activity)?.javaClass?.simpleName == "CaptureCheckImagesFragment" }
        // Accepting records exactly this document key for the customer.
        assertEquals(listOf("terms/D-1"), server.acceptedDocuments["C-100"])
    }

    @Test
    fun aFailedIdentityVerificationIsShownAndLeavingExitsTheSdkWithIt() {
        server.legalDocuments["terms/D-1"] = "<html>Terms</html>"
        // Setting the identity verification to "Failure" routes the customer to the result screen
        // after the terms.
        server.identityVerification["C-100"] = "Failure"
        val activity = launch("sdk-token-1").get()
        waitFor { "Terms" in texts(activity) }
        tap(activity, "Accept")
        waitFor { "Your identity could not be verified." in texts(activity) }
        assertEquals("IdentityVerificationResultFragment", screen(activity)!!.javaClass.simpleName)
        tap(activity, "Back")
        assertTrue(activity.isFinishing)
        val result = ResultParser.parse(shadowOf(activity).resultIntent.getStringExtra("ingo_sdk_result")!!)
        // The exit code and the detail in the SDK's result carry the failure that the screen
        // showed.
        assertEquals("IdentityVerificationFailure", result.exitCode)
        assertEquals("Your identity could not be verified.", result.detail)
    }

    @Test
    fun aRequiredIdentityVerificationSendsTheIdAndSelfieThenTheCheckIsCaptured() {
        server.legalDocuments["terms/D-1"] = "<html>Terms</html>"
        // Setting it to "Required" routes the customer to the document upload after the terms.
        server.identityVerification["C-100"] = "Required"
        val activity = launch("sdk-token-1").get()
        waitFor { "Terms" in texts(activity) }
        tap(activity, "Accept")
        waitFor { screen(activity)?.javaClass?.simpleName == "IdentityVerificationRequiredFragment" }
        // The capture SDK's licence refuses every key here, so the images are set on the screen's view model.
        val viewModel = ViewModelProvider(screen(activity)!!)[IdentityDocumentsViewModel::class.java]
        // Any 4x4 bitmap will do, since the assertions only need non-empty encoded strings.
        listOf(viewModel.frontImage, viewModel.backImage, viewModel.selfieImage).forEach { it.value = Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888) }
        tap(activity, "Next")
        waitFor { screen(activity)?.javaClass?.simpleName == "CaptureCheckImagesFragment" }
        val documents = server.identityDocuments.getValue("C-100")
        assertEquals("C-100", documents.getString("customerIdentifier"))
        // The server must have received all three images as non-empty strings.
        assertTrue(listOf("frontIdentificationDocumentImage", "backIdentificationDocumentImage", "customerSelfieImage").all { documents.getString(it).isNotEmpty() })
    }

    @Test
    fun aRefusedTokenExitsWithTheServersError() {
        // The server does not know this token, so authorization is refused.
        val controller = launch("wrong-token")
        val fragment = controller.get().supportFragmentManager.findFragmentById(ux.R.id.ingoSdkNavHost)!!
            .childFragmentManager.primaryNavigationFragment as SdkAuthorizationFragment
        waitFor { fragment.failureState.value != null }

        // The server's message is shown as is.
        assertEquals("Not authorized", fragment.failureState.value!!.message)
        // The failure's primary action leaves the SDK.
        fragment.primaryActionState.value!!.invoke()

        val shadow = shadowOf(controller.get())
        assertTrue(controller.get().isFinishing)
        // A refused authorization still finishes with RESULT_OK. The refusal is carried in the
        // result's exit code, customer identifier and last module.
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        val result = ResultParser.parse(shadow.resultIntent.getStringExtra("ingo_sdk_result")!!)
        assertEquals("Unauthorized", result.exitCode)
        assertEquals("C-100", result.customerIdentifier)
        assertEquals("SdkAuthorization", result.lastModule)
    }

    @Test
    fun backOnTheFirstScreenLeavesTheSdk() {
        // A second account, so the first screen after authorization is the account choice.
        server.customers.getValue("sdk-token-1").getJSONArray("accounts").put(JSONObject().put("id", "A-2").put("nickname", "Savings"))
        val activity = launch("sdk-token-1").get()
        waitFor { screen(activity)?.javaClass?.simpleName == "AddAccountFragment" }
        // Back goes back to the authorization screen, and from there out of the SDK.
        activity.onBackPressedDispatcher.onBackPressed()
        waitFor { screen(activity) is SdkAuthorizationFragment }
        activity.onBackPressedDispatcher.onBackPressed()
        assertTrue(activity.isFinishing)
    }

    /**
     * Searches the view tree depth first and returns the first view that is a Compose test root,
     * or null if there is none.
     */
    private fun composeRoot(view: View): ViewRootForTest? = view as? ViewRootForTest
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { composeRoot(g.getChildAt(it)) } }

    /**
     * Flattens the semantics tree in pre-order, root first.
     */
    private fun nodes(node: SemanticsNode): List<SemanticsNode> = listOf(node) + node.children.flatMap { nodes(it) }

    /**
     * Joins the node's Text entries, or else its content descriptions, with ", ", and gives an
     * empty string when it has neither.
     */
    private fun text(node: SemanticsNode) = (node.config.getOrNull(SemanticsProperties.Text)?.map { it.text }
        ?: node.config.getOrNull(SemanticsProperties.ContentDescription)).orEmpty().joinToString()

    // Lazy lists compose their rows while measured, and no frame is drawn here: each read measures first.
    private fun texts(activity: IngoSdkActivity) = composeRoot(activity.window.decorView)?.apply { measureAndLayoutForTest() }?.semanticsOwner
        ?.unmergedRootSemanticsNode?.let { root -> nodes(root).map { text(it) } }.orEmpty()

    /** Taps the clickable node that shows [label], as a finger would. */
    private fun tap(activity: IngoSdkActivity, label: String) = tap(activity.window.decorView, label)

    private fun tap(window: View, label: String) {
        val root = composeRoot(window)!!.apply { measureAndLayoutForTest() }.semanticsOwner.unmergedRootSemanticsNode
        // When the label is missing, the error lists every visible text, which shows what the
        // screen held instead.
        val target = nodes(root).firstOrNull { text(it) == label } ?: error(nodes(root).map { text(it) }.toString())
        // Labels are often plain text inside a clickable parent, so the search walks up to the
        // first ancestor with OnClick.
        generateSequence(target) { it.parent }.first { SemanticsActions.OnClick in it.config }
            .config[SemanticsActions.OnClick].action!!.invoke()
        // Gives the click's posted work 50 ms of main-looper time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
    }

    @Test
    fun theCustomerChoosesTheAccountConfirmsTheAmountAndChoosesInstantFunds() {
        server.customers.getValue("sdk-token-1").getJSONArray("accounts").put(JSONObject().put("id", "A-2").put("nickname", "Savings"))
        val activity = launch("sdk-token-1").get()
        // Two accounts and no partner's choice: the customer chooses.
        waitFor { screen(activity)?.javaClass?.simpleName == "AddAccountFragment" }
        // Tapping the row selects the account, and Next confirms the choice.
        tap(activity, "Everyday card")
        tap(activity, "Next")
        waitFor { screen(activity)?.javaClass?.simpleName == "CaptureCheckImagesFragment" }
        assertEquals("A-1", ((ServiceRegistry.services()[IngoUxState::class] as IngoUxState).sharedState()[Account::class] as Account).identifier())

        // The amount read from the check, as the capture screen hands it on (its capture ends with the licence error).
        (activity.supportFragmentManager.findFragmentById(ux.R.id.ingoSdkNavHost) as NavHostFragment).navController.navigate(
            ActionIds.AmountFound, bundleOf("KEY_TRANSACTION_ID" to "T-9", "ocr_response" to
                ServiceRegistry.json().encodeToString(OcrResponse.serializer(), OcrResponse("T-9", 10_000))))
        // 10_000 shows as $100.00, so OCR amounts are in cents.
        waitFor { "Is $100.00 the amount of your check?" in texts(activity) }
        tap(activity, "Confirm")
        waitFor { "Instant" in texts(activity) }
        // The confirmed amount reached the server in cents.
        assertEquals(10_000L, server.confirmedAmounts["T-9"])
        tap(activity, "Instant")
        tap(activity, "Next")
        waitFor { screen(activity)?.javaClass?.simpleName == "ConfirmTransactionDetailsFragment" }
        waitFor { "Everyday card" in texts(activity) }
        // A $4.00 fee from the $100.00 check leaves $96.00.
        assertTrue(listOf("- $4.00", "$96.00").all { it in texts(activity) })
    }

    @Test
    fun anAmountNotReadIsKeyedConfirmedAndItsFundsTimingShown() {
        val activity = launch("sdk-token-1").get()
        waitFor { screen(activity)?.javaClass?.simpleName == "CaptureCheckImagesFragment" }
        // No amount read: the capture screen hands on its OCR answer without one.
        (activity.supportFragmentManager.findFragmentById(ux.R.id.ingoSdkNavHost) as NavHostFragment).navController.navigate(
            ActionIds.AmountNotFound, bundleOf("KEY_TRANSACTION_ID" to "T-8", "ocr_response" to
                ServiceRegistry.json().encodeToString(OcrResponse.serializer(), OcrResponse("T-8", null))))
        waitFor { "Check amount" in texts(activity) }
        nodes(composeRoot(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode).first { SemanticsActions.SetText in it.config }
            .config[SemanticsActions.SetText].action!!.invoke(AnnotatedString("7a500"))
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
        assertTrue("$75.00" in texts(activity))
        tap(activity, "Confirm")
        waitFor { "Instant" in texts(activity) }
        assertEquals(7_500L, server.confirmedAmounts["T-8"])
    }

    @Test
    fun confirmedDetailsWithAPromoCodeAreSubmittedFromTheDevicesLocation() {
        // SAVE5 is worth 500 cents.
        server.promoCodes["SAVE5"] = 500
        val app = RuntimeEnvironment.getApplication()
        // The permission is granted and GPS is enabled, but no fix exists yet, so the first submit
        // finds no location.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION)
        val locations = app.getSystemService(LocationManager::class.java)
        shadowOf(locations).setProviderEnabled(LocationManager.GPS_PROVIDER, true)
        val activity = launch("sdk-token-1").get()
        waitFor { screen(activity)?.javaClass?.simpleName == "CaptureCheckImagesFragment" }
        // The amount confirmed and instant funds chosen, as the screens before this one hand them on.
        val amount = ConfirmAmountViewModel()
        amount.confirmAmount(10_000, "T-9")
        waitFor { amount.confirmAmountResult.value != null }
        (activity.supportFragmentManager.findFragmentById(ux.R.id.ingoSdkNavHost) as NavHostFragment).navController.navigate(
            ux.R.id.confirmDetailsFragment, bundleOf("KEY_TRANSACTION_ID" to "T-9", "SELECTED_TIMING" to Timing.CreditCard.timingValue,
                "KEY_CONFIRM_AMOUNT_RESPONSE" to ServiceRegistry.json().encodeToString(ConfirmAmountResponse.serializer(), amount.confirmAmountResult.value!!)))
        waitFor { screen(activity)?.javaClass?.simpleName == "ConfirmTransactionDetailsFragment" }
        waitFor { "Everyday card" in texts(activity) }
        assertTrue(listOf("- $4.00", "$96.00").all { it in texts(activity) })

        // An unknown code is refused in the promo sheet; a known one gives its discount.
        tap(activity, "Promo code")
        // The promo sheet is a dialog with its own window, and enter and tap search that window.
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        fun enter(code: String) {
            val root = composeRoot(sheet)!!.semanticsOwner.unmergedRootSemanticsNode
            nodes(root).first { SemanticsActions.SetText in it.config }.config[SemanticsActions.SetText].action!!.invoke(AnnotatedString(code))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50))
            tap(sheet, "Apply")
        }
        enter("BAD")
        // The refusal is shown inside the sheet and not on the details screen.
        waitFor { "This promo code is not valid." in nodes(composeRoot(sheet)!!.semanticsOwner.unmergedRootSemanticsNode).map { text(it) } }
        enter("SAVE5")
        // The $5.00 promo lifts the $96.00 net to $101.00.
        waitFor { "$101.00" in texts(activity) }
        assertTrue("+ $5.00" in texts(activity))

        // Without a known location nothing is submitted: the screen says so.
        tap(activity, "Accept")
        // Waits until a dialog other than the promo sheet is the latest.
        waitFor { ShadowDialog.getLatestDialog().window!!.decorView != sheet }
        val dialog = ShadowDialog.getLatestDialog().window!!.decorView
        assertTrue("Location unavailable" in nodes(composeRoot(dialog)!!.semanticsOwner.unmergedRootSemanticsNode).map { text(it) })
        tap(dialog, "Dismiss")
        // No transaction was recorded for the customer, so nothing was submitted.
        assertEquals(null, server.transactions["C-100"])
        // Gives the GPS provider a fix so the second Accept can submit.
        shadowOf(locations).simulateLocation(Location(LocationManager.GPS_PROVIDER).apply { latitude = 40.7; longitude = -74.0 })
        tap(activity, "Accept")
        waitFor { screen(activity)?.javaClass?.simpleName == "CaptureCheckImagesFragment" }
        val submitted = server.transactions.getValue("C-100").single()
        // 10_000 cents less the 400-cent fee plus the 500-cent promo gives the submitted 10_100.
        assertEquals(listOf("T-9", "SAVE5", "INSTANT", 10_100L), listOf(submitted.getString("transactionReferenceNumber"),
            submitted.getString("promoCode"), submitted.getString("fundsTiming"), submitted.getLong("totalFundingAmountInCents")))
    }

    @Test
    fun theFeesSheetOpensWithoutConfiguredFees() {
        val activity = launch("sdk-token-1").get()
        waitFor { screen(activity)?.javaClass?.simpleName == "CaptureCheckImagesFragment" }
        // Tapping "Close" on the capture screen opens the fees sheet as a dialog.
        tap(activity, "Close")
        val sheet = ShadowDialog.getLatestDialog().window!!.decorView
        // The sheet composes after it opens, so the title is awaited before the assertion.
        waitFor { "Fees" in nodes(composeRoot(sheet)!!.semanticsOwner.unmergedRootSemanticsNode).map { text(it) } }
        assertTrue("Fees" in nodes(composeRoot(sheet)!!.semanticsOwner.unmergedRootSemanticsNode).map { text(it) })
    }
}
