/*
 * A Robolectric test of MultiPositionBottomSheetFragment, hosted in a bare AppCompatActivity. The
 * activity-scoped WorkAssignmentViewModel gets two positions before the sheet is shown, and the
 * sheet's rows and the selection the test reads both go through that same instance. Tapping the
 * second row must set selectedWorkAssignment to that row's item and dismiss the sheet.
 */
package com.galratra.android.selrator

import com.galratra.android.tap
import android.app.Application
import android.os.Looper
import android.widget.TextView
import androidx.appcompat.app.AppCompatActivity
import androidx.lifecycle.ViewModelProvider
import androidx.recyclerview.widget.RecyclerView
import com.galratra.android.R
import com.galratra.android.ViewIds
import com.galratra.android.selrator.model.WorkAssignment
import com.galratra.android.selrator.ui.MultiPositionBottomSheetFragment
import com.galratra.android.selrator.viewmodel.WorkAssignmentViewModel
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

/** J22: the work-assignment sheet lists the positions and records the one the user picks. */
@RunWith(RobolectricTestRunner::class)
@Config(application = Application::class)
class WorkAssignmentSheetTest {
    @Test
    fun pickingAPositionSelectsItAndClosesTheSheet() {
        val controller = Robolectric.buildActivity(AppCompatActivity::class.java)
        // The MaterialComponents theme is set before setup, because Material widgets inflate only
        // under such a theme.
        controller.get().setTheme(R.style.Theme_MaterialComponents_DayNight_NoActionBar)
        val activity = controller.setup().get()
        // The view model is keyed on the activity; the assertions rely on the sheet sharing this
        // instance.
        val viewModel = ViewModelProvider(activity)[WorkAssignmentViewModel::class.java]
        viewModel.setItems(
            listOf(
                WorkAssignment(jobTitle = "Cashier", positionID = "A12", itemID = "1"),
                WorkAssignment(jobTitle = "Stocker", positionID = "B7", itemID = "2")
            )
        )

        val sheet = MultiPositionBottomSheetFragment()
        sheet.show(activity.supportFragmentManager, "positions")
        // show() commits asynchronously; idling the main looper runs the transaction and creates
        // the sheet's view.
        shadowOf(Looper.getMainLooper()).idle()
        val list = sheet.requireView().findViewById<RecyclerView>(ViewIds.workAssignmentList)
        list.measure(0, 0)
        // Measuring and laying out give the list a size, so its rows bind.
        list.layout(0, 0, 1080, 1920)
        val row = list.findViewHolderForAdapterPosition(1)!!.itemView.findViewById<TextView>(ViewIds.title)
        // The title joins job title and position ID with a comma and a space.
        assertEquals("Stocker, B7", row.text)

        tap(row)
        shadowOf(Looper.getMainLooper()).idle()

        // itemID 2 belongs to Stocker, the tapped row.
        assertEquals("2", viewModel.selectedWorkAssignment.value?.itemID)
        assertFalse(sheet.isAdded)
    }
}
