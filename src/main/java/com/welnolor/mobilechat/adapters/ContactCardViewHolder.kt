/*
 * Builds a contact card row from a message body holding contact JSON. bind parses the body with
 * Gson and flattens the name and the default contact entry into display strings, using an empty
 * string for each missing field. It then binds those strings together with add-contact, dial and
 * email click listeners, and sets up inline feedback last.
 */
package com.welnolor.mobilechat.adapters

import android.content.Intent
import android.net.Uri
import android.view.View

import androidx.core.content.ContextCompat
import androidx.databinding.ViewDataBinding

import com.welnolor.mobilechat.BR
import com.welnolor.mobilechat.models.ADPChatMessage
import com.welnolor.mobilechat.models.ContactCardData
import com.welnolor.mobilechat.models.ContactCardViewData
import com.welnolor.mobilechat.ui.AddContactHandler
import com.welnolor.mobilechat.viewmodels.ChatViewModel
import com.google.gson.Gson

class ContactCardViewHolder(
    private val binding: ViewDataBinding,
    private val viewModel: ChatViewModel
) :
    ChatViewHolder(binding.root) {

    override fun bind(message: ADPChatMessage) {
        val gson = Gson()
        // The result may be null, so every read below goes through ?. and falls back to an empty
        // string.
        val contactCardData = gson.fromJson<ContactCardData>(message.body, ContactCardData::class.java)
        val firstName = contactCardData?.firstName ?: ""
        val lastName = contactCardData?.lastName ?: ""
        val defaultContactEntry = contactCardData?.getDefaultContactEntry()
        // The comma is added only when a city exists. City Springfield, state IL, zip 62701 gives
        // "Springfield, IL  62701", with two spaces before the zip. With no city it gives "IL
        // 62701".
        val city = defaultContactEntry?.city?.let {  "$it, "}
            ?: ""
        val state = defaultContactEntry?.state ?: ""
        val zip = defaultContactEntry?.zip ?: ""
        val addressLine = "$city$state  $zip"

        // A missing part leaves a stray space. First name Ann alone gives "Ann ".
        val name = "$firstName $lastName"

        // Takes the first letter of each part, uppercased. "ann" and "lee" give "AL", and with no
        // last name the result is "A".
        val initials = "${firstName.take(1)}${lastName.take(1)}".uppercase()
        val title = contactCardData?.title ?: ""
        val company = contactCardData?.company ?: ""
        val tel = defaultContactEntry?.tel ?: ""
        val email = defaultContactEntry?.email ?: ""
        val street = defaultContactEntry?.street ?: ""
        val country = defaultContactEntry?.country ?: ""
        val contactCardViewData = ContactCardViewData(
            name,
            initials,
            title,
            company,
            tel,
            email,
            street,
            addressLine,
            country
        )

        // The layout receives a null listener when the body could not be parsed.
        val addToContactsClickListener = contactCardData?.let { AddContactHandler(it) }
        // ACTION_DIAL opens the dialer with the number filled in and does not place the call.
        val phoneClickListener = View.OnClickListener {
            val intent = Intent(Intent.ACTION_DIAL)
            intent.setData(Uri.parse("tel:${contactCardViewData.tel}"))
            ContextCompat.startActivity(binding.root.context, intent, null)
        }
        val emailClickListener = View.OnClickListener {
            // SENDTO with a mailto Uri limits the choice to email apps. fromParts encodes the
            // address as the scheme-specific part.
            val intent = Intent(
                Intent.ACTION_SENDTO,
                Uri.fromParts("mailto", contactCardViewData.email, null)
            )
            intent.putExtra(Intent.EXTRA_SUBJECT, "Subject")
            ContextCompat.startActivity(binding.root.context, Intent.createChooser(intent, ""), null)
        }

        binding.setVariable(BR.avatarData, contactCardData?.avatarData)
        binding.setVariable(BR.contactCardViewData, contactCardViewData)
        binding.setVariable(BR.addToContactsClickListener, addToContactsClickListener)
        binding.setVariable(BR.phoneClickListener, phoneClickListener)
        binding.setVariable(BR.emailClickListener, emailClickListener)

        // Runs after the card variables are set. It also resets the view model's inlineMessage,
        // and sets it to this message again only if the body carries inline feedback.
        initInlineFeedback(binding, viewModel, message)
    }
}
