/*
 * Shows clock punches in a RecyclerView, each row with its time, a title from the presenter, and a
 * date header only where its day differs from the row above. Dates and times use the user's time
 * zone, read once at construction. In mode 1, a row's swipe button slides the row content left by
 * the delete button's width to expose that button; losing focus or tapping the fully shifted row
 * slides it back. Deleting first asks the presenter to remove the punch, and only if that succeeds
 * removes the row locally and schedules a sync.
 */
package app.selrator.view

import android.animation.ObjectAnimator
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import app.localization.LocalizationManager
import logging.Logger2
import swipe.SwipeableRow

import com.galratra.android.ColorIds
import com.galratra.android.LayoutIds
import com.galratra.android.ViewIds
import com.galratra.android.selrator.SelraTorView
import com.galratra.android.selrator.model.ClockPunch
import com.galratra.android.selrator.model.Recents

import java.text.SimpleDateFormat
import java.util.Locale
import java.util.TimeZone

class PunchLogAdapter(
    mPresenter: SelraTorView,
    mLocalizationManager: LocalizationManager
) : RecyclerView.Adapter<PunchLogAdapter.PunchViewHolder>() {

    companion object DateFormatter {
        /**
         * Builds a new SimpleDateFormat on every call, with the default locale and the given zone,
         * so no formatter is shared between calls or threads.
         */
        fun formatDate(pattern: String, zone: TimeZone, date: Long): String {
            return SimpleDateFormat(pattern, Locale.getDefault()).apply {
                this.timeZone = zone
            }.format(date)
        }
    }

    /**
     * View mode; 1 shows the swipe button on every row.
     */
    var mode = 0

    private val deleteLabel: String
    private val timeZone: TimeZone
    /**
     * Holds the caller's list itself, not a copy: setPunches stores the reference, so deletePunch
     * also removes from the list the caller passed in.
     */
    private var punches = ArrayList<ClockPunch>()
    private val presenter: SelraTorView

    init {
        this.presenter = mPresenter
        // Stable ids come from getItemId, which turns each punch's hashCode into a Long.
        setHasStableIds(true)
        deleteLabel =
            mLocalizationManager.getResourceString("AND_offline_punch_delete_label", ColorIds.selraTorDeleteLabel)
        // Read once here, so later changes to the user's time zone are not seen by this adapter.
        timeZone = mPresenter.getUserTimeZone()
    }

    /**
     * True for the first row, or when this punch's month-day text differs from the previous
     * punch's; since the pattern has no year, the same month and day in different years count as
     * one date.
     */
    private fun isNewDate(position: Int): Boolean {
        if (position == 0) {
            return true
        }
        val currentPunch = punches[position]
        val previousPunch = punches[position - 1]
        val currentDate =
            formatDate("MMM d", timeZone, currentPunch.serverAdjustedTime)
        val previousDate =
            formatDate("MMM d", timeZone, previousPunch.serverAdjustedTime)
        return currentDate != previousDate
    }

    fun bindPunch(viewHolder: PunchViewHolder, position: Int) {
        val punch = punches[position]
        val isNewDate = isNewDate(position)
        if (isNewDate) {
            viewHolder.dateView.text =
                formatDate("MMM d", timeZone, punch.serverAdjustedTime)
            viewHolder.dateView.visibility = View.VISIBLE
        } else {
            viewHolder.dateView.visibility = View.GONE
        }
        viewHolder.descriptionView.text = presenter.getPunchTitleFor(punch)
        viewHolder.timeView.text =
            formatDate(
                "h:mm a",
                timeZone,
                punch.serverAdjustedTime
            )
        if (mode == 1) {
            viewHolder.swipeButton.visibility = View.VISIBLE
        } else {
            viewHolder.swipeButton.visibility = View.GONE
        }

        // Shown only for a Recents punch whose showSyncIcon is exactly true; every other punch
        // type hides it.
        viewHolder.syncIcon.visibility = if (punch is Recents && punch.showSyncIcon == true){
            View.VISIBLE
        }else {
            View.GONE
        }
        // Holders are recycled, so a row left slid out from an earlier binding is moved back to
        // its resting place.
        viewHolder.rowView.translationX = 0f
    }

    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): PunchViewHolder {
        val view =
            LayoutInflater.from(viewGroup.context).inflate(LayoutIds.punchLogRow, viewGroup, false)
        return PunchViewHolder(view)
    }

    fun setPunches(clockPunches: ArrayList<ClockPunch>) {
        this.punches = clockPunches
        notifyDataSetChanged()
    }

    /**
     * Assumes position is valid in punches; the RecyclerView is told of the removal before the
     * presenter is asked to schedule a sync.
     */
    fun deletePunch(position: Int) {
        punches.removeAt(position)
        notifyItemRemoved(position)
        punches.isEmpty()

        presenter.scheduleSync()
    }

    override fun getItemCount(): Int {
        return punches.size
    }

    override fun getItemId(position: Int): Long {
        return punches[position].hashCode().toLong()
    }

    override fun onBindViewHolder(
        holder: PunchViewHolder,
        position: Int
    ) {
        bindPunch(holder, position)
    }

    inner class PunchViewHolder(v: View) : RecyclerView.ViewHolder(v),
        SwipeableRow {
        /**
         * Taken from the delete button's layout params; it is both how far a row slides out and
         * the offset that marks a row as fully open.
         */
        private val rowWidth: Float
        val rowView: View
        val dateView: TextView
        val timeView: TextView
        val descriptionView: TextView
        val swipeButton: Button
        private val deleteButton: Button
        val syncIcon: ImageView

        override fun getRowWidth(): Float {
            return rowWidth
        }

        fun animateRowIn(view: View) {
            Logger2.debug("LogViewAdapter", "animateRowIn()")

            val animation =
                ObjectAnimator.ofFloat(view, "translationX", 0f)
            animation.duration = 300
            animation.start()
        }

        /**
         * Slides the row left by rowWidth over 300 ms, then moves focus to the RecyclerView parent
         * and sets a listener there that slides back when that parent loses focus.
         */
        private fun animateRowOut(view: View) {
            Logger2.debug("LogViewAdapter", "animateRowOut()")
            val animation =
                ObjectAnimator.ofFloat(
                    view,
                    "translationX",
                    -rowWidth
                )
            animation.duration = 300
            animation.start()
            (rowView.parent as ViewGroup).requestFocus()
            (rowView.parent as ViewGroup)
                .setOnFocusChangeListener { view, hasFocus ->
                    Logger2.debug(
                        "LogViewAdapter",
                        "in FocusChangeListener"
                    )
                    if (!hasFocus) {
                        animateRowIn(view)
                    }
                }
        }

        init {

            // Setup delete button
            deleteButton = v.findViewById(ViewIds.deleteButton)
            deleteButton.text = deleteLabel
            val deleteLayout = deleteButton.layoutParams as ViewGroup.MarginLayoutParams
            rowWidth = deleteLayout.width.toFloat()
            rowView = v.findViewById(ViewIds.rowContent)
            dateView = v.findViewById(ViewIds.punchDate)
            timeView = v.findViewById(ViewIds.punchTime)
            descriptionView = v.findViewById(ViewIds.punchDescription)
            swipeButton = v.findViewById(ViewIds.swipeButton)
            swipeButton.setOnClickListener {
                animateRowOut(rowView)
            }
            deleteButton.setOnClickListener {
                // Read at click time, so the index follows any rows removed since this holder was
                // bound.
                val index = adapterPosition

                // Deletion is skipped when the presenter cannot remove the stored punch (online).
                if(!presenter.removePunch(index)) return@setOnClickListener
                deletePunch(index)
            }
            rowView.setOnClickListener { v ->
                val distance = Math.abs(v.translationX)
                // Exact comparison, so the row slides back only once fully open: with rowWidth
                // 200, translationX -200 gives 200 and triggers it, while -120 in mid-animation is
                // ignored.
                if (distance == rowWidth) {
                    animateRowIn(v)
                }
            }
            rowView.onFocusChangeListener =
                View.OnFocusChangeListener { v, hasFocus ->
                    Logger2.debug(
                        "LogViewAdapter",
                        "onFocusChanged hasFocu = $hasFocus"
                    )
                    if (!hasFocus) {
                        animateRowIn(v)
                    }
                }
            syncIcon = v.findViewById(ViewIds.syncIcon)
            syncIcon.visibility = View.GONE
        }
    }

}
