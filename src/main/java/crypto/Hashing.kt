package crypto

import app.util.Utils

/** The SHA-256 of this text, in hex. */
fun String.sha256(): String = Utils.sha256(this)
