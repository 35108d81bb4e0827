/*
 * Shows a title from a shared ToolbarViewModel in a title view inflated into this toolbar. Call
 * setupWithViewModel before setTitle, because setTitle writes through the lateinit view model.
 * Titles then pass through the view model's LiveData back to the text view.
 */
package com.galratra.android.toolbar

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.TextView
import androidx.appcompat.widget.Toolbar
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProvider
import com.galratra.android.LayoutIds
import com.galratra.android.ViewIds

class CustomToolbar @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : Toolbar(context, attrs, defStyleAttr) {

    private lateinit var toolbarTitle: TextView
    private lateinit var toolbarViewModel: ToolbarViewModel

    init {
        // Inflating with this toolbar as the root attaches the layout's views to it, so the next
        // findViewById can find the title view.
        View.inflate(context, LayoutIds.toolbar, this)
        toolbarTitle = findViewById(ViewIds.toolbarTitleText)
    }

    fun setupWithViewModel(lifecycleOwner: LifecycleOwner, viewModelProvider: ViewModelProvider) {
        toolbarViewModel = viewModelProvider.get(ToolbarViewModel::class.java)
        // Mirror the view model's title into the title view
        toolbarViewModel.titleLiveData().observe(lifecycleOwner, Observer { title: String? ->
            toolbarTitle.text = title
        })
    }

    fun setTitleGravity(gravity: Int) {
        // Assigning the edited params back, rather than only changing them, makes the view lay
        // itself out again with the new gravity.
        toolbarTitle.layoutParams = with(toolbarTitle.layoutParams as Toolbar.LayoutParams) {
            this.gravity = gravity
            this
        }
    }

    fun setTitle(title: String) {
        toolbarViewModel.updateTitle(title)
    }
}
