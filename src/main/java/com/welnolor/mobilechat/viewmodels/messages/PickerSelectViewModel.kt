/*
 * Adds picker data to a message. After the base parse it reads the title and options from the same
 * body JSON. It then fills optionLabels and optionSendValues in matching order, one entry for each
 * option.
 */
package com.welnolor.mobilechat.viewmodels.messages

import android.view.View

import java.util.ArrayList

import org.json.JSONArray
import org.json.JSONObject

public class PickerSelectViewModel(val view: View): MessageViewModel() {

    var title: String = ""
    lateinit var optionsArray: JSONArray
    lateinit var optionLabels: ArrayList<String>
    lateinit var optionSendValues: ArrayList<String>

    public override fun parseBody(bodyString: String?) {

        super.parseBody(bodyString)

        // Requires a non-null JSON object body with title and options. getString and getJSONArray
        // throw when either is absent.
        val bodyJSON = JSONObject(bodyString!!)
        title = bodyJSON.getString("title")
        optionsArray = bodyJSON.getJSONArray("options")
        optionLabels = ArrayList()
        optionSendValues = ArrayList()
        (0..(optionsArray.length()-1)).forEach { i ->
            val optionObj = optionsArray.getJSONObject(i)
            val displayValueStr = optionObj.optString("label")
            optionLabels.add(displayValueStr)
            // The value sent is read from value.input.text, and index i of optionSendValues pairs
            // with label i.
            val sendValueObj = optionObj.optJSONObject("value")
            val sendValueInputObj = sendValueObj.optJSONObject("input")
            val sendValueStr = sendValueInputObj.optString("text")

            optionSendValues.add(sendValueStr)
        }
    }

}
