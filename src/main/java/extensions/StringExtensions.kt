package extensions

/** A null string reads as empty. */
fun String?.nullToEmpty(): String = this ?: ""

/** A link or name as it is sent on: null reads as empty, surrounding blanks are dropped. */
fun String?.formatLink(): String = this?.trim() ?: ""
