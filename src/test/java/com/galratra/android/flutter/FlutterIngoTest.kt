/*
 * Checks that Dart's openIngo call starts the check-cashing SDK screen for the signed-in customer.
 * The test drops any cached engine, sets a session whose springboard has no controls, launches the
 * app and sends openIngo with a token. The started intent must target IngoSdkActivity and carry
 * the session's associateOID and Dart's token as extras.
 */
package com.galratra.android.flutter

import app.deeplink.GsonProvider
import app.injection.AppInjector
import com.galratra.android.models.journey.ServerSession
import com.renvilio.sdk.android.ux.activity.IngoSdkActivity
import io.flutter.embedding.engine.FlutterEngineCache
import com.welnolor.myadp.flutter.myadp_shared_plugin.nativeapi.NativeApi
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J32 from Dart: the Flutter screen's openIngo starts the check-cashing SDK for the session's customer with Dart's token. */
@RunWith(RobolectricTestRunner::class)
@Config(application = FlutterStartApplication::class)
class FlutterIngoTest {
    @Test
    fun dartOpensTheCheckCashingSdkForTheSessionsCustomer() {
        // A fresh process: the main screen sets up its own engine rather than an earlier test's.
        FlutterEngineCache.getInstance().remove(FlutterManagerBase.ENGINE_ID)
        val app = RuntimeEnvironment.getApplication()
        // The associateOID A1 set here is what the SDK later receives as its customerIdentifier.
        AppInjector.getAppComponent(app).sessionManager.setServerSession(GsonProvider.gson.fromJson(
            "{'apiServerURL': 'http://localhost/api', 'associateOID': 'A1', 'orgOID': 'O1', 'encKey': 'k', 'headers': [], 'links': []," +
            "'cordovaAllowedHosts': {}, 'interceptionRules': {}, 'SpringboardJourney': {'deeplinks': [], 'SpringboardController':" +
            "{'_comments': '', 'identifier': 'ROOT', 'model': {}, 'controlsToDisplay': []}}}", ServerSession::class.java))
        val screen = DartSide.launch()

        val answer = DartSide().call("AppInfoService.openIngo", NativeApi.SsoCredentials().apply { token = "tok-dart" })
        // A call with no result value answers with the one-element list [null].
        assertEquals(listOf(null), answer)
        // The SDK's start is recorded against the launched screen, so it is read from that
        // screen's shadow.
        val sdk = shadowOf(screen).nextStartedActivity
        assertEquals(IngoSdkActivity::class.java.name, sdk.component?.className)
        assertEquals("A1", sdk.getStringExtra("customerIdentifier"))
        assertEquals("tok-dart", sdk.getStringExtra("sdkAuthorizationToken"))
    }
}
