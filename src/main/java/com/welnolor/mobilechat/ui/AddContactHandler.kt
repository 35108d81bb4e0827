/*
 * Opens the system insert-contact screen prefilled from a contact card when a view is clicked. The
 * click handler copies the card's name and its default entry's email and phone into extras of the
 * contacts-insert intent, and marks both as work entries. If the card's avatar decodes as Base64
 * image data, it is re-encoded as PNG and attached as an extra photo data row; otherwise no photo
 * is sent. The intent is started from the clicked view's context, so a null view starts nothing.
 */
package com.welnolor.mobilechat.ui

import android.content.ContentValues
import android.content.Intent
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Parcelable
import android.provider.ContactsContract
import android.util.Base64
import android.view.View
import com.welnolor.mobilechat.models.ContactCardData
import java.io.ByteArrayOutputStream

class AddContactHandler(private val contactCardData: ContactCardData) : View.OnClickListener {

    override fun onClick(view: View?) {

        // Missing names become empty strings, so a card with neither name gives a display name of
        // a single space ("" + " " + "").
        val contactFirstName = contactCardData.firstName ?: ""
        val contactLastName = contactCardData.lastName ?: ""
        // Each default-entry field falls back to an empty string when the card has no default
        // entry or that field is null.
        val contactEmail = contactCardData.getDefaultContactEntry()?.email ?: ""
        val contactTelephoneNumber = contactCardData.getDefaultContactEntry()?.tel ?: ""
        val contactAddress = contactCardData.getDefaultContactEntry()?.label ?: ""

        Intent(ContactsContract.Intents.Insert.ACTION).apply {
            type = ContactsContract.RawContacts.CONTENT_TYPE

            putExtra(
                ContactsContract.Intents.Insert.NAME,
                "$contactFirstName $contactLastName"
            )

            putExtra(
                ContactsContract.Intents.Insert.EMAIL,
                contactEmail
            )

            putExtra(ContactsContract.Intents.Insert.EMAIL_TYPE, ContactsContract.CommonDataKinds.Email.TYPE_WORK)

            putExtra(
                ContactsContract.Intents.Insert.PHONE,
                contactTelephoneNumber
            )

            putExtra(
                ContactsContract.Intents.Insert.PHONE_TYPE,
                ContactsContract.CommonDataKinds.Phone.TYPE_WORK
            )

            // A blank avatar string is treated as no avatar
            val imageString = contactCardData.avatarData?.let {
                if (it.isBlank()) {
                    null
                } else {
                    it
                }
            }

            // Invalid Base64 throws IllegalArgumentException and is treated as no avatar. Valid
            // Base64 that is not an image makes decodeByteArray return null, with the same result.
            val decodedImage = imageString?.let {
                try {
                    val imageBytes: ByteArray = android.util.Base64.decode(it, Base64.DEFAULT)
                    BitmapFactory.decodeByteArray(imageBytes, 0, imageBytes.size)
                } catch (e: IllegalArgumentException) {
                    null
                }
            }

            if (decodedImage != null) {

                val outputStream = ByteArrayOutputStream()
                // PNG is lossless, so the quality value of 100 has no effect here.
                decodedImage.compress(Bitmap.CompressFormat.PNG, 100, outputStream)

                val tempImage = outputStream.toByteArray()
                val values: MutableList<ContentValues> = ArrayList()

                ContentValues().apply {
                    put(ContactsContract.Data.MIMETYPE, ContactsContract.CommonDataKinds.Photo.CONTENT_ITEM_TYPE)
                    put(ContactsContract.CommonDataKinds.Photo.PHOTO, tempImage)

                    values.add(this)
                }

                // The DATA extra takes a list of ContentValues rows, each with its MIMETYPE set.
                // The ArrayList built above satisfies the cast.
                putParcelableArrayListExtra(
                    ContactsContract.Intents.Insert.DATA,
                    values as ArrayList<out Parcelable>
                )
            }

            view?.context?.startActivity(this)
        }
    }
}
