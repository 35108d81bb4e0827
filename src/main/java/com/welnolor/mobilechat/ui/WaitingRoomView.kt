/*
 * Fills the waiting room layout from an Availability, and does nothing when it is null. When open,
 * it shows the progress bar and a heading from the wait time message, falling back to the transfer
 * message. Below that it shows the queue message and a bullet list of publishing messages built in
 * code. When closed, it hides the progress and publishing sections and shows the closed message
 * with a reason.
 */
package com.welnolor.mobilechat.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.widget.LinearLayout
import android.widget.ProgressBar
import android.widget.TextView
import com.welnolor.mobilechat.R
import com.welnolor.mobilechat.models.Availability
import java.util.Locale

class WaitingRoomView : LinearLayout {

    constructor(context: Context) : super(context) {
        LayoutInflater.from(context).inflate(R.layout.waiting_room, this, true)
        // Each instance gets an id generated at runtime.
        id = View.generateViewId()
    }

    fun setup(availability: Availability?) {
        if (availability != null) {
            val density = context.resources.displayMetrics.density

            val headingMessage = findViewById<TextView>(R.id.waiting_heading_message)
            val secondaryMessage = findViewById<TextView>(R.id.waiting_secondary_message)
            val progressBar = findViewById<ProgressBar>(R.id.activityIndicator)
            val whileYouWaitMessage = findViewById<TextView>(R.id.waiting_publishing_header)
            val publishingMessages = findViewById<LinearLayout>(R.id.publishingMessages)
            // Cleared on every call, so calling setup again replaces the bullet list instead of
            // appending to it.
            publishingMessages.removeAllViews()

            if (availability.open) {
                // These are set visible again because an earlier closed or empty call may have
                // hidden them.
                progressBar.visibility = VISIBLE
                whileYouWaitMessage.visibility = VISIBLE
                publishingMessages.visibility = VISIBLE
                val transferMessage = availability.transferMessage
                val transferDescription = if (transferMessage.isNullOrBlank()) "" else transferMessage
                val waitTimeMessage = availability.waitTimeMessage
                // Example: a blank wait message with transfer message "Transferring" gives heading
                // "Transferring"; both blank give an empty heading.
                val waitDescription =
                        if (!waitTimeMessage.isNullOrBlank()) waitTimeMessage else transferDescription

                val queueDescription = availability.queueMessage ?: ""

                headingMessage.text = waitDescription
                secondaryMessage.text = queueDescription

                // When null, the header keeps the text it already had, from the layout or an
                // earlier call.
                if (availability.whileYouWaitMessage != null) {
                    whileYouWaitMessage.text = availability.whileYouWaitMessage
                }

                if (availability.publishingMessages != null) {
                    // An empty list hides the section. An open availability shows it again
                    // before this point.
                    if (availability.publishingMessages.isEmpty()) {
                        publishingMessages.visibility = GONE
                    } else {
                        for (message in availability.publishingMessages) {
                            val messageView = TextView(context)
                            messageView.text = "•   $message"
                            messageView.textSize = 16f
                            // 15 * density * 0.5 is 7.5 dp in pixels, truncated; at density 2.0
                            // that is a 15 px margin on every side.
                            val px = (15 * density * .5f).toInt()
                            val messageViewParams = LayoutParams(
                                    LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT)
                            messageViewParams.setMargins(px, px, px, px)
                            messageView.layoutParams = messageViewParams
                            publishingMessages.addView(messageView)
                        }
                    }
                } else {
                    publishingMessages.visibility = GONE
                }
            } else {
                // INVISIBLE keeps the bar's space in the layout, unlike the GONE sections.
                progressBar.visibility = INVISIBLE
                publishingMessages.visibility = GONE
                whileYouWaitMessage.visibility = GONE
                val closedDescription = availability.closedMessage ?: ""
                val closedReason = availability.reason
                // A reason equal to "closed" in any letter case, such as "CLOSED", becomes empty,
                // and null does too. Any other reason is shown. Locale.US keeps the lowercasing
                // independent of device language.
                val reason =
                        if (closedReason != null && closedReason.lowercase(Locale.US) != "closed") closedReason
                        else ""
                headingMessage.text = closedDescription
                secondaryMessage.text = reason
            }
        }
    }
}
