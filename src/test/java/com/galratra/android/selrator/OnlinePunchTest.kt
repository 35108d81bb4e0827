/*
 * Drives the clock screens against the backend that StartApplication holds. Each test signs in
 * under its own name, registers a meta JSON under a path in backend.clock.metas and opens the
 * clock through an online entry for that path. It then reads backend.requests or that user's
 * backend.clock.entries to see what was posted. Because entries are kept per sign-in name, a test
 * counts only its own entries. Conditions that follow a tap are polled with Start.waitFor rather
 * than checked once. The last test uses no backend and only round-trips navigation arguments
 * through a Parcel.
 */
package com.galratra.android.selrator

import com.galratra.android.tap
import android.graphics.Rect
import android.view.View
import android.widget.Button
import android.widget.RadioButton
import androidx.recyclerview.widget.RecyclerView
import com.galratra.android.R
import com.galratra.android.Start
import com.galratra.android.StartApplication
import com.galratra.android.ViewIds
import android.os.Parcel
import com.galratra.android.selrator.model.ClockPunch
import com.galratra.android.selrator.model.PunchResponse
import com.galratra.android.selrator.model.Recents
import com.galratra.android.selrator.ui.AttestationFragment
import com.galratra.android.selrator.ui.MultiPositionBottomSheetFragment
import com.galratra.android.selrator.ui.SelraTorFragment
import com.galratra.android.selrator.ui.SelraTorFragmentDirections
import com.google.gson.Gson
import kotlinx.coroutines.runBlocking
import org.json.JSONArray
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.annotation.Config

/**
 * J19 and J22: after a sign-in, the main screen's online clock entry gets a clock token and the
 * online meta, and a tap on the punch screen posts the punch to the server; the server's
 * attestation questions open the attestation screen, whose answer goes with the punch again; the
 * last punch is taken back (retracted) from the punch screen. A position picked on the
 * work-assignment sheet goes with the punch.
 */
@RunWith(RobolectricTestRunner::class)
@Config(application = ClockApplication::class)
class OnlinePunchTest {
    /**
     * The shared meta has associate AOID1, a 120 minimum punch interval, one punch action whose
     * link carries actionCode punch, and a clockEntries action. Tests copy it with
     * JSONObject(meta) or string replace and edit the copy, so this text is never changed between
     * tests.
     */
    private val meta = """
        {"meta": {"/serviceCategoryCode/codeValue": "time", "/eventNameCode/codeValue": "clock.punch",
                  "/data/eventContext": {"/associateOID": {"default": "AOID1"}}, "/data/transforms": [{"itemID": "1"}]},
         "data": {"control": {"clockPolicy": {"clockReferenceDateTime": "2026-12-14T10:00:00-05:00", "minimumPunchInterval": 120,
             "actions": [{"operationID": "%2Fclock", "sequence": 1, "geofencingIndicator": false, "links": [{"linkID": "1", "href": "/time/v1/clock",
                 "method": "POST", "title": "Punch", "payLoadArguments": [{"argumentPath": "/actionCode", "argumentValue": "punch"}]}]},
               {"operationID": "%2FclockEntries", "links": [{"rel": "clockEntries", "href": "/time/v1/clock-entries"}]}]}}}}
    """.trimIndent()

    @Test
    fun onlinePunchAsksTheAttestationQuestions() {
        val app = RuntimeEnvironment.getApplication() as ClockApplication
        val backend = StartApplication.backend
        backend.clock.metas["/time/v1/clock-meta"] = JSONObject(meta)
        // A question that fills its row: here a letter measures a pixel, so one of over 320 letters.
        val question = "Did you take every meal and rest break that you were entitled to during this shift, with no one asking you to skip, " +
            "shorten or delay one, and were you paid for every minute that you worked, including the time before and after your " +
            "scheduled shift and any time spent on a call, a message or a task for your manager while you were away?"
        // Marks the punch code as needing attestation, with one section, one question and one
        // answer option, so the screen offers a single radio button.
        backend.clock.attestations["punch"] = JSONObject("""{"attestationIndicator": true, "sections": [{"sectionID": "S1",
            "questions": [{"questionID": "Q1", "questionText": "$question", "answerOptions": [{"answerID": "Yes"}]}]}]}""")
        app.signIn("attested")
        val host = app.openClock(app.onlineClock("/time/v1/clock-meta"))
        val buttons = host.requireView().findViewById<RecyclerView>(R.id.punchButtonList)
        // Measuring and laying the list out at 1000 by 2000 makes the adapter bind its rows, so
        // the view holder for position 0 is not null.
        buttons.measure(0, 0); buttons.layout(0, 0, 1000, 2000)
        tap(buttons.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.contentLayout))

