/*
 * Lets PunchViewHolder rows be swiped toward the start edge, without drag, and remembers the last
 * swiped holder so the next row picked up by a swipe can run animateRowIn with that holder's row
 * view.
 */
package app.selrator.view

import android.graphics.Canvas
import androidx.recyclerview.widget.ItemTouchHelper
import androidx.recyclerview.widget.RecyclerView
import app.selrator.view.PunchLogAdapter.PunchViewHolder

class SwipeFocusCallback : ItemTouchHelper.Callback() {
    private var focusedHolder: PunchViewHolder? = null

    override fun onMove(
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        target: RecyclerView.ViewHolder,
    ): Boolean = false

    /**
     * Ignores the null passed when no row is selected, and ignores reselecting the remembered
     * holder itself.
     */
    override fun onSelectedChanged(viewHolder: RecyclerView.ViewHolder?, actionState: Int) {
        val node = focusedHolder?.rowView
        if (viewHolder != null && viewHolder != focusedHolder && node != null) {
            (viewHolder as? PunchViewHolder)?.animateRowIn(node)
        }
    }

    override fun onSwiped(viewHolder: RecyclerView.ViewHolder, direction: Int) {
        (viewHolder as? PunchViewHolder)?.apply {
            rowView.requestFocus()
            focusedHolder = this
        }
    }

    override fun getMovementFlags(recyclerView: RecyclerView, viewHolder: RecyclerView.ViewHolder): Int {
        return makeMovementFlags(0, ItemTouchHelper.START)
    }

    /**
     * Replaces the default drawing by moving only rowView horizontally; the cast needs every row
     * to be a PunchViewHolder.
     */
    override fun onChildDraw(
        canvas: Canvas,
        recyclerView: RecyclerView,
        viewHolder: RecyclerView.ViewHolder,
        dX: Float,
        dY: Float,
        actionState: Int,
        isCurrentlyActive: Boolean,
    ) {
        val vh = viewHolder as PunchViewHolder
        vh.rowView.translationX = dX
    }
}
