/*
 * Binds a list of ListControl.Item entries into a RecyclerView, choosing a plain or clickable row
 * layout per item. getItemViewType picks the layout, onCreateViewHolder inflates it, and
 * onBindViewHolder fills the title, subtitle, text and icon, asking the ListControlView delegate
 * to add sub-controls and load icons. selectedPosition is shared state: a click moves it and
 * redraws the old and new rows, and binding moves it to the row whose controller identifier equals
 * the ProfileView's navigationId. The adapter must be attached to a RecyclerView before any row is
 * bound, because binding reads that view's parent.
 */
package app.journey.listui

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.galratra.android.LayoutIds
import com.galratra.android.ViewIds
import com.galratra.android.controlgenerators.ListControlView
import com.galratra.android.models.journey.ListControl

import logging.Logger2

import activity.callbacks.ProfileView

import app.localization.LocalizationManager

class ListControlAdapter(
    private val delegate: ListControlView,
    private val dataSource: List<ListControl.Item>,
    private val journeyInterface: ProfileView,
    private val mLocalizationManager: LocalizationManager
) : RecyclerView.Adapter<ListControlAdapter.ItemViewHolder>() {

    companion object {
        /**
         * Holds the same value as View.GONE and is used to hide empty row fields.
         */
        private const val GONE = 8
    }
    /**
     * Adapter position of the highlighted row, or -1 when no row is highlighted; at most one row
     * is highlighted at a time.
     */
    var selectedPosition = -1

    /**
     * Set only in onAttachedToRecyclerView; binding before attachment throws because this lateinit
     * is read there.
     */
    private lateinit var recyclerView: RecyclerView

    abstract inner class ItemViewHolder(v: View) : RecyclerView.ViewHolder(v) {

        val iconView: ImageView = v.findViewById(ViewIds.listItemIcon)
        val titleView: TextView = v.findViewById(ViewIds.listItemTitle)
        val subtitleView: TextView = v.findViewById(ViewIds.listItemSubtitle)
        val textView: TextView = v.findViewById(ViewIds.listItemText)


        /**
         * Gives all four child views the same selected state, so the row's selector drawables
         * change together.
         */
        fun setSelectedState(setSelected: Boolean) {
            iconView.isSelected = setSelected
            titleView.isSelected = setSelected
            subtitleView.isSelected = setSelected
            textView.isSelected = setSelected
        }
    }

    /**
     * Holds the views with an OnClickListener
     */
    inner class ClickableViewHolder(v: View) : ItemViewHolder(v), View.OnClickListener {
        /**
         * The delegate handles the click first; the previously selected row is then redrawn
         * unselected and the clicked row redrawn selected.
         */
        override fun onClick(view: View?) {
            delegate.onClick(view)
            notifyItemChanged(selectedPosition)
            selectedPosition = adapterPosition
            notifyItemChanged(selectedPosition)
        }

        /**
         * Registers the holder itself as the click listener, so only rows from the clickable
         * layout react to taps.
         */
        init {
            v.setOnClickListener(this)
        }
    }

    /**
     * Holds the views with no OnClickListener
     */
    inner class PlainViewHolder(v: View) : ItemViewHolder(v)

    /**
     * Tags the row with its item and derives a view id from the item's hash. A title shows if
     * either a token or a literal title exists; subtitle and text are hidden when null or blank.
     * For example, if navigationId is "a" and position 2 has controller identifier "a",
     * selectedPosition becomes 2 and every other bound row is drawn unselected. An empty
     * navigationId never selects.
     */
    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        val listItem = dataSource[position]
        holder.itemView.tag = listItem
        holder.itemView.id = Math.abs(listItem.hashCode())
        val item = listItem.listItem
        Logger2.log("ListViewAdapter", "onBindViewHolder() position = $position | activeIdentifier = ${journeyInterface.navigationId} | listItemID =  ${item.controllerToInvoke?.controller?.identifier}")
        if (item.titleToken != null || item.title != null) {
            holder.titleView.visibility = View.VISIBLE
            holder.titleView.text = mLocalizationManager.getStringOrDefault(item.titleToken, item.title)
        } else {
            holder.titleView.visibility = GONE
        }
        if (!item.subtitle.isNullOrBlank()) {
            holder.subtitleView.visibility = View.VISIBLE
            holder.subtitleView.text = item.subtitle
        } else {
            holder.subtitleView.visibility = GONE
        }
        if (!item.text.isNullOrBlank()) {
            holder.textView.visibility = View.VISIBLE
            holder.textView.text = item.text
        } else {
            holder.textView.visibility = GONE
        }
        if (item.controlsToDisplay != null && !item.controlsToDisplay.isEmpty()) {
            // Sub-controls go into the RecyclerView's parent, not into the row, and are requested
            // again each time this row is bound.
            delegate.addSubControls(recyclerView.parent as ViewGroup, item)
        }
        delegate.loadItemIcon(holder.iconView, item)

        // Select the item whose controller is the currently active one
        item.controllerToInvoke?.controller?.identifier?.let { controllerId ->
            val activeIdentifier = journeyInterface.navigationId
            if (activeIdentifier != "" && activeIdentifier == controllerId) {
                selectedPosition = position
            }
        }

        holder.setSelectedState(selectedPosition == position)
        holder.itemView.isSelected = selectedPosition == position
    }



    /**
     * View type 1 gets the plain layout with no click listener; any other type gets the clickable
     * layout.
     */
    override fun onCreateViewHolder(viewGroup: ViewGroup, viewType: Int): ItemViewHolder {
        Logger2.log("ListViewAdapter", "onCreateViewHolder() viewType = $viewType")
        val view: View
        val viewHolder: ItemViewHolder
        if (viewType == 1) {
            view = LayoutInflater.from(viewGroup.context).inflate(LayoutIds.listItemPlain, viewGroup, false)
            viewHolder = PlainViewHolder(view)
        } else {
            view = LayoutInflater.from(viewGroup.context).inflate(LayoutIds.listItemClickable, viewGroup, false)
            viewHolder = ClickableViewHolder(view)
        }
        return viewHolder
    }

    override fun getItemCount(): Int {
        return dataSource.size
    }

    /**
     * Based on the inner listItem's hash, so items with equal listItem values report the same id.
     */
    override fun getItemId(position: Int): Long {
        return dataSource[position].listItem.hashCode().toLong()
    }

    /**
     * An item with no photoApi and no sub-controls is type 0, which becomes clickable; having
     * either makes it type 1, which is plain.
     */
    override fun getItemViewType(position: Int): Int {
        Logger2.log("ListViewAdapter", "getItemViewType() position = $position")
        val listItem = dataSource[position]
        val type: Int
        type = if (listItem.listItem.photoApi == null && (listItem.listItem.controlsToDisplay == null || listItem.listItem.controlsToDisplay.isEmpty())) {
            0
        } else {
            1
        }
        return type
    }

    override fun onAttachedToRecyclerView(recyclerView: RecyclerView) {
        super.onAttachedToRecyclerView(recyclerView)
        this.recyclerView = recyclerView
    }
}