        // The attestation screen is expected as the host's last child fragment once the first
        // post's reply asks for attestation.
        Start.waitFor { host.childFragmentManager.fragments.last() is AttestationFragment }
        val attestation = host.childFragmentManager.fragments.last() as AttestationFragment
        // The space after the path in the request line excludes longer paths that start the same
        // way, such as clock-entries or clock-meta; last picks the most recent such post.
        val entry = backend.requests.toTypedArray().last { it.requestLine.startsWith("POST") && it.requestLine.contains("/time/v1/clock ") }.body
        // The first post carries the action code from the meta's payload argument.
        assertEquals("punch", JSONObject(entry.readUtf8()).getJSONArray("events").getJSONObject(0)
            .getJSONObject("data").getJSONObject("transform").getJSONObject("clockEntry").getJSONObject("actionCode").getString("codeValue"))

        // The answer goes back to the punch screen, which sends the punch again with it.
        val entries = backend.clock.entries("attested").length()
        val touchables = attestation.requireView().touchables
        tap(touchables.filterIsInstance<RadioButton>().single())
        // RadioButton is a subclass of Button, so it has to be excluded to leave the single submit
        // button.
        tap(touchables.filterIsInstance<Button>().single { it !is RadioButton })
        Start.waitFor { backend.clock.entries("attested").length() > entries }
        // The count must grow by exactly one: the resubmission with the answer records one entry
        // and no duplicate.
        assertEquals(entries + 1, backend.clock.entries("attested").length())
    }

    @Test
    fun eachShownButtonPunchesOnline() {
        val app = RuntimeEnvironment.getApplication() as ClockApplication
        val backend = StartApplication.backend
        app.signIn("threebuttons")
        // Three actions (with no attestation), with no wait between punches.
        val actions = listOf("Clock In" to "in", "Start Meal" to "meal", "Clock Out" to "out")
        // Builds three punch actions from copies of the shared one. Index i gets sequence i + 1
        // plus its own title and code, so index 1 becomes sequence 2 with the title Start Meal and
        // the code meal. The clockEntries action is appended after them.
        backend.clock.metas["/time/v1/three-meta"] = JSONObject(meta).apply {
            val policy = getJSONObject("data").getJSONObject("control").getJSONObject("clockPolicy")
            // Replaces the shared 120 so three punches in a row are allowed.
            policy.put("minimumPunchInterval", 0)
            // Kept as a string so each action gets a fresh JSONObject; editing one shared object
            // would leave all three with the last title and code.
            val punch = policy.getJSONArray("actions").getJSONObject(0).toString()
            val entryLinks = policy.getJSONArray("actions").getJSONObject(1)
            policy.put("actions", JSONArray(actions.mapIndexed { i, (title, code) -> JSONObject(punch).put("sequence", i + 1).apply {
                getJSONArray("links").getJSONObject(0).put("title", title).getJSONArray("payLoadArguments").getJSONObject(0).put("argumentValue", code) } } + entryLinks))
        }
        val host = app.openClock(app.onlineClock("/time/v1/three-meta"))
        val buttons = host.requireView().findViewById<RecyclerView>(R.id.punchButtonList)
        // Waits until the third row is bound, since a null holder would fail the checks below.
        Start.waitFor { buttons.findViewHolderForAdapterPosition(2) != null }
        // Each row shows, apart from the others, and takes a finger.
        val seen = (0 until 3).map { buttons.findViewHolderForAdapterPosition(it)!!.itemView.findViewById<View>(R.id.contentLayout) }
            .map { row -> IntArray(2).also { row.getLocationInWindow(it) }.let { (x, y) -> Rect(x, y, x + row.width, y + row.height) } }
        // Every row needs a non-empty rectangle in window coordinates, and no two rows may
        // overlap. The i == j case is skipped because a non-empty rectangle always intersects
        // itself.
        assertTrue(seen.all { !it.isEmpty } && seen.indices.all { i -> seen.indices.all { j -> i == j || !Rect.intersects(seen[i], seen[j]) } })

        // A lambda, so each call rereads the request list and counts only clock posts.
        val posts = { backend.requests.toTypedArray().filter { it.requestLine.startsWith("POST") && "/time/v1/clock " in it.requestLine } }
        val postsBefore = posts().size
        // Returns null while row i is not bound, which the settle check treats as not ready.
        val row = { i: Int -> buttons.findViewHolderForAdapterPosition(i)?.itemView?.findViewById<View>(R.id.contentLayout) }
        actions.indices.forEach { i ->
            // Once the screen has settled from the punch before: the row in one place for 10 looks.
            var (at, still) = -1 to 0
            // A hidden, disabled or missing row reads as -2 and resets the run, and so does any
            // move. The run starts with at = -1, so steady readings of y = 40 give still = 0 on
            // the first poll and reach 10 on the eleventh.
            Start.waitFor { (row(i)?.takeIf { it.isShown && it.isEnabled }?.let { r -> IntArray(2).also { r.getLocationInWindow(it) }[1] } ?: -2)
                .let { now -> still = if (now == at && now >= 0) still + 1 else 0; at = now; still >= 10 } }
            // The tap helper must report the tap as handled.
            assertTrue(tap(row(i)!!))
            // After the i-th tap there must be at least i + 1 new posts, so each punch is posted
            // before the next row is settled and tapped.
            Start.waitFor { posts().size > postsBefore + i }
        }
        // Exactly three new posts, so no tap produced a repeated or extra punch.
        assertEquals(postsBefore + actions.size, posts().size)
    }

    @Test
    fun lastPunchIsRetracted() {
        val app = RuntimeEnvironment.getApplication() as ClockApplication
        val backend = StartApplication.backend
        // The server's record of a punch a minute ago, and the meta that offers to take it back.
        backend.clock.entries("retracting").put(JSONObject("""{"entryID": "E1", "entryDateTime": "2026-12-14T09:59:00-0500"}"""))
        // The baseline includes the seeded entry E1, which the retract should remove.
        val entries = backend.clock.entries("retracting").length()
        backend.clock.metas["/time/v1/retract-meta"] = JSONObject(meta).apply {
            val control = getJSONObject("data").getJSONObject("control")
            // Adds a retract link to the punch action's links.
            control.getJSONObject("clockPolicy").getJSONArray("actions").getJSONObject(0).getJSONArray("links")
                .put(JSONObject("""{"rel": "retract", "href": "/time/v1/clock-retract"}"""))
            // The last clock entry's retract argument names E1, the entry seeded above, at the
            // event path where the entry ID goes.
            control.put("lastClockEntry", JSONObject("""{"entryID": "E1", "links": [{"linkID": "clock-entry.retract",
                "payLoadArguments": [{"argumentPath": "/events/data/transform/clockEntry/entryID", "argumentValue": "E1"}]}]}"""))
        }
        app.signIn("retracting")
        // The undo banner's action on the punch screen.
        val fragment = app.openClock(app.onlineClock("/time/v1/retract-meta")).childFragmentManager.fragments.single() as SelraTorFragment
        // Nothing is tapped in this test, so this refresh call is the only trigger for the removal
        // checked below.
        fragment.mPresenter.refreshPunchData()

        Start.waitFor { backend.clock.entries("retracting").length() < entries }
        // Exactly one entry fewer: E1 is gone and nothing else changed.
        assertEquals(entries - 1, backend.clock.entries("retracting").length())
    }

    @Test
    fun serversEntryOfAnOfflinePunchShowsItsSyncMark() {
        val app = RuntimeEnvironment.getApplication() as ClockApplication
        val backend = StartApplication.backend
        // The server's record of a punch that was taken offline, as its comment tells.
        backend.clock.entries("synced").put(JSONObject("""{"entryID": "E1", "entryDateTime": "2026-12-14T09:59:00-0500",
            "comments": [{"commentCode": {"codeValue": "Mobile Offline Punch"}}]}"""))
        // The unchanged shared meta is enough, because only the recent-punch list is read.
        backend.clock.metas["/time/v1/synced-meta"] = JSONObject(meta)
        app.signIn("synced")
        app.openClock(app.onlineClock("/time/v1/synced-meta"))
        val punchManager = app.appComponent.punchManager

        // The refresh must succeed; the single recent punch afterwards is the seeded entry with
        // the offline comment.
        assertTrue(runBlocking { punchManager.refreshRecentPunches() })
        // Compares with true, so a recent punch without the mark fails.
        assertEquals(true, (punchManager.getPunches().single() as Recents).showSyncIcon)
    }

    @Test
    fun pickedWorkAssignmentGoesWithThePunch() {
        val app = RuntimeEnvironment.getApplication() as ClockApplication
        val backend = StartApplication.backend
        app.signIn("positioned")
        // Swapping AOID1 for the signed-in associate makes the meta's associate match the key of
        // backend.workAssignments and the body filter below.
        backend.clock.metas["/time/v1/positions-meta"] = JSONObject(meta.replace("AOID1", app.associate))
        // WA-1 is the primary assignment and WA-2 the other, so picking WA-2 shows the choice and
        // not a default.
        backend.workAssignments[app.associate] = """[{"itemID": "WA-1", "positionID": "POS-3", "primaryIndicator": true},
            {"itemID": "WA-2", "positionID": "POS-27"}]"""
        // With multiposition set, the screen offers the work-assignment selector tapped below.
        val host = app.openClock(app.onlineClock("/time/v1/positions-meta", multiposition = true))

        // The position picked on the work-assignment sheet.
        tap(host.requireView().findViewById<View>(R.id.workAssignmentSelector))
        Start.waitFor { host.childFragmentManager.fragments.last() is MultiPositionBottomSheetFragment }
        val positions = host.childFragmentManager.fragments.last().requireView().findViewById<RecyclerView>(ViewIds.workAssignmentList)
        // Laid out by hand, like the punch list, so row 1 is bound before it is tapped.
        positions.measure(0, 0); positions.layout(0, 0, 1000, 2000)
        // Row 1 is the one expected to carry WA-2.
        tap(positions.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<View>(ViewIds.title))
        // The punches of this associate's meta.
        val punches = { backend.requests.toTypedArray().filter { it.requestLine.contains(Regex("/time/v1/clock[ ?]")) && app.associate in it.body.clone().readUtf8() } }
        // The regex accepts the clock path followed by a space or a query, and the body must name
        // this associate; this is the baseline count.
        val posted = punches().size
        val buttons = host.requireView().findViewById<RecyclerView>(R.id.punchButtonList)
        buttons.measure(0, 0); buttons.layout(0, 0, 1000, 2000)
        tap(buttons.findViewHolderForAdapterPosition(0)!!.itemView.findViewById<View>(R.id.contentLayout))

        Start.waitFor { punches().size > posted }
        // clone reads a copy, so the recorded buffer stays readable for later calls to punches.
        val punch = punches().last().body.clone().readUtf8()
        // The picked assignment must appear as workAssignmentID in the event context.
        assertEquals("WA-2", JSONObject(punch).getJSONArray("events").getJSONObject(0).getJSONObject("data")
            .getJSONObject("eventContext").getString("workAssignmentID"))
    }

    /** The server's answer, in the attestation screen's arguments, keeps its event's IDs when they are saved (a restored process). */
    @Test
    fun attestationArgumentsKeepTheEventsIdsThroughSavedState() {
        // Plain Gson parses the fields of the event context as objects with a default key.
        val response = Gson().fromJson("""{"events": [{"data": {"eventContext": {"/associateOID": {"default": "AOID1"},
            "/badgeID": {"default": "B7"}, "/workAssignmentID": {"default": "WA-2"}}}}]}""", PunchResponse::class.java)
        val parcel = Parcel.obtain()
        // The navigation directions place the response in the bundle under punchResponse, beside
        // the required ClockPunch.
        parcel.writeBundle(SelraTorFragmentDirections.toAttestationFragment(ClockPunch("AOID1", 0, 0), response).arguments)
        // Rewinds the parcel so reading starts where writing began.
        parcel.setDataPosition(0)
        // The test's class loader lets readBundle resolve the parcelable classes when it unparcels
        // them.
        val restored = parcel.readBundle(javaClass.classLoader)!!.getParcelable<PunchResponse>("punchResponse")!!
        val context = restored.events!!.single().data!!.eventContext!!
        // All three IDs must survive; a field that is not written to the parcel comes back null.
        assertEquals(listOf("AOID1", "B7", "WA-2"), listOf(context.associateOID, context.badgeID, context.workAssignmentID).map { it?.default })
    }
}
