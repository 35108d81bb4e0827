package splash

import android.app.Activity
import androidx.core.splashscreen.SplashScreen
import androidx.core.splashscreen.SplashScreen.Companion.installSplashScreen

/**
 * Puts the launch splash screen (androidx core-splashscreen) on an activity, which then keeps it
 * until its first frame is drawn.
 */
class SplashScreenManager {
    fun install(activity: Activity): SplashScreen = activity.installSplashScreen()
}
