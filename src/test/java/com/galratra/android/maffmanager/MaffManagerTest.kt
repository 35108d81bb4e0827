package com.galratra.android.maffmanager

import com.galratra.android.GalraTraApplication
import com.galratra.android.Start.waitFor
import com.galratra.android.StartApplication
import com.galratra.android.signInOnThePage
import java.io.File
import java.net.URL
import kotlinx.coroutines.MainScope
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/** J14: mini-app bundles (download with ETag, extract, shared folders) and translations from the backend. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class MaffManagerTest {
    private val app = RuntimeEnvironment.getApplication() as GalraTraApplication
    private val backend = StartApplication.backend

    @Test
    fun downloadsAMiniAppOnceAndRevalidatesItWithItsETag() {
        backend.bundles["/public/mini-apps/m1/pay.maff"] = mapOf("pay/index.html" to "<html>pay</html>", "pay/js/app.js" to "go()")
        val maffManager = app.appComponent.maffManager
        val url = "http://localhost/public/mini-apps/m1/pay.maff"

        val path = maffManager.loadMaffFromUrl(url, MainScope())
        assertEquals("<html>pay</html>", File(path, "index.html").readText())
        assertEquals("go()", File(path, "js/app.js").readText())
        // The bundle's shared folders link to the one copy of each beside it in the cache.
        File(maffManager.commonDir, "js/lib.js").apply { parentFile!!.mkdirs() }.writeText("lib()")
        assertEquals("lib()", File(File(path).parentFile, "common/js/lib.js").readText())
        val requests = backend.requests.size

        // A second load sends the stored ETag; the unchanged bundle answers 304 and the cache stays.
        assertEquals(path, maffManager.loadMaff(URL(url), false))
        val revalidation = backend.requests.last()
        assert(revalidation.requestLine.contains("/public/mini-apps/m1/pay.maff"))
        assert(revalidation.getHeader("If-None-Match")!!.isNotEmpty())
        assertEquals(requests + 1, backend.requests.size)
    }

    /** J14 with J2: a sign-in on the login page fetches the session's translations, a file for each group and realm. */
    @Test
    fun aSignInWritesTheTranslationsOfEachGroupAndRealm() {
        backend.translations["en-US"] = JSONObject().put("pay", JSONObject()
            .put("default", JSONObject().put("AND_pay", "Pay"))
            .put("r2", JSONObject().put("AND_pay", "Salary")))

        signInOnThePage("ana", "r2")
        val locales = File(MaffUtils.getMiniAppCacheDir(app), "locales")
        // The translation call is a Volley request, which answers on the main looper.
        waitFor { File(locales, "en-US_pay_r2.json").exists() }
        assertEquals("Pay", JSONObject(File(locales, "en-US_pay.json").readText()).getString("AND_pay"))
        assertEquals("Salary", JSONObject(File(locales, "en-US_pay_r2.json").readText()).getString("AND_pay"))
    }
}
