package com.renvilio.sdk.android.ux.activity

import android.app.Activity
import android.app.Application
import android.content.Intent
import android.os.Looper
import org.robolectric.RuntimeEnvironment
import app.checkimages.VoidImageViewModel
import app.either.Either
import app.sdk.config.ResultParser
import com.renvilio.sdk.kotlin.common.core.http.response.LegalDocument
import com.renvilio.sdk.kotlin.common.features.legal_documents.FetchLegalDocumentInteractor
import com.renvilio.sdk.kotlin.common.features.legal_documents.SubmitLegalDocumentInteractor
import kotlinx.coroutines.runBlocking
import checkcashing.CheckCashingServer
import com.renvilio.sdk.android.ux.feature.sdk_authorization.SdkAuthorizationFragment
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

/** The check-cashing SDK started as IngoManager starts it: authorization is its first screen. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class IngoSdkActivityTest {
    private val server = CheckCashingServer()

    @Before
    fun setUp() {
        server.start()
        server.addCustomer("sdk-token-1", "C-100", "Ada", "Lovelace", "ada@example.com",
            JSONArray().put(JSONObject().put("id", "A-1").put("nickname", "Everyday card")))
        server.configuration.put("miSnapLicenseKey", "licence-1")
    }

    private fun launch(token: String) = Robolectric.buildActivity(
        IngoSdkActivity::class.java,
        Intent(RuntimeEnvironment.getApplication(), IngoSdkActivity::class.java)
            .putExtra("INGO_BASE_URL", server.baseUrl)
            .putExtra("sdkAuthorizationToken", token)
            .putExtra("customerIdentifier", "C-100")
            .putExtra("deviceBlackbox", "blackbox-1")
            .putExtra("IS_LOGGING_ENABLED", true)
            .putExtra("IS_DARK_MODE_ALLOWED", false),
    ).setup()

    private fun waitFor(condition: () -> Boolean) {
        val end = System.currentTimeMillis() + 10_000
        while (!condition() && System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        shadowOf(Looper.getMainLooper()).idle()
    }

    @Test
    fun launchAuthorizesTheSdkWithTheCustomerAndConfiguration() {
        val activity = launch("sdk-token-1").get()
        waitFor { server.authorizations.containsKey("C-100") }

        val fragment = activity.supportFragmentManager.findFragmentById(ux.R.id.ingoSdkNavHost)!!
            .childFragmentManager.primaryNavigationFragment
        assertTrue(fragment is SdkAuthorizationFragment)
        val authorization = server.authorizations.getValue("C-100")
        assertEquals("sdk-token-1", authorization.getString("sdkAuthorizationToken"))
        assertEquals("blackbox-1", authorization.getString("welrovexBlackBox"))
        val state = ServiceRegistry.services()[IngoUxState::class] as IngoUxState
        assertEquals("Everyday card", state.customer()!!.accounts.single().nickname)
        assertEquals("licence-1", state.configuration()!!.miSnapLicenseKey())
    }

    @Test
    fun theVoidedCheckIsUploadedForItsTransaction() {
        launch("sdk-token-1")
        waitFor { server.authorizations.containsKey("C-100") }
        val viewModel = VoidImageViewModel()
        viewModel.processVoidImage("T-7", "dm9pZA==")
        waitFor { viewModel.voidImageResult.value != null }

        assertEquals("T-7", viewModel.voidImageResult.value!!.transactionReferenceNumber)
        assertEquals("dm9pZA==", server.voidImages["T-7"])
    }

    @Test
    fun aPendingLegalDocumentIsReadAndAccepted() {
        server.legalDocuments["terms/D-1"] = "<html>Terms</html>"
        launch("sdk-token-1")
        waitFor { server.authorizations.containsKey("C-100") }
        val document = LegalDocument("D-1", server.baseUrl + "legal-documents/terms/D-1", "terms", "Terms")

        val html = runBlocking { FetchLegalDocumentInteractor().execute(document) }
        runBlocking { SubmitLegalDocumentInteractor().execute(document) }

        assertEquals("<html>Terms</html>", (html as Either.Right<*>).b)
        assertEquals(listOf("terms/D-1"), server.acceptedDocuments["C-100"])
    }

    @Test
    fun aRefusedTokenExitsWithTheServersError() {
        val controller = launch("wrong-token")
        val fragment = controller.get().supportFragmentManager.findFragmentById(ux.R.id.ingoSdkNavHost)!!
            .childFragmentManager.primaryNavigationFragment as SdkAuthorizationFragment
        waitFor { fragment.failureState.value != null }

        assertEquals("Not authorized", fragment.failureState.value!!.message)
        fragment.primaryActionState.value!!.invoke()

        val shadow = shadowOf(controller.get())
        assertTrue(controller.get().isFinishing)
        assertEquals(Activity.RESULT_OK, shadow.resultCode)
        val result = ResultParser.parse(shadow.resultIntent.getStringExtra("ingo_sdk_result")!!)
        assertEquals("Unauthorized", result.exitCode)
        assertEquals("C-100", result.customerIdentifier)
        assertEquals("SdkAuthorization", result.lastModule)
    }
}
