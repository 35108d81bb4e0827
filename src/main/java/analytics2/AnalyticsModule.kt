package analytics2

import android.app.Application
import android.content.Context
import app.analytics.AnalyticsManager
import app.analytics.AnalyticsParams
import app.pendo.manager.PendoInitData
import app.pendo.manager.PendoManager
import app.prefs.SplitSharedPreferences
import com.galratra.android.BuildConfig
import com.galratra.android.models.AppEnvironment
import com.google.gson.Gson
import dagger.Module
import dagger.Provides
import java.util.UUID
import javax.inject.Named

/**
 * Analytics: the event parameters of this install and run, the Pendo manager, and
 * the analytics manager and tracker over them.
 */
@Module
class AnalyticsModule {

    @Provides
    fun provideAnalyticsParams(application: Application, environment: AppEnvironment): AnalyticsParams {
        val info = application.packageManager.getPackageInfo(application.packageName, 0)
        return AnalyticsParams(
            info.versionName.orEmpty(),
            info.longVersionCode.toInt(),
            environment.envName,
            UUID.randomUUID().toString()
        )
    }

    /** The install's id, which stands for the visitor until a user signs in. */
    @Provides
    @Named(VISITOR_ID)
    fun providePendoVisitorId(context: Context, appUuid: String): String = appUuid

    /**
     * Starts from the visitor that a signed-in user saved (see AnalyticsPlugin), else from the
     * install's visitor id.
     */
    @Provides
    fun providePendoManager(
        context: Context,
        preferences: SplitSharedPreferences,
        gson: Gson,
        @Named(VISITOR_ID) visitorId: String
    ): PendoManager {
        val initData = preferences.getString(SAVED_INIT_DATA, null)
            ?.let { gson.fromJson(it, PendoInitData::class.java) }
            ?: PendoInitData(visitorId, null, null, emptyMap())
        return PendoManager(
            context,
            false,
            API_KEY,
            preferences.getBoolean(FLUTTER_LOGIN, false),
            initData,
            preferences.getBoolean(DEBUG_FLAG, false)
        )
    }

    @Provides
    fun provideAnalyticsManager(params: AnalyticsParams, pendoManager: PendoManager) =
        AnalyticsManager(params, pendoManager, !BuildConfig.DEBUG)

    @Provides
    fun provideAnalyticsTracker(analyticsManager: AnalyticsManager) = AnalyticsTracker(analyticsManager)

    companion object {
        private const val SAVED_INIT_DATA = "dalnolio_saved_init_data"
        private const val FLUTTER_LOGIN = "enable_flutter_login"
        private const val DEBUG_FLAG = "dalnolioDebugFlag"
        private const val VISITOR_ID = "dalnolioVisitorId"
        /** No Pendo key is configured in this build. */
        private const val API_KEY = ""
    }
}
