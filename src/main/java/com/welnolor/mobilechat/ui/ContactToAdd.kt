/*
 * Holds a contact's names, email, phone and optional avatar bitmap.
 */
package com.welnolor.mobilechat.ui

import android.graphics.Bitmap

data class ContactToAdd(
  val first: String,
  val last: String,
  val email: String,
  val phone: String,
  val image: Bitmap?
)
