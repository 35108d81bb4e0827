/*
 * A Dagger module that supplies the application's shared dependencies. A MasterKey feeds the
 * encrypted half of SplitSharedPreferences, and that object is also bound as plain
 * SharedPreferences. That preferences binding then drives the environment, endpoints, shortcuts,
 * toggle state and persistent UUID. The remote configuration source is chosen by whether a
 * FirebaseRemoteConfig is available. Bindings marked @AppScope give one instance per component,
 * while unscoped ones are built again on every injection.
 */
package com.galratra.android.injection.modules

import android.app.Application
import android.content.Context
import android.content.SharedPreferences
import android.content.pm.ShortcutManager
import android.location.LocationManager
import android.os.Build
import androidx.core.content.edit
import androidx.security.crypto.MasterKey
import com.galratra.android.AdpLifecycleHandler
import com.galratra.android.R
import com.galratra.android.auth.AuthManagerBase
import com.galratra.android.database.AdpDatabase
import com.galratra.android.endpoints.EnvironmentResolver
import com.galratra.android.flutter.FlutterToggleState
import com.galratra.android.maffmanager.MaffUtils
import com.galratra.android.models.AppEndpoints
import com.galratra.android.models.AppEnvironment
import com.galratra.android.models.networking.BackgroundProcessErrorList
import com.galratra.android.remoteconfig.MobileConfigRepository
import com.galratra.android.remoteconfig.MobileConfigSource
import com.galratra.android.remoteconfig.RemoteConfigManager
import com.galratra.android.remoteconfig.RemoteConfigRepo
import com.galratra.android.session.SessionManager
import com.google.firebase.FirebaseApp
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.gson.Gson
import com.squareup.moshi.Moshi
import com.android.volley.RequestQueue
import analytics2.AnalyticsTracker
import app.dranenia.DataStore
import app.dranenia.EmptyActivityCallback
import app.analytics.AnalyticsManager
import app.deeplink.GsonProvider
import app.prefs.SplitSharedPreferences
import app.secure.EncryptedPreferences
import app.secure.SecureStorageKeys
import app.shortcut.DynamicShortcutManager
import app.legacy.LegacyPreferencesProvider
import dagger.Module
import dagger.Provides
import java.io.File
import java.io.IOException
import java.io.InputStreamReader
import java.security.GeneralSecurityException
import java.util.UUID
import javax.inject.Named
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

@Module
class AppModule {
    @AppScope
    @Provides
    fun provideContext(application: Application): Context {
        return application
    }

    @Provides
    @AppScope
    fun provideMasterKey(application: Application): MasterKey {
        // Checked key-creation failures are rethrown as RuntimeException, so a broken keystore
        // stops graph creation instead of yielding a null key.
        try {
            return MasterKey.Builder(application).setKeyScheme(MasterKey.KeyScheme.AES256_GCM)
                .build()
        } catch (securityException : GeneralSecurityException) {
            throw RuntimeException("Could not initialize the Master Key Alias", securityException)
        } catch (ioException: IOException) {
            throw RuntimeException("Could not initialize the Master Key Alias", ioException)
        }
    }

    @AppScope
    @Provides
    fun provideSharedPreferences(
        manager: SplitSharedPreferences
    ): SharedPreferences {
        // Returning the split manager here means every SharedPreferences consumer reads and writes
        // through the same encrypted-plus-legacy instance.
        return manager
    }

    @Provides
    @AppScope
    fun provideSharedPreferencesManager(application: Application, masterKey: MasterKey, spKeys : SecureStorageKeys) : SplitSharedPreferences {
        val encryptedPreferences = EncryptedPreferences(application, masterKey).getPreferences()

        // The non-null assertion throws NullPointerException during provisioning if no legacy
        // preferences are returned.
        val legacyPreferences = LegacyPreferencesProvider.getLegacyPreferences(application)!!

        return SplitSharedPreferences(
            sharedPreferences = legacyPreferences,
            encryptedSharedPreferences = encryptedPreferences,
            spKeys= spKeys
        )
    }

    @Provides
    @AppScope
    fun provideSpKeys() : SecureStorageKeys {
        return SecureStorageKeys()
    }

