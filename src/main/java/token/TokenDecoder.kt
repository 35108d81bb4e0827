package token

/**
 * Splits a JSON web token into its parts: header, payload and signature, each Base64 text.
 */
class TokenDecoder {

    class DecodedToken(private val parts: List<String>) {
        /** The payload part, still Base64 encoded. */
        fun payload(): String = parts[1]
    }

    companion object {
        /** Throws IndexOutOfBoundsException on payload() when the token has no "." separator. */
        @JvmStatic
        fun decode(token: String): DecodedToken = DecodedToken(token.split("."))
    }
}
