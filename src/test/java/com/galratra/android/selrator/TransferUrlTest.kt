/*
 * Tests of the round trip in ClockTransferUrlHelper. buildTransferUrl turns labour allocations
 * into a URL, and isTransferOrPunchUrl recognises it. parseClockTransferUrl, given a Gson
 * instance, returns a success flag and a list of category and code pairs. The first two tests need
 * only URL handling, so they run under a plain Application. The last one switches to
 * ClockApplication, opens the clock with the URL as its deep link, and reads the codes from
 * OfflineTransferFragment.
 */
package com.galratra.android.selrator

import android.app.Application
import android.net.Uri
import com.galratra.android.selrator.model.LaborAllocation
import com.galratra.android.selrator.model.ListItem
import com.galratra.android.selrator.ui.transfer.OfflineTransferFragment
import com.google.gson.Gson
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * J21: a transfer becomes the URL that its QR code and NFC tag carry, and a scanned URL gives back
 * its labour codes (an allocation without a code is left out); a transfer URL in the clock's launch
 * intent opens the transfer form with its codes.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class TransferUrlTest {
    @Test
    fun transferUrlCarriesItsCodes() {
        val url = ClockTransferUrlHelper.buildTransferUrl(
            listOf(
                LaborAllocation(ListItem(codeValue = "Department"), ListItem(codeValue = "Shipping Dock")),
                LaborAllocation(ListItem(codeValue = "Job"), ListItem(codeValue = ""))
            )
        )

        assertTrue(ClockTransferUrlHelper.isTransferOrPunchUrl(url))
        val result = ClockTransferUrlHelper.parseClockTransferUrl(Gson(), Uri.parse(url))
        assertTrue(result.success)
        // Each pair is category then code; the Job allocation is gone.
        assertEquals(listOf(Pair("Department", "Shipping Dock")), result.codeList)
    }

    @Test
    fun aCodeWithAnAmpersandComesBackWhole() {
        val url = ClockTransferUrlHelper.buildTransferUrl(
            listOf(LaborAllocation(ListItem(codeValue = "Department"), ListItem(codeValue = "R&D")))
        )

        val result = ClockTransferUrlHelper.parseClockTransferUrl(Gson(), Uri.parse(url))
        assertEquals(listOf(Pair("Department", "R&D")), result.codeList)
    }

    @Test
    @Config(application = ClockApplication::class)
    fun transferUrlInTheLaunchIntentOpensTheForm() {
        val app = RuntimeEnvironment.getApplication() as ClockApplication
        val url = ClockTransferUrlHelper.buildTransferUrl(listOf(LaborAllocation(ListItem("Department"), ListItem("D1"))))

        // deeplink puts the URL into the clock's launch intent.
        val host = app.openClock(app.offlineClock("Transfer", "transfer", transforms = app.departments), deeplink = url)

        val form = host.childFragmentManager.fragments.last() as OfflineTransferFragment
        assertEquals(listOf("D1"), form.viewModel.laborAllocations.map { it.allocationCode.codeValue })
    }
}
