/*
 * Builds one button per option label from the view model, and a tap sends that option's value and
 * marks the selection complete.
 */
package com.welnolor.mobilechat.ui.view

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.Button
import android.widget.LinearLayout
import com.welnolor.mobilechat.R
import com.welnolor.mobilechat.databinding.ChatrowButtonselectBinding
import com.welnolor.mobilechat.ui.ChatBindingView
import com.welnolor.mobilechat.viewmodels.messages.ButtonSelectViewModel

class ButtonSelectMessageView @JvmOverloads constructor(
  context: Context, attrs: AttributeSet? = null, defStyle: Int = 0
) : LinearLayout(context, attrs, defStyle),
  ChatBindingView<ButtonSelectViewModel, ChatrowButtonselectBinding> {

  override fun bind(viewModel: ButtonSelectViewModel, binding: ChatrowButtonselectBinding) {
    // Clears buttons from any earlier bind so rebinding a reused row does not stack duplicates.
    removeAllViews()
    viewModel.optionLabels.forEachIndexed { index, label ->
      (context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater)
         .inflate(R.layout.button_select_row, null).also {
            addView(it)
            it.findViewById<Button>(R.id.buttonSelectItem).also { b ->
              b.text = label
              b.tag = index
              // Values are matched by index, so optionSendValues needs at least as many entries as
              // optionLabels.
              val value = viewModel.optionSendValues[index]
              b.setOnClickListener { _ ->
                viewModel.sendMessage(value)
                // Each tap calls complete(true) after sending; repeated taps are not blocked here.
                viewModel.complete(true)
              }
            }
         }
    }
  }
}
