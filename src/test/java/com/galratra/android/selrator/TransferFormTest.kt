/*
 * Robolectric tests of the transfer form, opened on an offline clock built by ClockApplication
 * helpers. Each test reaches OfflineTransferFragment either by navigating to
 * refreshExcludedDestination or by tapping the punch screen's first button. It idles the main
 * looper after each step, so the newest screen is the last fragment in the host's child fragment
 * manager. The tests check three things. The QR viewer renders a bitmap. Submit stays disabled
 * until a Department code is picked, then returns to SelraTorFragment with one stored
 * TransferPunch. Repeated transfers each keep their own code and device time.
 */
package com.galratra.android.selrator

import com.galratra.android.tap
import android.graphics.drawable.BitmapDrawable
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import androidx.databinding.DataBindingUtil
import androidx.recyclerview.widget.RecyclerView
import app.databinding.SelraTorBinding
import com.galratra.android.R
import com.galratra.android.Start
import com.galratra.android.StartApplication
import com.galratra.android.selrator.model.TransferPunch
import com.galratra.android.selrator.ui.SelraTorFragment
import com.galratra.android.selrator.ui.qrcode.QrCodeViewFragment
import com.galratra.android.selrator.ui.transfer.OfflineTransferFragment
import com.galratra.android.selrator.ui.transfer.OfflineTransferScreenDirections
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * J21: the transfer form opens from the clock screen, shows its transfer as a QR code, and a
 * submitted transfer goes back to the punch screen, which punches it (offline: into the store).
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ClockApplication::class)
class TransferFormTest {
    @Test
    fun transferFormShowsItsQrCode() {
        val app = RuntimeEnvironment.getApplication() as ClockApplication
        val host = app.openClock(app.offlineClock("Transfer", "transfer"))
        // This destination shows the offline transfer form, as the cast two lines down requires.
        host.navController.navigate(R.id.refreshExcludedDestination)
        // Fragment transactions run on the paused main looper; without idling, fragments.last()
        // would still be the clock screen.
        ShadowLooper.idleMainLooper()
        val form = host.childFragmentManager.fragments.last() as OfflineTransferFragment
        assertNotNull(form.view)

        host.navController.navigate(OfflineTransferScreenDirections.actionOfflineTransferScreenToQrCodeViewer())
        ShadowLooper.idleMainLooper()
        val qr = host.childFragmentManager.fragments.last() as QrCodeViewFragment
        // The QR viewer's first child is taken as the code's image; a missing view, a
        // non-ImageView or a non-bitmap drawable fails a cast before the assertion runs.
        val code = (qr.requireView() as ViewGroup).getChildAt(0) as ImageView
        assertNotNull((code.drawable as BitmapDrawable).bitmap)
    }

    @Test
    fun submittedTransferIsPunched() {
        val app = RuntimeEnvironment.getApplication() as ClockApplication
        val host = app.openClock(app.offlineClock("Transfer", "transfer", transforms = app.departments))
        host.navController.navigate(R.id.refreshExcludedDestination)
        ShadowLooper.idleMainLooper()
        val form = host.childFragmentManager.fragments.last() as OfflineTransferFragment
        val punchManager = app.appComponent.punchManager
        // This is a local function rather than a value, so the binding is looked up on the current
        // top fragment each time it is called.
        fun submit() = DataBindingUtil.getBinding<SelraTorBinding>(host.childFragmentManager.fragments.last().requireView())!!.punchButton
        // The colour is captured while Submit is disabled, so the later check can prove that the
        // enabled button looks different.
        val disabledColour = submit().currentTextColor
        // With no code chosen, Submit is disabled, looks it, and a tap stores nothing.
        tap(submit())
        ShadowLooper.idleMainLooper()
        assertTrue("the form stays, with Submit disabled", host.childFragmentManager.fragments.last() === form && !submit().isEnabled && punchManager.getPunchCount() == 0L)
        // tap with a text returns a Boolean that must be true for both taps. The first opens the
        // Department list; the second picks Shipping Dock - D1 on whichever screen is then on top.
        assertTrue(tap(form.requireView(), "Department") && tap(host.childFragmentManager.fragments.last().requireView(), "Shipping Dock - D1"))
        assertTrue(submit().isEnabled && submit().currentTextColor != disabledColour)
        tap(submit())

        // Offline, the punch reaches the punch manager's store asynchronously, so the count is
        // polled rather than read once.
        Start.waitFor { punchManager.getPunchCount() != 0L }
        assertTrue(host.childFragmentManager.fragments.last() is SelraTorFragment)
        assertTrue(punchManager.getPunches().single() is TransferPunch)
    }

    @Test
    fun eachTransferFromThePunchScreenHasItsOwnTimeAndCode() {
        val app = RuntimeEnvironment.getApplication() as ClockApplication
        val clock = app.offlineClock("Transfer", "transfer", transforms = app.departments)
        // minimumPunchInterval is set to 0 in the offline meta before the clock opens, so the
        // second transfer, made right after the first, is not kept apart from it by the clock
        // policy's interval.
        StartApplication.backend.clock.metas["/time/v1/offline-meta"]!!.getJSONObject("data").getJSONObject("control").getJSONObject("clockPolicy").put("minimumPunchInterval", 0)
        val host = app.openClock(clock)
        val punchManager = app.appComponent.punchManager
        // mapIndexed returns the System time read just before each Submit. These times are later
        // paired with the punches by position.
        val submitted = listOf("Shipping Dock - D1", "Warehouse - D2").mapIndexed { i, code ->
            // The punch screen's transfer button opens the form empty; a code is picked and submitted.
            val buttons = host.requireView().findViewById<RecyclerView>(R.id.punchButtonList)
            tap(buttons.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.contentLayout))
            ShadowLooper.idleMainLooper()
            val form = host.childFragmentManager.fragments.last() as OfflineTransferFragment
            // Each round must open the form with a single empty allocation, not with the code from
            // the previous transfer.
            assertEquals(listOf(""), form.viewModel.laborAllocations.map { it.allocationCode.codeValue })
            assertTrue(tap(form.requireView(), "Department") && tap(host.childFragmentManager.fragments.last().requireView(), code))
            val time = System.currentTimeMillis()
            // The form's only Button is Submit; single() fails if another Button is touchable.
            tap(host.childFragmentManager.fragments.last().requireView().touchables.filterIsInstance<Button>().single()) // submit
            // Waiting for count i + 1 makes each round's punch land before the next transfer
            // opens, which keeps the punches in the same order as submitted.
            Start.waitFor { punchManager.getPunchCount() == i + 1L }
            time
        }
        val punches = punchManager.getPunches().map { it as TransferPunch }
        assertEquals(listOf("D1", "D2"), punches.map { it.transfer.laborAllocations.single().allocationCode.codeValue })
        // Each punch has the time of its own Submit, not the first transfer's.
        assertEquals(listOf(true, true), punches.zip(submitted) { punch, time -> punch.deviceTimeOfPunch in time..time + 5_000 })
    }
}
