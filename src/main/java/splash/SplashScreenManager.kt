package splash

import android.app.Activity
import androidx.core.splashscreen.SplashScreen

/**
 * Puts the launch splash screen (androidx core-splashscreen) on an activity, which then keeps it
 * until its first frame is drawn.
 */
class SplashScreenManager {
    fun install(activity: Activity): SplashScreen = SplashScreen.installSplashScreen(activity)
}
