/*
 * Hides the inline feedback card when the row's layout has one, and does nothing when findViewById
 * returns null.
 */
package com.welnolor.mobilechat.adapters

import android.view.View

import androidx.constraintlayout.widget.ConstraintLayout
import androidx.databinding.ViewDataBinding

import com.welnolor.mobilechat.R

fun clearInlineUI(binding: ViewDataBinding) {
    val inlineCard: ConstraintLayout? = binding.root.findViewById(R.id.inline_include)
    inlineCard?.visibility = View.GONE
}
