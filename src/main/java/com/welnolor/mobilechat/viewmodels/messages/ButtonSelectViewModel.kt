package com.welnolor.mobilechat.viewmodels.messages

import android.view.View

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

/*
 * View model for a button select message: option labels and the values sent for each option.
 * */
class ButtonSelectViewModel (val view: View) : MessageViewModel() {

  var optionLabels : ArrayList<String> = arrayListOf()
  var optionSendValues: ArrayList<String> = arrayListOf()

  override fun parseBody(body: String) {
    super.parseBody(body)

    // Cleared first so parsing a body again replaces the options rather than appending to them.
    optionLabels.clear()
    optionSendValues.clear()

    // The body must be a JSON array; otherwise JSONArray throws JSONException.
    val data: JSONArray = JSONArray(body)
    val len = data.length()
    if (len > 0){
      // Each label and its send value are added in the same pass, so index i matches in both
      // lists.
      for (i in 0 until len){
        val item: JSONObject = data.getJSONObject(i)
        val label = item.optString("label")
        optionLabels.add(label)
        val value = item.optJSONObject("value")
        // Each item needs a value object holding an input object; input.text is what gets sent.
        val input = value.optJSONObject("input")
        val text = input.optString("text")
        optionSendValues.add(text)
      }
    }
    //Our data has two arrays, matched 1-1 by index

  }
}
