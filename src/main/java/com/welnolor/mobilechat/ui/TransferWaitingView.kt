/*
 * Fills a transfer-waiting panel from an Availability. When it is open, the panel shows a wait or
 * transfer heading, a queue message and a bulleted list of publishing messages. When it is closed,
 * the panel shows the closed message and any reason other than "closed". setup can be called again
 * with new data because the bullet list is cleared first, and transferViewVisibility shows or
 * hides the whole layout.
 */
package com.welnolor.mobilechat.ui

import android.content.Context
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.ConstraintLayout
import com.welnolor.mobilechat.R
import com.welnolor.mobilechat.models.Availability
import java.util.Locale

class TransferWaitingView(val context: Context?, val thisLayout: ConstraintLayout){

    fun setup(availability: Availability?) {
        availability?.let {
            // With no context, density falls back to 0, which makes every bullet margin 0.
            val density = context?.resources?.displayMetrics?.density ?: 0F

            val lblHeadingMessage = thisLayout.findViewById<TextView>(R.id.transfers_waiting_heading_message)
            val lblSecondaryMessage = thisLayout.findViewById<TextView>(R.id.transfers_waiting_secondary_message)
            val lblPublishingHeader = thisLayout.findViewById<TextView>(R.id.transfers_waiting_publishing_header)
            val pnlPublishing = thisLayout.findViewById<LinearLayout>(R.id.transfers_publishingMessages)

            // Cleared on every non-null call so repeated setups do not stack old bullets; a null
            // availability leaves the panel unchanged.
            pnlPublishing.removeAllViews()
            if (it.open) {
                val transferMessage = if (it.transferMessage.isNullOrBlank()) "" else it.transferMessage
                // The heading prefers waitTimeMessage and falls back to transferMessage, which
                // becomes empty when it is blank.
                val headingMessage = if (it.waitTimeMessage.isNullOrBlank()) transferMessage else it.waitTimeMessage
                val secondaryMessage = it.queueMessage ?: ""

                lblHeadingMessage.text = headingMessage
                lblSecondaryMessage.text = secondaryMessage

                // The header keeps its previous text when whileYouWaitMessage is null.
                if (it.whileYouWaitMessage != null) {
                    lblPublishingHeader.text = it.whileYouWaitMessage
                }

                val publishingMessages = it.publishingMessages
                if (!publishingMessages.isNullOrEmpty()) {
                    for (text in publishingMessages) {
                        val publishingMessage = TextView(context)
                        publishingMessage.text = "\u2022   $text"
                        publishingMessage.textSize = 16f
                        // The margin is 7.5 dp converted to pixels and truncated: at density 2.0,
                        // 15 * 2.0 * 0.5 = 15 px on each side.
                        val margin = (15 * density * 0.5f).toInt()
                        val messageLayoutParam = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT)
                        messageLayoutParam.setMargins(margin, margin, margin, margin)
                        publishingMessage.layoutParams = messageLayoutParam
                        pnlPublishing.addView(publishingMessage)

                    }
                }

            } else {
                val closedMessage = it.closedMessage ?: ""
                val reason = it.reason

                // A reason of "closed" in any letter case is not shown as secondary text; any
                // other non-null reason is.
                val secondaryMessage = if (reason == null || reason.lowercase(Locale.US) == "closed") "" else reason

                lblHeadingMessage.text = closedMessage
                lblSecondaryMessage.text = secondaryMessage

            }
        }
    }

    fun transferViewVisibility(isVisible: Boolean){
        // GONE rather than INVISIBLE, so the hidden panel takes no layout space.
        thisLayout.visibility = if(isVisible){View.VISIBLE}else{View.GONE}
    }
}
