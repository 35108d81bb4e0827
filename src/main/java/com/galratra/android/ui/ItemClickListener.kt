/*
 * On click, passes the bound item's id to its callback, if one is set.
 */
package com.galratra.android.ui

import android.view.View

class ItemClickListener(private val item:ModalBottomSheet.ListItem) : View.OnClickListener {
    override fun onClick(view: View?) {
        this.item.callback?.onItemClick(this.item.id)
    }

}
