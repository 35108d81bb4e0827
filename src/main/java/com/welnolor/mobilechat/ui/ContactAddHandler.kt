/*
 * Callback that receives a contact's names, phone, email and bitmap from contact-card view models.
 */
package com.welnolor.mobilechat.ui

import android.graphics.Bitmap

interface ContactAddHandler {

    fun addToContacts(firstName: String,
                      lastName: String,
                      phone: String,
                      email: String,
                      image: Bitmap)
}
