/*
 * Robolectric tests of the transfer form's pickers. Each test opens an offline or online clock
 * through ClockApplication, reaches OfflineTransferFragment, then opens a picker by navigation or
 * by a tap. The helpers top, form, codes and formBinding idle the main looper and read the last
 * fragment in the NavHostFragment, so each reflects whichever screen is on top after the previous
 * step. Tests seed the StartApplication backend with documents and metas keyed by URL, then assert
 * on the form's view models. The camera frames property and CodeListCache outlive a single test,
 * so noFrames and the top-jobs test clear them.
 */
package com.galratra.android.selrator

import com.galratra.android.tap
import android.Manifest
import com.galratra.android.qr.ui.cameraSees
import android.content.Intent
import android.graphics.Rect
import android.graphics.Typeface
import android.content.pm.PackageManager
import android.net.Uri
import android.nfc.NfcAdapter
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.TextView
import androidx.camera.lifecycle.ProcessCameraProvider
import androidx.appcompat.widget.SearchView
import androidx.core.view.children
import androidx.databinding.DataBindingUtil
import androidx.navigation.fragment.NavHostFragment
import androidx.recyclerview.widget.RecyclerView
import androidx.test.platform.app.InstrumentationRegistry
import app.databinding.PunchBusinessStructureBinding
import app.databinding.SelraTorBinding
import com.galratra.android.R
import com.galratra.android.Start
import com.galratra.android.StartApplication
import com.galratra.android.selrator.model.LaborAllocation
import com.galratra.android.selrator.model.ListItem
import com.galratra.android.selrator.model.Transfer
import com.galratra.android.selrator.model.transfer.RecentTransfers
import com.galratra.android.selrator.ui.SelraTorActivity
import com.galratra.android.selrator.ui.businessstructures.BusinessStructuresFragment
import com.galratra.android.selrator.ui.businessstructures.CodeListCache
import com.galratra.android.selrator.ui.transfer.OfflineTransferFragment
import com.galratra.android.selrator.ui.transfer.OfflineTransferScreenDirections
import kotlinx.coroutines.runBlocking
import org.junit.After
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowLooper

