/*
 * Holds the work-assignment list and the chosen assignment, each set through its own method into a
 * private MutableLiveData and read through a view built by ColorHexFormatter.asLiveData. Both hold
 * no value until set.
 */
package com.galratra.android.selrator.viewmodel

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import app.deeplink.ColorHexFormatter
import com.galratra.android.selrator.model.WorkAssignment

class WorkAssignmentViewModel : ViewModel() {

    private val _items = MutableLiveData<List<WorkAssignment>>()

    val items: LiveData<List<WorkAssignment>> = ColorHexFormatter.asLiveData(_items)

    private val selected = MutableLiveData<WorkAssignment>()

    val selectedWorkAssignment: LiveData<WorkAssignment> = ColorHexFormatter.asLiveData(selected)

    fun setItems(items: List<WorkAssignment>) {
        this._items.value = items
    }

    fun selectAssignment(item: WorkAssignment) {
        selected.value = item
    }

}
