/*
 * Builds a JSON click event: init seeds an inner object with type "click", a source is then
 * attached, and toString wraps the inner object under an "event" key.
 */
package com.welnolor.mobilechat.analytics

import org.json.JSONObject

class ClickEvent(var eventType: TYPE) {

    var inputEvevnt: JSONObject

    enum class TYPE {
        MARKDOWN_LINK, //MarkdownLink
        SELECTION_LIST,
        OTHER_LINK, //Link outside markdown
        INLINE_FEEDBACK //Inline feedback
    }

    init {
        inputEvevnt = JSONObject()
        setType("click")
    }

    fun setSource(src: JSONObject) {
        inputEvevnt.put("source", src)
    }

    fun setType(type: String) {
        inputEvevnt.put("type", type)
    }

    override fun toString(): String {
        return JSONObject().put("event", inputEvevnt).toString()
    }

    /**
     * For MARKDOWN_LINK the string is wrapped as {"ref": src}; any other type requires src to
     * parse as a JSON object, else JSONObject throws JSONException.
     */
    fun setSource(src: String) {
        if (eventType == TYPE.MARKDOWN_LINK) {
            inputEvevnt.put("source", JSONObject().put("ref", src))
        } else {
            inputEvevnt.put("source", JSONObject(src))
        }

    }
}
