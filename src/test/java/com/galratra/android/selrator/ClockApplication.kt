package com.galratra.android.selrator

import android.app.job.JobScheduler
import android.content.Intent
import androidx.navigation.fragment.NavHostFragment
import app.deeplink.GsonProvider
import app.deeplink.PreferenceHelper
import okhttp3.FormBody
import okhttp3.Request
import org.json.JSONObject
import com.galratra.android.Start
import com.galratra.android.StartApplication
import com.galratra.android.ViewIds
import com.galratra.android.models.journey.ControllerToInvoke
import com.galratra.android.models.journey.ServerSession
import com.galratra.android.models.user.UserResponse
import com.galratra.android.selrator.ui.SelraTorActivity
import com.galratra.android.ui.MainActivity
import org.robolectric.Robolectric
import org.robolectric.shadows.ShadowLooper

/** The manifest's application as the start harness hosts it, its backend calls on the loopback stand-in. */
class ClockApplication : StartApplication() {
    /**
     * Signs [user] in as the login page does: its form and the server session through the app's
     * HTTP client, the session handed to the app, the user id remembered.
     */
    fun signIn(user: String) {
        backend.users[user] = "secret"
        val http = appComponent.retryPolicy.getOkHttpClient()
        http.newCall(Request.Builder().url("http://localhost/siteminderagent/forms/login.fcc")
            .post(FormBody.Builder().add("USER", user).add("password", "secret").build()).build()).execute().close()
        val session = http.newCall(Request.Builder().url("http://localhost/api/auth/v1/serverSession").build()).execute().body!!.string()
        // As the page's Auth plugin hands them on: the user, then the session.
        appComponent.sessionManager.setUserResponse(GsonProvider.gson.fromJson("""{"User": {"id": "$user", "realmID": "ISI"}}""", UserResponse::class.java))
        appComponent.sessionManager.setServerSession(GsonProvider.gson.fromJson(JSONObject(session).getString("ServerSession"), ServerSession::class.java))
        PreferenceHelper.setSaveUserIdEnabled(this, true)
    }

    /** The signed-in user's associate, clerk's when no one has signed in. */
    val associate: String get() = (appComponent.sessionManager.getServerSession() ?: signIn("clerk").let { appComponent.sessionManager.getServerSession()!! }).associateOID

    /** The springboard's online clock entry, whose meta the server keeps at [metaPath]. */
    fun onlineClock(metaPath: String, multiposition: Boolean = false) = """{"OnlinePunchAppController": {"_comments": "", "identifier": "CLOCK",
        "model": {"Model": {"multi_position": $multiposition}}, "title": "Clock", "miniApp": {"processActionWhenInvoked": {"ServeResourceAction": {"resourceURI": "$metaPath"}}}}}"""

    /**
     * The springboard's offline clock entry, its meta kept by the server: one action, [title]
     * ([actionCode]), [geofenced] within 100 m of one place, with the data [transforms] that name
     * its labour codes.
     */
    fun offlineClock(title: String, actionCode: String, geofenced: Boolean = false, transforms: String = """[{"itemID": "1"}]"""): String {
        val place = """"validGeoLocations": [{"validGeoLocationID": "G1", "range": {"unitValue": 100, "unitCode": {"codeValue": "m"}},
            "location": {"address": {"streetName": "1 Main St", "geoCoordinate": {"latitude": 40.0, "longitude": -74.0}}}}],"""
        backend.clock.metas["/time/v1/offline-meta"] = JSONObject("""
            {"meta": {"/serviceCategoryCode/codeValue": "time", "/eventNameCode/codeValue": "clock.punch",
                      "/data/eventContext": {"/associateOID": {"default": "$associate"}}, "/data/transforms": $transforms},
             "data": {"control": {"clockPolicy": {"clockReferenceDateTime": "2026-12-14T10:00:00-05:00", "minimumPunchInterval": 120, ${if (geofenced) place else ""}
                 "actions": [{"operationID": "%2Fclock", "sequence": 1, "geofencingIndicator": $geofenced, "links": [{"linkID": "1", "href": "/clock/offline", "title": "$title",
                     "payLoadArguments": [{"argumentPath": "/actionCode", "argumentValue": "$actionCode"}]}]}]}}}}""")
        return """{"SelraTorAppController": {"_comments": "", "identifier": "OFFLINE_CLOCK", "model": {"Model": {}}, "title": "Clock",
            "miniApp": {"processActionWhenInvoked": {"ServeResourceAction": {"resourceURI": "/time/v1/offline-meta"}}}}}"""
    }

    /**
     * Opens the signed-in user's main screen and taps its [clocks] (springboard entries), each once
     * the clock is set up from the one before (its background jobs scheduled, an online clock's
     * actions fetched); then opens the clock screen, launched with a [deeplink] extra if given;
     * returns its navigation host.
     */
    fun openClock(vararg clocks: String, deeplink: String? = null): NavHostFragment {
        associate
        val main = Robolectric.buildActivity(MainActivity::class.java).setup().get()
        val punchManager = appComponent.punchManager
        clocks.forEach { clock ->
            GsonProvider.gson.fromJson(clock, ControllerToInvoke::class.java).controller!!.invoke(main)
            Start.waitFor { listOf(12346, 12347).all { getSystemService(JobScheduler::class.java).getPendingJob(it) != null } &&
                ("OnlinePunch" !in clock || punchManager.isOnlineMode() && punchManager.punchActions.isNotEmpty()) }
        }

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
