/*
 * Opens the licences activity with a title extra, lets the main looper run, then finds the first
 * Compose root in its view tree and gathers every Text value from that root's unmerged semantics
 * tree. The assertions look for the title, one library's name and its version string, and one
 * licence name among the gathered texts. Only the plain Application is configured, so nothing of
 * the app component or backend is set up.
 */
package com.galratra.android.aboutlibrariesoss

import android.app.Application
import android.content.Intent
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import androidx.compose.ui.platform.ViewRootForTest
import androidx.compose.ui.semantics.SemanticsNode
import androidx.compose.ui.semantics.SemanticsProperties
import androidx.compose.ui.semantics.getOrNull
import org.robolectric.RuntimeEnvironment
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** The licences screen lists the app's open-source libraries, with their licences, under the given title. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class AboutLibrariesTest {
    /**
     * Depth-first: the view itself if it is a Compose root, else the first root found among its
     * children in child order; null when the subtree has none.
     */
    private fun composeRoot(view: View): ViewRootForTest? = view as? ViewRootForTest
        ?: (view as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { composeRoot(g.getChildAt(it)) } }

    /**
     * Pre-order: the node's own Text entries (none when it has no Text property), then each
     * child's in turn; the unmerged tree keeps texts on their own nodes, so one row can give
     * several separate strings.
     */
    private fun texts(node: SemanticsNode): List<String> =
        node.config.getOrNull(SemanticsProperties.Text).orEmpty().map { it.text } + node.children.flatMap { texts(it) }

    @Test
    fun theLibrariesAndTheirLicencesAreListed() {
        val intent = Intent(RuntimeEnvironment.getApplication(), AboutLibrariesActivity::class.java).putExtra("TITLE", "Open source")
        val activity = Robolectric.buildActivity(AboutLibrariesActivity::class.java, intent).setup().get()
        // Runs what is queued on the main looper so the composition is in place before its
        // semantics are read.
        shadowOf(Looper.getMainLooper()).idle()
        val shown = texts(composeRoot(activity.window.decorView)!!.semanticsOwner.unmergedRootSemanticsNode)
        assertTrue(shown.toString(), "Open source" in shown)
        // `in` on a list tests for an equal element, not a substring, so the version must be its
        // own entry with its leading space.
        assertTrue(shown.toString(), "AppCompat" in shown && " 1.6.1" in shown)
        assertTrue(shown.toString(), "Apache License 2.0" in shown)
    }
}
