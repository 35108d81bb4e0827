package com.galratra.android.notificationcenter

import android.content.Context
import android.os.Looper
import androidx.startup.InitializationProvider
import backend.BackendServer
import com.galratra.android.GalraTraApplication
import com.galratra.android.models.journey.ServerSession
import com.galratra.android.notificationcenter.models.NotificationTarget
import com.google.gson.Gson
import device.keystore.AndroidKeyStoreProvider
import notificationstore.NotificationTargetStore
import org.robolectric.Robolectric
import org.robolectric.Shadows.shadowOf

/**
 * The manifest's application with the device's key store, its backend calls pointed at the
 * loopback stand-in, and the notification center's "today" target with a time-off category, as
 * remote config stores it.
 */
class NotificationsApplication : GalraTraApplication() {
    val backend = BackendServer().start()

    override fun attachBaseContext(base: Context?) {
        AndroidKeyStoreProvider.install()
        super.attachBaseContext(base)
    }

    override fun onCreate() {
        backend.pointApp(getAppComponent().getSharedPreferences())
        // Android creates the manifest's providers before onCreate; androidx.startup's starts WorkManager.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "com.galratra.android.androidx-startup")
        super.onCreate()
        val today = Gson().fromJson("""{"groups":[{"group":"timeoff","title":"Time off","icon":"ic_timeoff.png",
            "categories":[{"category":"timeoffRequest"}]}]}""", NotificationTarget::class.java)
        io { NotificationTargetStore.storeTargets(getAppComponent().getAdpDatabase(), Gson(), mapOf("today" to today)) }
    }

    /** Signs [user] in as the server session does, with the backend's API root. */
    fun signIn(user: String) = getAppComponent().getSessionManager().setServerSession(Gson().fromJson(
        """{"apiServerURL":"http://localhost/api","userID":"$user","associateOID":"AOID-$user",
            "deviceRegistrationUri":"/notifications/v1/applications/{appID}/devices/{deviceID}"}""",
        ServerSession::class.java))

    companion object {
        /** Runs [block] off the main thread, as the app reaches its database. */
        fun <T> io(block: () -> T): T {
            var result: Result<T>? = null
            kotlin.concurrent.thread { result = runCatching(block) }.join()
            return result!!.getOrThrow()
        }

        /** Runs the main looper until [done] holds, while background work finishes. */
        fun await(done: () -> Boolean): Boolean {
            repeat(300) {
                shadowOf(Looper.getMainLooper()).idle()
                if (done()) return true
                Thread.sleep(20)
            }
            return false
        }
    }
}
