/*
 * Builds an AuthAppPresenter from the supplied auth manager, analytics, federation flag and
 * coroutine scope, and reads the logout flag from the held activity's launching intent.
 */
package app.auth.di

import androidx.fragment.app.FragmentActivity
import com.galratra.android.auth.AuthAppPresenter
import com.galratra.android.auth.AuthManager
import app.analytics.AnalyticsManager
import kotlinx.coroutines.CoroutineScope

class ActivityAuthHelper(private var activity: FragmentActivity) {

    fun createAuthFlow(
        mADPAuthManager: AuthManager,
        analyticsManager: AnalyticsManager,
        isFederated: Boolean,
        coroutineScope: CoroutineScope
    ): AuthAppPresenter {

        return AuthAppPresenter(
            mADPAuthManager,
            analyticsManager,
            isFederated,
            coroutineScope
        )
    }

    fun isFromLogout(): Boolean {
        // A missing intent, missing extras or an absent key all give false.
        return activity.intent?.extras?.getBoolean("fromLogout") ?: false
    }
}