    @AppScope
    @Provides
    fun provideDynamicShortcuts(
        application: Application,
        sharedPreferences: SharedPreferences,
        moshi: Moshi
    ): DynamicShortcutManager {
        // ShortcutManager exists only from API 25 (N_MR1), so older devices get a manager built
        // with null in its place.
        return if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N_MR1) {
            DynamicShortcutManager(application, application.getSystemService(
                ShortcutManager::class.java
            ), sharedPreferences, moshi)
        } else
            DynamicShortcutManager(application, null, sharedPreferences, moshi)
    }

    @Provides
    @AppScope
    fun provideAppEndpoints(
        application: Application,
        gson: Gson,
        sharedPreferences: SharedPreferences,
        mAppEnvironment: AppEnvironment
    ): AppEndpoints =
        AppEndpoints(application, gson, mAppEnvironment.envName)

    @Provides
    @AppScope
    fun loadBackgroundProcessErrors(context: Context, gson: Gson): BackgroundProcessErrorList {
        // `use` closes the reader even if parsing throws; a missing asset throws IOException while
        // the graph is being built.
        return InputStreamReader(context.assets.open("background_processing_errors.json")).use {
            gson.fromJson(it, BackgroundProcessErrorList::class.java)
        }
    }

    @AppScope
    @Provides
    fun provideAppEnvironment(
        application: Application,
        sharedPreferences: SharedPreferences
    ): AppEnvironment {

        val appEnvironment =
            EnvironmentResolver.getAppEnvironment(sharedPreferences)

        // The resolved environment name is kept in both branches; only the two flags differ. They
        // are false, false when an override is allowed and true, true otherwise.
        return if (AuthManagerBase.isEnvOverrideAllowed(
                sharedPreferences
            )
        ) {
            AppEnvironment(appEnvironment.envName, false, false)
        } else {
            AppEnvironment(appEnvironment.envName, true, true)
        }
    }

    @AppScope
    @Provides
    fun provideRemoteConfig(application: Application): FirebaseRemoteConfig? {
        // FirebaseApp is initialized first because getInstance depends on a default app. The XML
        // defaults are applied asynchronously, so they may not be in place the moment this
        // returns.
        FirebaseApp.initializeApp(application.applicationContext)
        val remoteConfig = FirebaseRemoteConfig.getInstance()
        remoteConfig.setDefaultsAsync(R.xml.configmap_defaults)
        return remoteConfig
    }

    @AppScope
    @Provides
    fun provideFlutterBetaConfig(sharedPreferencesManager: SplitSharedPreferences): FlutterToggleState {
        // A stored value must match a FlutterToggleState constant name exactly, or valueOf throws
        // IllegalArgumentException; with no stored value the result is AUTO.
        val savedValue = sharedPreferencesManager.getString("flutter_beta_config", null)
        return savedValue?.let { FlutterToggleState.valueOf(it) }
            ?: FlutterToggleState.AUTO
    }

    @AppScope
    @Provides
    fun provideGson(): Gson {
        return GsonProvider.getGson()
    }

    @AppScope
    @Provides
    fun provideAdpApplicationController(
        application: Application,
        sessionManager: SessionManager,
        mobileAnalytics: AnalyticsTracker,
        adpDynamicShortcuts: DynamicShortcutManager
    ): AdpLifecycleHandler {
        return AdpLifecycleHandler(application, sessionManager, mobileAnalytics, adpDynamicShortcuts)
    }

    @Provides
    @AppScope
    fun provideLocalesDirectory(application: Application) = runBlocking(Dispatchers.IO) {
        File(MaffUtils.getMiniAppCacheDir(application), "locales")
    }

    @Provides
    fun provideLocationManager(application: Application): LocationManager {
        return application.getSystemService(Context.LOCATION_SERVICE) as LocationManager
    }

    @AppScope
    @Provides
    fun provideMoshi(): Moshi {
        return Moshi.Builder().build()
    }

    @Provides
    fun provideRemoteConfigManager(gson: Gson, adpDatabase: AdpDatabase, remoteConfigRepo: MobileConfigSource)
        = RemoteConfigManager(gson, adpDatabase, remoteConfigRepo)

    @AppScope
    @Provides
    fun provideRemoteConfigRepository(
        firebaseRemoteConfig: FirebaseRemoteConfig?,
        gson: Gson,
        sharedPreferences: SharedPreferences,
        appEndpoints: AppEndpoints,
        requestQueueCache: RequestQueue,
        analyticsManager: AnalyticsManager,
        mobileAnalytics: AnalyticsTracker,
        networkManager: com.galratra.android.networking.NetworkManager
    ): MobileConfigSource {
        // A non-null Firebase instance selects the Firebase-backed repository; otherwise
        // configuration comes from the network repository built on the Volley queue and endpoints.
        return if (firebaseRemoteConfig != null) {
            RemoteConfigRepo(firebaseRemoteConfig, gson, sharedPreferences, analyticsManager)
        } else {
            MobileConfigRepository(
                requestQueueCache,
                appEndpoints,
                gson,
                sharedPreferences,
                mobileAnalytics,
                networkManager
            )
        }
    }

    /** Returns the UUID that uniquely identifies this application.
     * This ID is recreated only on fresh install of the application, and doesn't change
     * on device reboots or on updating the app.
     */
    @AppScope
    @Provides
    fun getOrCreateAppUuid(sharedPreferences: SharedPreferences): String {
        // The first call writes a fresh UUID under "app_uuid", and later calls, including those in
        // new processes, read that stored value back.
        return sharedPreferences.getString("app_uuid", null)
            ?: UUID.randomUUID().toString().also {
                sharedPreferences.edit {
                    putString("app_uuid", it)
                }
            }
    }

    @AppScope
    @Provides
    @Named("random_uuid")
    fun createRandomUuid(): String {
        return UUID.randomUUID().toString()
    }

    @AppScope
    @Provides
    fun provideLoggingStorage(): DataStore {
        // The DataStore binding is met by an EmptyActivityCallback instance.
        return EmptyActivityCallback()
    }

}
