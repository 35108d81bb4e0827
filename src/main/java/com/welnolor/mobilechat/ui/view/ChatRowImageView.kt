/*
 * Shows a chat image row by putting the view model's bitmap into the bound image view.
 */
package com.welnolor.mobilechat.ui.view

import android.content.Context
import android.util.AttributeSet
import android.widget.FrameLayout
import com.welnolor.mobilechat.databinding.ChatrowImageBinding
import com.welnolor.mobilechat.ui.ChatBindingView
import com.welnolor.mobilechat.viewmodels.messages.LazyImageViewModel

class ChatRowImageView @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) :
  FrameLayout(context, attrs, defStyleAttr),
  ChatBindingView<LazyImageViewModel, ChatrowImageBinding> {

  override fun bind(viewModel: LazyImageViewModel, binding: ChatrowImageBinding) {
    // The bitmap is read once per bind; a null bitmap clears the image.
    binding.imageView.setImageBitmap(viewModel.bitmap)
  }

}
