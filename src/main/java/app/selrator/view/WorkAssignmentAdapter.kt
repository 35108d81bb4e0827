/*
 * Lists WorkAssignment items with at most one highlighted as selected, tracked by equality with
 * selectedAssignment. A title tap moves the selection, reports the assignment through
 * onItemClicked and rebinds only the old and new rows.
 */
package app.selrator.view

import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.galratra.android.ColorResourceIds
import com.galratra.android.LayoutIds
import com.galratra.android.ViewIds
import com.galratra.android.selrator.model.WorkAssignment

class WorkAssignmentAdapter(
    private val items: List<WorkAssignment>,
    private var selectedAssignment: WorkAssignment?,
    private val onItemClicked: (assignment: WorkAssignment) -> Unit,
) : RecyclerView.Adapter<WorkAssignmentAdapter.AssignmentViewHolder>() {
    inner class AssignmentViewHolder(view: View) : RecyclerView.ViewHolder(view) {
        val title: TextView = itemView.findViewById(ViewIds.title)
        private val divider: View = itemView.findViewById(ViewIds.divider)

        /**
         * Selected rows get colorId11, bold text and a visible divider, others get colorId8,
         * regular text and no divider, so each bind resets all three.
         */
        fun bind(workAssignment: WorkAssignment, selected: Boolean) {
            title.text = formatLabel(workAssignment)

            if (selected) {
                title.setTextColor(title.resources.getColor(ColorResourceIds.colorId11, null))
                title.typeface = Typeface.DEFAULT_BOLD
                divider.visibility = View.VISIBLE
            } else {
                title.setTextColor(title.resources.getColor(ColorResourceIds.colorId8, null))
                title.typeface = Typeface.DEFAULT
                divider.visibility = View.GONE
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AssignmentViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val view = inflater.inflate(LayoutIds.workAssignmentItem, parent, false)
        return AssignmentViewHolder(view)
    }

    override fun getItemCount(): Int = items.size

    override fun onBindViewHolder(holder: AssignmentViewHolder, position: Int) {
        val workAssignment = items[position]

        holder.bind(workAssignment, workAssignment == selectedAssignment)
        // Only the title view takes taps, not the whole row.
        holder.title.setOnClickListener {
            // indexOf finds the first equal item, or -1 when nothing was selected or it is no
            // longer in items; e.g. with row 2 selected, a tap on row 5 rebinds rows 2 and 5,
            // while tapping the selected row rebinds just that row.
            val previousIndex = selectedAssignment?.let { items.indexOf(it) } ?: -1
            selectedAssignment = workAssignment
            onItemClicked(workAssignment)
            if (previousIndex >= 0 && previousIndex != position) notifyItemChanged(previousIndex)
            notifyItemChanged(position)
        }
    }

    /**
     * The label reads as the job title, a comma and a space, then the position ID.
     */
    private fun formatLabel(assignment: WorkAssignment): String = "${assignment.jobTitle}, ${assignment.positionID}"
}
