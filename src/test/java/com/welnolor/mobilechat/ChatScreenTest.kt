/*
 * Drives the bot chat of a fresh ChatScreen through four conversations: a plain answer followed by
 * a hand-over to a live agent, markdown in an agent's answer, a table answer, and a row of
 * selectable choices. Each test builds its own screen in the lateinit field and waits for the
 * greeting before it sends anything. The @After method then ends that chat so the next test starts
 * its own. Every wait goes through ChatScreen.waitForText, which advances the main looper's clock
 * and scrolls to the newest message. The private shownAt gives a text's bounds in the window for
 * the layout checks.
 */
package com.welnolor.mobilechat

import android.graphics.Rect
import android.view.View
import android.view.ViewGroup
import android.widget.TableLayout
import android.widget.TextView
import com.galratra.android.StartApplication
import com.galratra.android.tap
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** J27: the main screen's chat talks with the bot, then hands over to a live agent over REST. */
@RunWith(RobolectricTestRunner::class)
@Config(application = StartApplication::class)
class ChatScreenTest {
    /**
     * Each test assigns this before anything else, because the teardown method reads it.
     */
    private lateinit var screen: ChatScreen

    @After
    fun close() = screen.close()

    @Test
    fun botAnswersThenAnAgentTakesOver() {
        screen = ChatScreen("bot")

        // The message argument is evaluated before the wait runs, so a failure lists the texts the
        // screen showed when the wait began.
        assertTrue(screen.texts().toString(), screen.waitForText("Ask me anything"))
        screen.send("how is overtime paid")
        // The bot counts the words it was sent: "how is overtime paid" has four.
        assertTrue(screen.texts().toString(), screen.waitForText("it has 4 word(s)"))

        screen.send("agent please")
        // Asking for an agent hands the chat over, and the longer limit of 60 seconds, against the
        // default 20, covers that hand-over.
        assertTrue(screen.texts().toString(), screen.waitForText("Hello, this is Ann", 60))
    }

    @Test
    fun theAgentsMarkdownShowsFormattedAfterTheJoinLine() {
        screen = ChatScreen("bot")
        assertTrue(screen.texts().toString(), screen.waitForText("Ask me anything"))
        screen.send("agent please")
        assertTrue(screen.texts().toString(), screen.waitForText("Hello, this is Ann", 60))

        // The agent quotes the text back with its bold markers rendered, so the shown text reads
        // "my plan" without the asterisks.
        screen.send("my **plan**")
        // The agent's answer comes with the next refresh (every 30 s).
        assertTrue(screen.texts().toString(), screen.waitForText("I have noted \"my plan\".", 60))
    }

    @Test
    fun aTableAnswerShowsItsCells() {
        screen = ChatScreen("bot")
        assertTrue(screen.texts().toString(), screen.waitForText("Ask me anything"))
        screen.send("table of overtime")
        assertTrue(screen.texts().toString(), screen.waitForText("word by word"))

        // The cast fails the test if no table shows or if the view is not a TableLayout.
        val table = screen.shown(R.id.table) as TableLayout
        // Flattens the table row by row into its cells in reading order: the header row first,
        // then one row per word of the question.
        val cells = (0 until table.childCount).map { table.getChildAt(it) as ViewGroup }.flatMap { row -> (0 until row.childCount).map { row.getChildAt(it) as TextView } }
        // Keeps only the cells that show and whose text fits inside their padding, so a clipped
        // cell drops out and the list no longer matches. The numbers are the word lengths, for
        // example "overtime" has 8 letters.
        assertEquals(listOf("Word", "Letters", "table", "5", "of", "2", "overtime", "8"), cells.filter { it.isShown && it.paint.measureText(it.text.toString()) <= it.width - it.totalPaddingLeft - it.totalPaddingRight }.map { it.text.toString() })
        // The table's grandparent is taken as the message row, and the first argument is the
        // failure message.
        assertEquals("the table is as wide as its row", (table.parent.parent as View).width, table.width)
    }

    @Test
    fun aSelectionRowShowsItsChoicesApartAndSendsTheOneTapped() {
        screen = ChatScreen("bot")
        assertTrue(screen.texts().toString(), screen.waitForText("Ask me anything"))
        screen.send("payroll or benefits")
        assertTrue(screen.texts().toString(), screen.waitForText("About benefits"))

        // Each text must be found on screen, or the !! fails. The eight boxes are each choice's
        // title, letter count, hint and button label.
        val boxes = listOf("About payroll", "7 letters", "Tap payroll to ask", "payroll", "About benefits", "8 letters", "Tap benefits to ask", "benefits").map { shownAt(it)!! }
        // isEmpty catches a box with zero width or height, and apart then checks that no two of
        // the eight rectangles intersect.
        assertTrue(boxes.toString(), boxes.none { it.isEmpty } && screen.apart(boxes))
        // Tapping the button labelled "benefits" sends that choice, which the bot answers by name.
        assertTrue(tap(screen.button("benefits")!!))
        assertTrue(screen.texts().toString(), screen.waitForText("You asked about \"benefits\""))
    }

    /** Where the view that shows [text] lies in the window (scrolled into sight or not). */
    private fun shownAt(text: String, view: View = screen.activity.window.decorView): Rect? = when {
        // The rectangle is built from the view's window location and its full size, so a view
        // clipped by a scroll keeps its whole extent.
        view is TextView && view.isShown && view.text.toString() == text -> IntArray(2).also { view.getLocationInWindow(it) }.let { (x, y) -> Rect(x, y, x + view.width, y + view.height) }
        // Depth-first search: the first matching subtree in child order wins, so a repeated text
        // yields its first occurrence.
        view is ViewGroup -> (0 until view.childCount).firstNotNullOfOrNull { shownAt(text, view.getChildAt(it)) }
        else -> null
    }
}
