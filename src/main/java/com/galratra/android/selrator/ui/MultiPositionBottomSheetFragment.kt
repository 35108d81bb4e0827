/*
 * Lists the activity's work assignments in a bottom sheet and records a tap as the selection. The
 * items and the current selection come from a WorkAssignmentViewModel scoped to the activity. The
 * chosen assignment is therefore shared with anything else in that activity that obtains the same
 * model.
 */
package com.galratra.android.selrator.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.activityViewModels
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import app.selrator.view.WorkAssignmentAdapter
import com.galratra.android.LayoutIds
import com.galratra.android.ViewIds
import com.galratra.android.selrator.model.WorkAssignment
import com.galratra.android.selrator.viewmodel.WorkAssignmentViewModel
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

class MultiPositionBottomSheetFragment : BottomSheetDialogFragment() {

    private val viewModel: WorkAssignmentViewModel by activityViewModels()

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(LayoutIds.multiPositionBottomSheet, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        val recyclerView = view.findViewById<RecyclerView>(ViewIds.workAssignmentList)
        recyclerView.layoutManager = LinearLayoutManager(context)

        // Reads items once, when the view is created. If it holds no value, no adapter is set and
        // the list stays empty.
        val adapter = viewModel.items.value?.let { items ->
            WorkAssignmentAdapter(items, viewModel.selectedWorkAssignment.value) { assignment ->
                selectWorkAssignment(assignment)
            }
        }
        recyclerView.adapter = adapter
    }

    /**
     * Stores the selection in the shared model before the sheet closes.
     */
    private fun selectWorkAssignment(workAssignment: WorkAssignment) {
        viewModel.selectAssignment(workAssignment)
        dismiss()
    }
}
