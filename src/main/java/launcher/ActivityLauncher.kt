package launcher

import androidx.activity.result.ActivityResultLauncher

/** A screen's registered permission request (RequestMultiplePermissions): one permission or several. */
class ActivityLauncher(private val launcher: ActivityResultLauncher<Array<String>>) {
    fun launch(permission: String) = launcher.launch(arrayOf(permission))

    fun launch(permissions: Array<String>) = launcher.launch(permissions)
}
