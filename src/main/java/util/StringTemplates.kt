package util

import java.net.URLEncoder

/** This text URL-encoded (UTF-8), as it is stored and sent for the push registration's user. */
fun String.encode(): String = URLEncoder.encode(this, "UTF-8")

/** This template with each `{key}` placeholder replaced by that property's value (null gives ""). */
fun String.fillTemplate(properties: Map<String, Any?>): String =
    properties.entries.fold(this) { text, (key, value) -> text.replace("{$key}", value?.toString() ?: "") }
