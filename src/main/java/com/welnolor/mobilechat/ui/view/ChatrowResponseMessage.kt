/*
 * Binds a response message by building a markdown renderer on every bind and handing it to the
 * view model to parse, with taps on links that carry JSON routed back to the view model.
 */
package com.welnolor.mobilechat.ui.view

import android.content.Context
import android.text.method.LinkMovementMethod
import android.util.AttributeSet
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import com.welnolor.mobilechat.R
import com.welnolor.mobilechat.databinding.ChatrowResponseMessageBinding
import com.welnolor.mobilechat.ui.ChatBindingView
import com.welnolor.mobilechat.viewmodels.messages.MessageViewModel
import h.a.a.a as AbstractMarkwonPlugin
import h.a.a.d_2
import h.a.a.e_2
import h.a.a.g_2
import h.a.a.s
import h.a.a.y.a
import org.json.JSONException
import org.json.JSONObject

class ChatrowResponseMessage @JvmOverloads constructor(
  context: Context,
  attrs: AttributeSet? = null,
  defStyleAttr: Int = 0
) : LinearLayout(context, attrs, defStyleAttr),
  ChatBindingView<MessageViewModel, ChatrowResponseMessageBinding> {

  override fun bind(
    viewModel: MessageViewModel,
    binding: ChatrowResponseMessageBinding
  ) {
      // Link spans only respond to taps under LinkMovementMethod; if no content view is found this
      // step is skipped.
      findViewById<TextView>(R.id.content)?.apply {
        /* make sure links are clickable */
        isClickable = true
        movementMethod = LinkMovementMethod.getInstance()
      }
    val markwon = e_2.a(context)
      .a(h.a.a.w.a.a.a())
      .a(s.a())
      .a(a.d(true))
      .a(object : AbstractMarkwonPlugin() {
        override fun configureConfiguration(builder: g_2.b_2) {
          super.configureConfiguration(builder)

          // Link text that parses as a JSON object goes to handleLink; anything else, such as an
          // ordinary URL string, throws JSONException and falls back to the default resolve.
          builder.i(object : d_2() {
            override fun resolve(view: View, link: String) {
              try {
                viewModel.handleLink(JSONObject(link))
              } catch (jx: JSONException) {
                super.resolve(view, link)
              }
            }
          })
        }
      })
      .build()
    viewModel.parseMarkdown(markwon)
  }
}