/**
 * J21: the transfer form's labour codes: picked from the code list (and cleared from its row) or from
 * the recent transfers, scanned from a QR code or read from an NFC tag's transfer URL; its comment,
 * work type, override (work force manager) code, business structure and job picked from their lists;
 * the transfer written to a tag.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ClockApplication::class)
class TransferPickersTest {
    /**
     * This getter reads the application on every access, because Robolectric gives each test a new
     * application and a stored one would go stale.
     */
    private val app get() = RuntimeEnvironment.getApplication() as ClockApplication
    /**
     * TemporaryFolder gives cameraSees a per-test folder, which JUnit deletes after the test.
     */
    @get:Rule
    val folder = TemporaryFolder()

    @After
    fun noFrames() {
        // This clears the frames system property on ProcessCameraProvider after every test, so
        // frames set up by one test's cameraSees do not reach the next test.
        System.clearProperty(ProcessCameraProvider.FRAMES_PROPERTY)
    }

    /**
     * This is the transfer URL for Department D1, built by the same helper the app uses; the scan
     * and NFC tests all share it.
     */
    private val d1Url = ClockTransferUrlHelper.buildTransferUrl(listOf(LaborAllocation(ListItem("Department"), ListItem("D1"))))

    private fun NavHostFragment.top(): View {
        // Idling first lets pending fragment transactions land, so the view returned belongs to
        // the screen that the last step opened.
        ShadowLooper.idleMainLooper()
        return childFragmentManager.fragments.last().requireView()
    }

    /** Taps the row at [position] of the screen's list. */
    private fun View.tapRow(position: Int) {
        ShadowLooper.idleMainLooper()
        // The first RecyclerView found depth-first under this view; a screen without one fails on
        // the !!.
        val list = firstList(this)!!
        // Measuring and laying out at 1000×2000 makes the RecyclerView bind rows. Scrolling, then
        // laying out again, brings the wanted position on screen; otherwise
        // findViewHolderForAdapterPosition returns null for rows past the first screen.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        list.scrollToPosition(position); list.layout(0, 0, 1000, 2000)
        tap(list.findViewHolderForAdapterPosition(position)!!.itemView)
    }

    /**
     * The view itself is returned when it is a RecyclerView; otherwise its children are searched
     * in order and the first match wins. A leaf view that is not a list gives null.
     */
    private fun firstList(v: View): RecyclerView? = v as? RecyclerView ?: (v as? ViewGroup)?.children?.firstNotNullOfOrNull { firstList(it) }

    private fun openForm(): NavHostFragment {
        val host = app.openClock(app.offlineClock("Transfer", "transfer", transforms = app.departments))
        host.navController.navigate(R.id.refreshExcludedDestination)
        return host
    }

    /**
     * top() is called only for its idling; its view is dropped and the last fragment is cast to
     * the form, which fails while a picker is still on top.
     */
    private fun NavHostFragment.form() = top().let { childFragmentManager.fragments.last() as OfflineTransferFragment }

    /**
     * These are the codeValues of the form's labour allocations in order; an allocation with no
     * code picked shows as "".
     */
    private fun NavHostFragment.codes() = form().viewModel.laborAllocations.map { it.allocationCode.codeValue }

    private fun NavHostFragment.formBinding() = DataBindingUtil.getBinding<SelraTorBinding>(form().requireView())!!

    @Test
    fun codePickedFromTheListIsSetAndCleared() {
        val host = openForm()
        val rows = host.formBinding().entriesList
        rows.measure(0, 0); rows.layout(0, 0, 1000, 2000)
        // The row itself is not tapped, but the first of its children that has a click listener;
        // for row 0 that child opens the Department code list.
        tap((rows.findViewHolderForAdapterPosition(0)!!.itemView as ViewGroup).children.first { it.hasOnClickListeners() }) // Department
        assertEquals(2, firstList(host.top())!!.childCount) // both codes show, a row each
        // After the tap, top() idles, so the row is tapped on the code list and not on the form.
        host.top().tapRow(0) // Shipping Dock

        assertEquals(listOf("D1"), host.codes())
        // The picked code is cleared from its row.
        tap(host.formBinding().entriesList.findViewHolderForAdapterPosition(0)!!.itemView.findViewById(R.id.clearIcon))
        assertEquals(listOf(""), host.codes())
    }

    @Test
    fun commentPickedFromItsListIsSet() {
        val host = openForm()
        // The view model is taken while the form is on top. The comment picker writes into this
        // same instance, which is why its selectedItem can be read after the pick.
        val comments = host.formBinding().getPunchViewModel()!!
        // The comment choices travel as navigation arguments, here a single item C1.
        host.navController.navigate(OfflineTransferScreenDirections.offlineTransferScreenToFilterListFragment(arrayOf(ListItem("C1", "Bus was late"))))
        host.top().tapRow(0)

        assertEquals("C1", comments.selectedItem.value?.codeValue)
        ShadowLooper.idleMainLooper()
        // After the pick, the list screen has popped back to the form.
        assertTrue(host.childFragmentManager.fragments.last() is OfflineTransferFragment)
    }

    @Test
    fun workTypePickedFromItsListIsSet() {
        // The work-activity document holds one code set of two work types for the signed-in
        // associate. Its validity period is wide enough to cover the test's run.
        StartApplication.backend.clock.documents["/time/v1/work-activity"] = JSONObject("""{"workerPolicyCodeSets": [{"associateOID": "${app.associate}",
            "workAssignmentID": "WA1", "policyCodeSets": [{"codeSets": [{"codeSetTitle": "Work types", "codeSetItems": [{"code": "W1", "name": "Forklift"}, {"code": "W2", "name": "Loader"}],
                "validityPeriod": {"startDateTime": "2000-01-01", "endDateTime": "2999-12-31"}}]}]}]}""")
        // The transform links the override type's code list to the work-activity document above,
        // so the work types come from there.
        val host = app.openClock(app.offlineClock("Transfer", "transfer", transforms = """[{"itemID": "1",
            "/clockEntry/entryOverrideCodes/overrideTypeCode": {"codeList": {"links": [{"href": "/time/v1/work-activity"}]}}}]"""))
        // As the punch screen's change-work step does.
        runBlocking { app.appComponent.punchManager.refreshWorkActivity() }
        host.navController.navigate(R.id.refreshExcludedDestination)
        // top() only idles here, so the form exists before the next navigation.
        host.top()
        host.navController.navigate(OfflineTransferScreenDirections.toWorkTypeSelection().setWorkTypeName("Work types"))
        assertEquals(3, firstList(host.top())!!.childCount) // the set's title and both work types show, a row each
        // Row 0 is the set's title, so the first work type sits at row 1.
        host.top().tapRow(1) // Forklift, under its set's title

        // Every code set's items are flattened and only the selected ones are kept; W1 must be the
        // one and only selected item.
        val workTypes = host.form().viewModel.getWorkTypes()!!.codeSets.flatMap { it.codeSetViewItemList }
        assertEquals(listOf("W1"), workTypes.filter { it.selected }.map { it.code })
    }

    @Test
    fun overrideCodePickedFromItsListIsSet() {
        // The override type PAY resolves through oneOf to the "Pay code" list, which holds one
        // code, P1.
        val host = app.openClock(app.offlineClock("Transfer", "transfer", transforms = """[{"itemID": "1", "/clockEntry/entryOverrideCodes/overrideTypeCode": {"codeList": {
            "listItems": [{"codeValue": "PAY"}], "oneOf": [{"value": {"codeValue": "PAY", "codeListTitle": "Pay code",
                "listItems": [{"codeValue": "P1", "shortName": "Overtime"}]}}]}}}]"""))
        host.navController.navigate(R.id.refreshExcludedDestination)
        host.top()
        // The type name matches the codeListTitle given in the transform above.
        host.navController.navigate(OfflineTransferScreenDirections.toEntryOverrideCodeSelection().setEntryOverrideTypeName("Pay code"))
        host.top().tapRow(0)

        val codes = host.form().viewModel.entryOverrideCodeType!!.codeSets.single().codeListItems
        // selected is compared to true, so both false and null count as not picked.
        assertEquals(listOf("P1"), codes.filter { it.selected == true }.map { it.codeValue })
    }

    @Test
    fun pickedOverrideCodeMarksOnlyItsOwnRow() {
        val host = app.openClock(app.offlineClock("Transfer", "transfer", transforms = """[{"itemID": "1", "/clockEntry/entryOverrideCodes/overrideTypeCode": {"codeList": {
            "listItems": [{"codeValue": "PAY"}], "oneOf": [{"value": {"codeValue": "PAY", "codeListTitle": "Pay code",
                "listItems": [{"codeValue": "P1", "shortName": "Overtime"}, {"codeValue": "P2", "shortName": "Regular"}]}}]}}}]"""))
        host.navController.navigate(R.id.refreshExcludedDestination)
        host.top()
        host.navController.navigate(OfflineTransferScreenDirections.toEntryOverrideCodeSelection().setEntryOverrideTypeName("Pay code"))
        host.top().tapRow(0) // Overtime
        // form() idles back to the form after the first pick, before the picker is opened again.
        host.form()
        host.navController.navigate(OfflineTransferScreenDirections.toEntryOverrideCodeSelection().setEntryOverrideTypeName("Pay code"))
        val codes = host.top()
        val list = firstList(codes)!!
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        // A bold label marks the row whose code is picked.
        assertTrue(list.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<TextView>(R.id.labelView).typeface.style == Typeface.BOLD) // Overtime, picked

        // A search for the other code shows it in the row that showed the picked one.
        codes.findViewById<SearchView>(R.id.searchView).setQuery("P2", false)
        // Filtering finishes asynchronously, so the test polls until a single row is left.
        Start.waitFor { list.adapter!!.itemCount == 1 }
        // The list is laid out again so that row 0 is rebound with the filtered item.
        list.measure(0, 0); list.layout(0, 0, 1000, 2000)
        val row = list.findViewHolderForAdapterPosition(0)!!.itemView
        assertEquals("Regular", row.findViewById<TextView>(R.id.labelView).text.toString())
        // A null typeface also counts as not bold. The reused row must drop Overtime's bold when
        // it shows Regular.
        assertFalse(row.findViewById<TextView>(R.id.labelView).typeface?.style == Typeface.BOLD)
    }

    @Test
    fun businessStructureAndJobPickedAreSet() {
        val backend = StartApplication.backend
        // The top list, under an empty parent, holds one structure, L1; L1's list holds one job,
        // J1, marked by its Job foreignKey.
        backend.clock.documents["/time/v1/structures?parent="] = JSONObject("""{"codeLists": [{"listItems": [{"codeValue": "L1", "shortName": "Plant"}]}]}""")
        backend.clock.documents["/time/v1/structures?parent=L1"] = JSONObject("""{"codeLists": [{"listItems": [{"codeValue": "J1", "shortName": "Welder", "foreignKey": "Job"}]}]}""")
        // The transform links allocation codes whose category matches Business-Structures to the
        // structures URL, with the picked code put in place of the {#...} part; an empty code
        // gives the top list seeded above.
        backend.clock.metas["/time/v1/structures-meta"] = JSONObject("""
            {"meta": {"/serviceCategoryCode/codeValue": "time", "/eventNameCode/codeValue": "clock.punch",
                      "/data/eventContext": {"/associateOID": {"default": "AOID1"}}, "/data/transforms": [{"itemID": "1",
                 "/clockEntry/laborAllocations/allocationCode": {"dependencies": {"codeList": {"anyOf": [{"value": {"links": [{"href": "/time/v1/structures?parent={#/clockEntry/laborAllocations/allocationCode/codeValue}"}]},
                     "attributes": {"/clockEntry/laborAllocations/allocationCategoryTypeCode/codeValue": {"pattern": "^Business-Structures$"}}}]}}}}]},
             "data": {"control": {"clockPolicy": {"clockReferenceDateTime": "2026-12-14T10:00:00-05:00",
                 "actions": [{"operationID": "%2Fclock", "sequence": 1, "links": [{"linkID": "1", "href": "/time/v1/transfer", "method": "POST", "title": "Transfer",
                     "payLoadArguments": [{"argumentPath": "/actionCode", "argumentValue": "transfer"}]}]}]}}}}""")
        // An online clock loaded from this meta, where the other tests use offline clocks.
        val host = app.openClock(app.onlineClock("/time/v1/structures-meta"))
        host.navController.navigate(R.id.refreshExcludedDestination)
        host.top()
        // The business structures picker opens with setFromTransfer(true), so the pick is applied
        // to the transfer form.
        host.navController.navigate(OfflineTransferScreenDirections.actionOfflineTransferScreenToBusinessStructures(0).setFromTransfer(true))

        val picker = DataBindingUtil.getBinding<PunchBusinessStructureBinding>(host.top())!!
        // historyList fills from the top-level request; its only row is Plant.
        Start.waitFor { picker.historyList.adapter!!.itemCount > 0 }
        picker.historyList.tapRow(0) // Plant
        // Picking Plant loads L1's list, with Welder, into list.
        Start.waitFor { picker.list.adapter!!.itemCount > 0 }
        picker.list.tapRow(0) // Welder
        // The action button confirms the pick.
        tap(picker.actionButton)

        val structures = host.form().businessStructuresViewModel
        assertEquals("J1", structures.selectedJob.value?.codeValue)
        // The form's business structures view model keeps both the job and the path of structures
        // above it.
        assertEquals(listOf("L1"), structures.getSelectionPath().value?.map { it.codeValue })
    }

    @Test
    fun jobAtTheTopOfTheBusinessStructureIsPickedWithoutACrash() {
        // The structure's lists are cached for the process, the top one under "": this test's own.
        val cached = CodeListCache::class.java.getDeclaredField("codeListsByTitle").apply { isAccessible = true }.get(CodeListCache) as MutableMap<*, *>
        cached.clear()
        val backend = StartApplication.backend
        // A job right at the top, with no structure level above it.
        backend.clock.documents["/time/v1/top-jobs?parent="] = JSONObject("""{"codeLists": [{"listItems": [{"codeValue": "J0", "shortName": "Welder", "foreignKey": "Job"}]}]}""")
        backend.clock.metas["/time/v1/top-jobs-meta"] = JSONObject("""
            {"meta": {"/serviceCategoryCode/codeValue": "time", "/eventNameCode/codeValue": "clock.punch",
                      "/data/eventContext": {"/associateOID": {"default": "AOID1"}}, "/data/transforms": [{"itemID": "1",
                 "/clockEntry/laborAllocations/allocationCode": {"dependencies": {"codeList": {"anyOf": [{"value": {"links": [{"href": "/time/v1/top-jobs?parent={#/clockEntry/laborAllocations/allocationCode/codeValue}"}]},
                     "attributes": {"/clockEntry/laborAllocations/allocationCategoryTypeCode/codeValue": {"pattern": "^Business-Structures$"}}}]}}}}]},
             "data": {"control": {"clockPolicy": {"clockReferenceDateTime": "2026-12-14T10:00:00-05:00",
                 "actions": [{"operationID": "%2Fclock", "sequence": 1, "links": [{"linkID": "1", "href": "/time/v1/transfer", "method": "POST", "title": "Transfer",
                     "payLoadArguments": [{"argumentPath": "/actionCode", "argumentValue": "transfer"}]}]}]}}}}""")
        val host = app.openClock(app.onlineClock("/time/v1/top-jobs-meta"))
        host.navController.navigate(R.id.refreshExcludedDestination)
        host.top()
        host.navController.navigate(OfflineTransferScreenDirections.actionOfflineTransferScreenToBusinessStructures(0).setFromTransfer(true))

        val picker = DataBindingUtil.getBinding<PunchBusinessStructureBinding>(host.top())!!
        // The job shows straight in list; no pick in historyList comes first.
        Start.waitFor { picker.list.adapter!!.itemCount > 0 }
        picker.list.tapRow(0) // Welder
        tap(picker.actionButton)
        // The business structures fragment is still on top after the action, which the cast below
        // relies on.
        ShadowLooper.idleMainLooper()

        assertEquals("J0", (host.childFragmentManager.fragments.last() as BusinessStructuresFragment).viewModel.selectedJob.value?.codeValue)
        // Clearing again keeps the cached top-jobs list from reaching later tests.
        cached.clear()
    }

    @Test
    fun recentTransferIsAppliedAgain() {
        val host = app.openClock(app.offlineClock("Transfer", "transfer", transforms = app.departments))
        val punchManager = app.appComponent.punchManager
        // This is the offline meta of the last signed-in user; RecentTransfers needs it to store
        // an entry.
        val meta = punchManager.getSelraTorManager().getOfflineMetaObjectForLastLoggedInUser()!!
        // A recent transfer of Warehouse D2 is stored before the form opens, so the recent list
        // shows one row.
        RecentTransfers(punchManager).add(Transfer(mutableListOf(LaborAllocation(ListItem("Department"), ListItem("D2", "Warehouse")))), meta)
        host.navController.navigate(R.id.refreshExcludedDestination)

        // hintText opens the recent transfers list.
        tap(host.formBinding().hintText) // recent transfers
        val recent = host.top()
        recent.tapRow(0)

        // The recent transfer's row listed its code.
        assertEquals(1, firstList(firstList(recent)!!.getChildAt(0))!!.childCount)
        assertEquals(listOf("D2"), host.codes())
    }

    @Test
    fun scannedTransferCodeFillsTheForm() {
        // The camera sees the transfer's QR code.
        cameraSees(d1Url, folder)
        // Camera permission is granted before the scan tap, so the scanner can use the camera.
        shadowOf(app).grantPermissions(Manifest.permission.CAMERA)
        val host = openForm()
        val form = host.form()
        tap(host.formBinding().valueText) // QR scan

        // The scan fills the form asynchronously, so the test polls until D1 appears.
        Start.waitFor { form.viewModel.laborAllocations.any { it.allocationCode.codeValue == "D1" } }
        assertEquals(listOf("D1"), form.viewModel.laborAllocations.map { it.allocationCode.codeValue })
        ShadowLooper.idleMainLooper()
        assertTrue(host.childFragmentManager.fragments.last() is OfflineTransferFragment) // the scanner went back
    }

    @Test
    fun qrKillSwitchHidesScanAndQrCode() {
        // This is read only for its getter's effect; the next line needs a server session to
        // exist.
        app.associate
        app.appComponent.sessionManager.getServerSession()!!.accessClockTransferKillSwitch = true
        val host = app.openClock(app.offlineClock("Transfer", "transfer", transforms = app.departments))
        // An NDEF-discovered intent carrying the transfer URL is delivered as a new intent to the
        // running activity, the way a tag read arrives.
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(host.requireActivity(), Intent(NfcAdapter.ACTION_NDEF_DISCOVERED, Uri.parse(d1Url)))
        host.top()

        assertEquals(listOf("D1"), host.codes())
        // valueText (the scan) and labelText (the QR code) must both be hidden, while the tag's
        // code still fills the form.
        assertFalse(host.formBinding().valueText.isShown || host.formBinding().labelText.isShown)
    }

    @Test
    fun transferUrlReadFromATagOpensTheForm() {
        val host = app.openClock(app.offlineClock("Transfer", "transfer", transforms = app.departments))

        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(host.requireActivity(), Intent(NfcAdapter.ACTION_NDEF_DISCOVERED, Uri.parse(d1Url)))

        // No idling is done before reading the codes.
        assertEquals(listOf("D1"), host.codes())
    }

    @Test
    fun transferIsReadyToWriteToAnNfcTag() {
        // The NFC feature and an enabled adapter are both set, so writing the transfer to a tag is
        // offered.
        shadowOf(app.packageManager).setSystemFeature(PackageManager.FEATURE_NFC, true)
        shadowOf(NfcAdapter.getDefaultAdapter(app)).setEnabled(true)
        // The form opens with a tag's codes, which the QR code offers.
        val host = app.openClock(app.offlineClock("Transfer", "transfer", transforms = app.departments))
        InstrumentationRegistry.getInstrumentation().callActivityOnNewIntent(host.requireActivity(), Intent(NfcAdapter.ACTION_NDEF_DISCOVERED, Uri.parse(d1Url)))
        host.top()

        tap(host.formBinding().labelText) // the transfer as a QR code
        // The code's texts lie apart.
        val texts = (host.top() as ViewGroup).children.filter { it is TextView && it.isShown }.map { Rect().apply { it.getGlobalVisibleRect(this) } }.toList()
        texts.forEachIndexed { i, a -> texts.drop(i + 1).forEach { b -> assertFalse(Rect.intersects(a, b)) } }
        // The QR screen's only touchable Button writes the transfer to NFC.
        tap(host.top().touchables.filterIsInstance<Button>().single()) // write to NFC

        val activity = host.requireActivity() as SelraTorActivity
        // The activity's pending NDEF message must hold a single record, whose URI is the tag's
        // URL.
        assertEquals(Uri.parse(d1Url), activity.getNdefMessage()!!.records.single().toUri())
        // The write leaves a dialog open; it is dismissed here.
        activity.getDialog()?.dismiss()
    }
}
