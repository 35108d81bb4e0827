import app.aim.OlpMigrationManager
import com.galratra.android.FeatureManager
import com.galratra.android.auth.AuthManager

/**
 * The state that the main screen dispatches to the Flutter side when it is created: whether the
 * Flutter login is on, whether one login (OLP) is on, and the user id stored at the last login.
 */
object InitialStateFactory {

    fun create(
        authManager: AuthManager,
        featureManager: FeatureManager,
        olpMigrationManager: OlpMigrationManager,
    ): Map<String, Any?> = mapOf(
        "flutterLogin" to featureManager.isFlutterLoginEnabled(),
        "olpEnabled" to olpMigrationManager.isOlpEnabled(),
        "storedUserId" to authManager.getStoredUserId(),
    )
}
