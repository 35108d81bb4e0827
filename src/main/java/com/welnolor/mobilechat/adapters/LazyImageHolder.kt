/*
 * Binds an image chat row. It parses the message body as JSON, reads its "source" URL, clears the
 * image left from earlier use, shows a progress indicator, and asks the view model to fetch the
 * data. The callback decodes the stream into a bitmap or falls back to a not-supported drawable.
 * The image view's tag holds the last requested URL, so a response for a row that has been rebound
 * since is ignored.
 */
package com.welnolor.mobilechat.adapters

import android.graphics.BitmapFactory
import android.view.View
import androidx.databinding.ViewDataBinding
import com.welnolor.mobilechat.R
import com.welnolor.mobilechat.databinding.ChatrowImageBinding
import com.welnolor.mobilechat.models.ADPChatMessage
import com.welnolor.mobilechat.utils.parseJSONObject
import com.welnolor.mobilechat.viewmodels.ChatViewModel

internal class LazyImageHolder(private val binding: ViewDataBinding, private val viewModel: ChatViewModel) : ChatViewHolder(binding.root) {

    override fun bind(message: ADPChatMessage) {
        message.body?.let { payload ->
            val imagePayload = parseJSONObject(payload, "ChatViewHolders")
            imagePayload?.let {
                // The cast requires this holder to be created with a ChatrowImageBinding; any
                // other binding throws ClassCastException.
                var imageBind = binding as ChatrowImageBinding
                imageBind.imageView.visibility = View.GONE
                // Clears the background and bitmap a recycled row may still show.
                imageBind.imageView.setBackgroundResource(0)
                imageBind.imageView.setImageDrawable(null)
                imageBind.progressIndicator.visibility = View.VISIBLE
                val url = imagePayload.optString("source")
                url?.let { imageUrl ->
                    imageBind.imageView.tag = imageUrl
                    // The tag set just above is compared with imageUrl in the callback, which
                    // returns early on a mismatch, so a late response cannot overwrite the image
                    // of a rebound row.
                    viewModel.fetchImageData(imageUrl) {inputStream ->
                        if (imageBind.imageView.tag != imageUrl) return@fetchImageData
                        // A null stream shows the not-supported drawable as the background.
                        if (inputStream != null) {
                            val bitmap = BitmapFactory.decodeStream(inputStream)
                            imageBind.imageView.setImageBitmap(bitmap)
                        } else { imageBind.imageView.setBackgroundResource(R.drawable.ic_image_not_supported)}
                        imageBind.imageView.visibility = View.VISIBLE
                        imageBind.progressIndicator.visibility = View.GONE
                    }

                }
            }

        }
        // Runs even when the body is null or not valid JSON.
        initInlineFeedback(binding, viewModel, message)
    }
}
