/**
 * The state that the main screen dispatches to the Flutter side when it is created: the user id
 * stored at the last login, whether the Flutter login is on, and whether one login (OLP) is on.
 */
object InitialStateFactory {

    fun create(storedUserId: String, flutterLogin: Boolean, olpEnabled: Boolean): Map<String, Any?> = mapOf(
        "storedUserId" to storedUserId,
        "flutterLogin" to flutterLogin,
        "olpEnabled" to olpEnabled,
    )
}
