/*
 * Reads a deeplink message's link and title from its JSON body.
 */
package com.welnolor.mobilechat.viewmodels.messages

import org.json.JSONObject

class DeeplinkViewModel : MessageViewModel() {
  lateinit var link: String
  lateinit var title: String

  override fun parseBody(body: String) {
    super.parseBody(body)
    val json = JSONObject(body)
    // optString tolerates missing keys, so both lateinit fields get set.
    link = json.optString("link")
    title = json.optString("title")
  }
}
