package com.galratra.android.selrator

import android.content.Intent
import androidx.navigation.fragment.NavHostFragment
import okhttp3.FormBody
import okhttp3.Request
import com.galratra.android.StartApplication
import com.galratra.android.ViewIds
import com.galratra.android.selrator.ui.SelraTorActivity
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper

/** The manifest's application as the start harness hosts it, its backend calls on the loopback stand-in. */
class ClockApplication : StartApplication() {
    /**
     * What a sign-in of [user] leaves on the device: its session cookie, its user id and the
     * background token paths; and the main screen's next step, the user's id on the clock's token manager.
     */
    fun signedInBefore(user: String) {
        backend.users[user] = "secret"
        appComponent.retryPolicy.getOkHttpClient().newCall(Request.Builder().url("http://localhost/siteminderagent/forms/login.fcc")
            .post(FormBody.Builder().add("USER", user).add("password", "secret").build()).build()).execute().close()
        appComponent.localStore.storeString("user_id", user)
        appComponent.localStore.storeString("background_token_auth_uri", "/background/token")
        appComponent.localStore.storeString("background_token_api_uri", "/background/api")
        appComponent.punchManager.mTokenAuth.setUserId(user)
    }

    /**
     * Opens the clock screen for a user whose offline meta offers one action, [title] ([actionCode]),
     * [geofenced] within 100 m of one place, with the data [transforms] that name its labour codes,
     * launched with a [deeplink] extra if given; returns its navigation host.
     */
    fun openClock(title: String, actionCode: String, geofenced: Boolean = false, transforms: String = """[{"itemID": "1"}]""", deeplink: String? = null): NavHostFragment {
        val place = """"validGeoLocations": [{"validGeoLocationID": "G1", "range": {"unitValue": 100, "unitCode": {"codeValue": "m"}},
            "location": {"address": {"streetName": "1 Main St", "geoCoordinate": {"latitude": 40.0, "longitude": -74.0}}}}],"""
        val meta = """
            {"meta": {"/serviceCategoryCode/codeValue": "time", "/eventNameCode/codeValue": "clock.punch",
                      "/data/eventContext": {"/associateOID": {"default": "AOID1"}}, "/data/transforms": $transforms},
             "data": {"control": {"clockPolicy": {"clockReferenceDateTime": "2026-12-14T10:00:00-05:00", "minimumPunchInterval": 120, ${if (geofenced) place else ""}
                 "actions": [{"operationID": "%2Fclock", "sequence": 1, "geofencingIndicator": $geofenced, "links": [{"linkID": "1", "href": "/clock", "title": "$title",
                     "payLoadArguments": [{"argumentPath": "/actionCode", "argumentValue": "$actionCode"}]}]}]}}}}
        """.trimIndent()
        val punchManager = appComponent.punchManager
        punchManager.setUserKey("user-key")
        punchManager.getSelraTorManager().updateOfflineMeta(meta)
        punchManager.setInitialized(true)

        val activity = Robolectric.buildActivity(SelraTorActivity::class.java, Intent(this, SelraTorActivity::class.java).apply { deeplink?.let { putExtra("Deeplink", it) } }).setup().get()
        ShadowLooper.idleMainLooper()
        return activity.supportFragmentManager.findFragmentById(ViewIds.navHost) as NavHostFragment
    }

    /** A department's labour codes: D1 (Shipping Dock) and D2 (Warehouse). */
    val departments = """[{"itemID": "1",
        "/clockEntry/laborAllocations/allocationTypeCode": {"codeList": {"listItems": [{"codeValue": "Department", "shortName": "Department"}]}},
        "/clockEntry/laborAllocations/allocationCode": {"dependencies": {"codeList": {"oneOf": [{"value": {"codeValue": "Department",
            "listItems": [{"codeValue": "D1", "shortName": "Shipping Dock"}, {"codeValue": "D2", "shortName": "Warehouse"}]}}]}}}}]"""
}
