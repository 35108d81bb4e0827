package com.welnolor.mobilechat.viewmodels.messages

import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.util.Base64

import com.welnolor.mobilechat.models.ContactCardData
import com.welnolor.mobilechat.models.ContactCardViewData
import com.welnolor.mobilechat.models.ContactEntry
import com.welnolor.mobilechat.ui.ContactAddHandler
import com.google.gson.f_2

/*
 * Viewmodel for displaying a contact info card.  Parses the message body into a data transfer
 * object -> "parseBody"
 *
 * @param contactAddHandler is a callback handler for adding the contact.
 * */


class ContactCardViewModel (val contactAddHandler: ContactAddHandler): MessageViewModel() {


  // Parsed json body of message; setting it rebuilds the card view data.
  var contactCard: ContactCardData? = null
    set(value) {
      // The field is stored before the rebuild because buildContactCardViewData reads contactCard.
      field = value
      buildContactCardViewData()
    }

  // Avatar Image decoded from the contact card's avatar data
  var avatarBitmap: Bitmap? = null

  var contactCardViewData: ContactCardViewData? = null

  private fun buildContactCardViewData() {
    //take the default contact entry for the contact details
    val defaultAddress = contactCard?.contactEntries?.firstOrNull{ it.default == true }
    // Missing names become empty, so the first name "Ann" with no last name gives "Ann " with a
    // trailing space.
    var fullName = (contactCard?.firstName ?: "") + " " + (contactCard?.lastName ?: "")
    val title = (contactCard?.title ?: "")
    val organization = (contactCard?.company ?: "")
    val phone = defaultAddress?.tel ?: ""
    val email = defaultAddress?.email ?: ""
    val primaryAddress = defaultAddress?.street ?: ""
    val secondaryAddress = (defaultAddress?.city?.let { "$it," } ?: "") + (defaultAddress?.state ?: "") + "  " +
            (defaultAddress?.zip ?: "")
    val country = (defaultAddress?.country ?: "")


    //set the elements of the card view data (or defaults)

    this.contactCardViewData = ContactCardViewData(fullName, title, organization, phone, email,
            primaryAddress, secondaryAddress, country)

  }

  /*
   * Parses the body of the message into ContactCardData with a Gson instance.
   * */
  override fun parseBody(body: String) {
    // The base class parses the body first, then the contact card is parsed from the same body.
    super.parseBody(body)

    //use Gson to translate the object
    this.contactCard = f_2().m(body, ContactCardData::class.java)
    // Set the bitmap avatar
    contactCard?.avatarData?.let { avatarData ->
      if (avatarData.isNotBlank()) {
        // Flag 0 is Base64.DEFAULT. Malformed base64 makes decode throw IllegalArgumentException.
        val imageBytes = Base64.decode(avatarData, 0)
        // If the bytes are not a decodable image, decodeByteArray returns null and avatarBitmap
        // becomes null.
        this.avatarBitmap = BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
      }
    }

  }
}
