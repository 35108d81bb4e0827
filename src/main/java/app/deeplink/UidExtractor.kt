package app.deeplink

import java.util.Locale

object UidExtractor {
    // regexp will extract UID from string like "uid=1a26297a-b5c4-4fc5-977c-d9147d1eede2,"
    fun extractUid(input: String): String {
        val regex = Regex("UID=([^,]+),")
        val matchResult = regex.find(input.uppercase(Locale.ROOT))
        // Without a match the input returns unchanged; a found UID comes back uppercased.
        return matchResult?.groups?.get(1)?.value ?: input
    }
}
