/*
 * Shows each PunchButton as a row and reports taps to onClick as the button's actionIndex with a
 * SelraTorOption: NONE from the row body, QUICK_PUNCH_ENABLED or ADVANCED_OPTIONS from the action
 * button. The adapter holds the button list and the selected action index, and every method that
 * changes either calls notifyDataSetChanged so all rows rebind. Quick-punch handling looks at the
 * whole list, so a row's look can change when other buttons change.
 */
package app.selrator.view

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import app.databinding.PunchActionBinding
import com.galratra.android.selrator.SelraTorOption
import com.galratra.android.selrator.model.PunchButton

class PunchButtonAdapter(
    private var punchButtons: List<PunchButton>,
    private val onClick: (index: Int, option: SelraTorOption) -> Unit,
) : RecyclerView.Adapter<PunchButtonAdapter.PunchButtonViewHolder>() {
    private val enabledAlpha = 1F
    private val disabledAlpha = 0.5F

    /**
     * Holds an actionIndex, not an adapter position; null means no row shows the progress
     * indicator.
     */
    private var selectedActionIndex: Int? = null

    fun clearSelection() {
        selectedActionIndex = null

        notifyDataSetChanged()
    }

    /** Shows the progress indicator on the button of this action. */
    fun selectButton(actionIndex: Int) {
        selectedActionIndex = actionIndex
        notifyDataSetChanged()
    }

    fun setButtons(buttons: List<PunchButton>) {
        punchButtons = buttons
        notifyDataSetChanged()
    }

    inner class PunchButtonViewHolder(private val binding: PunchActionBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(punchButton: PunchButton, onClick: (index: Int, option: SelraTorOption) -> Unit) {
            binding.label.text = punchButton.title
            binding.contentLayout.visibility = if (punchButton.visible) View.VISIBLE else View.GONE
            // The icon appears when the button is geofenced or tracks location.
            binding.icon.visibility = if (punchButton.isGeofenced || punchButton.isLocationTrackingEnabled) View.VISIBLE else View.GONE

            // Enabling is applied only from the disabled resting state; it fades in over 1000 ms
            // but becomes clickable at once, while disabling is immediate and stops any running fade.
            if (punchButton.availabile && binding.contentLayout.alpha == disabledAlpha) {
                binding.contentLayout.animate().alpha(enabledAlpha).setDuration(1000)
                binding.contentLayout.isEnabled = true
            } else if (!punchButton.availabile) {
                binding.contentLayout.animate().cancel()
                binding.contentLayout.alpha = disabledAlpha
                binding.contentLayout.isEnabled = false
            }

            // Show the progress indicator only on the selected punch button.
            binding.progress.visibility = if (selectedActionIndex == punchButton.actionIndex) View.VISIBLE else View.GONE

            // Row-body taps always report SelraTorOption.NONE.
            binding.contentLayout.setOnClickListener { onPunchClick(onClick, punchButton, it) }

            // Captured by the listener below, so it reflects the list as it was at this bind; each
            // notifyDataSetChanged rebind refreshes it.
            var quickPunchEnabled = false
            binding.actionButton.visibility = if (punchButton.hasAdvancedClockOptions && !punchButton.transferAction) View.VISIBLE else View.GONE
            // With exactly two buttons, one of them "punch", the transfer row's body is hidden,
            // and the punch row shows its action button even without advanced options, which then
            // reports QUICK_PUNCH_ENABLED; e.g. [punch, transfer] leaves only the punch row's
            // content, with a quick-punch action button.
            if (punchButton.transferAction && punchButtons.size == 2) {
                if (punchButtons.any { it.actionCodeValue == "punch" }) {
                    binding.contentLayout.visibility = View.GONE
                    quickPunchEnabled = true
                }
            } else if (punchButtons.size == 2 && punchButton.actionCodeValue == "punch") {
                binding.actionButton.visibility = View.VISIBLE
                quickPunchEnabled = true
            }

            // The action button's disabled look follows availability, while its click listener is
            // set either way.
            binding.actionButton.binding.disabled = !punchButton.availabile
            binding.actionButton.setOnClickListener { onAdvancedClick(quickPunchEnabled, onClick, punchButton, it) }
        }
        private fun onPunchClick(
            onClick: (index: Int, option: SelraTorOption) -> Unit,
            punchButton: PunchButton,
            view: View?,
        ) {
            onClick(punchButton.actionIndex, SelraTorOption.NONE)
        }

        private fun onAdvancedClick(
            quickPunchEnabled: Boolean,
            onClick: (index: Int, option: SelraTorOption) -> Unit,
            punchButton: PunchButton,
            view: View,
        ) {
            // Chooses the option from the flag computed at bind time.
            if (quickPunchEnabled) {
                onClick(punchButton.actionIndex, SelraTorOption.QUICK_PUNCH_ENABLED)
            } else {
                onClick(punchButton.actionIndex, SelraTorOption.ADVANCED_OPTIONS)
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PunchButtonViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        val binding = PunchActionBinding.inflate(inflater, parent, false)
        return PunchButtonViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return punchButtons.size
    }

    fun setSelectedActionIndex(actionIndex: Int) {
        selectedActionIndex = actionIndex
        notifyDataSetChanged()
    }

    fun updatePunchButtons(updatedPunchButtons: List<PunchButton>) {
        punchButtons = updatedPunchButtons
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: PunchButtonViewHolder, position: Int) {
        // Each row binds against the adapter's single onClick callback.
        val item = punchButtons[position]
        holder.bind(item, onClick)
    }
}
