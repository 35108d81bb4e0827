/*
 * Shows a user chat message: bind makes the content TextView clickable with link movement, then
 * builds an object from e_2 with the context and a.a() and hands it to the view model's
 * parseMarkdown.
 */
package com.welnolor.mobilechat.ui.view

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.widget.LinearLayout
import android.widget.TextView

import com.welnolor.mobilechat.R
import com.welnolor.mobilechat.databinding.ChatrowUserMessageBinding
import com.welnolor.mobilechat.ui.ChatBindingView
import com.welnolor.mobilechat.viewmodels.messages.MessageViewModel

import h.a.a.e_2
import h.a.a.w.a.a

/*
 * Custom view for the user message.  Supports link movement.
 * */

class UserMessageView : LinearLayout,
  ChatBindingView<MessageViewModel, ChatrowUserMessageBinding> {

  /**
   * Shorter constructors delegate down, supplying null attrs and then a 0 default style.
   */
  constructor(context: Context) : this(context, null)

  constructor(context: Context, attrs: AttributeSet?) : this(context, attrs,0)

  constructor(context: Context, attrs: AttributeSet?, defStyleAttr: Int) : super(context, attrs,
    defStyleAttr
  )

  override fun bind(viewModel: MessageViewModel, binding: ChatrowUserMessageBinding) {
    // support clickable links by adding clickable to textView.
    val commentView: TextView? = findViewById(R.id.content)
    // The lookup may return null, which skips the link setup without stopping bind.
    commentView?.apply {
      this.isClickable = true
      this.movementMethod = LinkMovementMethod.getInstance()
    }
    val markdown = e_2.a(context)
      .a(a.a())
      .build()
    // Runs whether or not the content view was found.
    viewModel.parseMarkdown(markdown)
  }
}
