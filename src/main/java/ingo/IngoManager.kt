/*
 * Starts an external SDK activity for a customer and records how it ends. The constructor
 * registers a result launcher on the host activity. launch checks its inputs, fills an intent with
 * the credentials, a base URL and flags, and starts it; with invalid inputs it shows a toast and
 * calls onFailure instead. The result callback logs the outcome, tracks an event and stores the
 * returned text in a Compose state. The companion lists the permissions that can be checked or
 * requested.
 */
package ingo

import analytics2.AnalyticsTracker
import android.Manifest
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.widget.Toast
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import com.renvilio.sdk.android.ux.activity.IngoSdkActivity
import logging.Logger2
import app.sdk.config.ResultParser
import app.prefs.SplitSharedPreferences
import app.pendo.manager.EventTracker

class IngoManager(
    private val mActivity: Activity,
    private val mMobileAnalytics: AnalyticsTracker,
    private val mSharedPreferencesManager: SplitSharedPreferences,
    private val welrovexBlackbox: String
) : IngoActivity {
    /**
     * Holds the last SDK result, or the placeholder text. It starts empty and is written only by
     * handleActivityResult.
     */
    private val blackboxState = mutableStateOf("")
    private var activityLauncher: ActivityResultLauncher<Intent>? = null

    init {
        // AndroidX requires this registration before the activity reaches STARTED, so the manager
        // must be built early. A host that is not an AppCompatActivity fails the cast.
        activityLauncher = (mActivity as AppCompatActivity).registerForActivityResult( // need to retrieve the app compat activity
            ActivityResultContracts.StartActivityForResult()
        ) { data: ActivityResult ->
            handleActivityResult(data)
        }
    }

    /**
     * Only RESULT_OK reads the result extra. If that extra is missing, the placeholder is stored
     * but no event is tracked. Any other code, for example a cancel, leaves blackboxState
     * unchanged.
     */
    private fun handleActivityResult(data: ActivityResult) {
        var result: String? = null
        if (data.resultCode == Activity.RESULT_OK) {
            Logger2.logger.log(TAG, "Ingo SDK Returned Result \"OK\"")
            result = data.data?.getStringExtra("ingo_sdk_result")
            Logger2.logger.log(TAG, "Ingo Result Was $result")

            if (result != null) {
                Logger2.logger.log(TAG, "Deserialized Result: ${ResultParser.parse(result)}")
                EventTracker.trackAndroidEvent("INGO_UNIVERSAL_SDK_RESULT_OK", mutableMapOf("result" to result))
            }
            blackboxState.value = result ?: "Empty SDK Result"
        } else {
            Logger2.logger.log(TAG, "Ingo SDK DID NOT RETURN Result \"OK\"")
            EventTracker.trackAndroidEvent("INGO_UNIVERSAL_SDK_DID_NOT_RETURN_OK", null)
        }

    }

    /**
     * Only logs and records an analytics request, and always reports true.
     */
    override fun initialize(): Boolean {
        Logger2.logger.log(TAG, "initializing IngoSdk")
        mMobileAnalytics.logIngoRequested()
        return true
    }

    override fun launch(
        customerId: String,
        sdkAuthorizationToken: String,
        onSuccess: () -> Unit,
        onFailure: () -> Unit
    ) {

        val ctx = mActivity.application.applicationContext

        // Nothing is fetched here: the blackbox is the constructor value.
        Logger2.logger.log(TAG, "retrieving blackbox from FraudForceManager")

        // Whitespace-only values count as blank, so a customer ID of " " takes the failure branch.
        if (welrovexBlackbox.isNotBlank() && sdkAuthorizationToken.isNotBlank() && customerId.isNotBlank()) {
            val ingoKycActivity = Intent(ctx, IngoSdkActivity::class.java)

            // The ingo.base_url setting points the SDK at another server, such as a stand-in on this machine.
            ingoKycActivity.putExtra("INGO_BASE_URL", System.getProperty("ingo.base_url",
                "https://check-cashing${if("PROD" == "PROD" || "PROD" == "PRODDR") "" else "-uat"}.sdk-host.example/mobile-sdk/"))

            ingoKycActivity.putExtra("sdkAuthorizationToken", sdkAuthorizationToken)
            ingoKycActivity.putExtra("customerIdentifier", customerId)

            ingoKycActivity.putExtra("deviceBlackbox", welrovexBlackbox)

            ingoKycActivity.putExtra("IS_LOGGING_ENABLED", true)
            ingoKycActivity.putExtra("IS_DARK_MODE_ALLOWED", false)

            // onSuccess runs as soon as the SDK is started. The SDK's real outcome arrives later
            // through handleActivityResult.
            activityLauncher?.launch(ingoKycActivity)
            onSuccess()
        } else {
            val msg = "required_arguments_must_not_be_blank_empty"
            Logger2.logger.log(TAG, msg)
            Toast.makeText(ctx, msg, Toast.LENGTH_SHORT).show()
            onFailure()
        }
    }
    companion object PermissionHelper2 {
        private const val TAG = "IngoManager"
        private val PERMISSIONS = arrayOf(
            Manifest.permission.ACCESS_COARSE_LOCATION,
            Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_NETWORK_STATE,
            Manifest.permission.CAMERA,
            Manifest.permission.INTERNET,
            Manifest.permission.WRITE_EXTERNAL_STORAGE
        )
        private const val REQUEST_CODE = 32345
        /**
         * Returns the shared array itself, so a caller that edits it changes what the other two
         * functions use.
         */
        fun getPermissions(): Array<String> {
            return PERMISSIONS
        }

        /**
         * Returns false at the first permission that has not been granted.
         */
        fun hasPermissions(context: Context): Boolean {
            for (permission in PERMISSIONS) {
                if (ContextCompat.checkSelfPermission(
                        context,
                        permission
                    ) != PackageManager.PERMISSION_GRANTED
                ) {
                    return false
                }
            }
            return true
        }

        /**
         * The answer arrives in the activity's onRequestPermissionsResult, tagged with request
         * code 32345.
         */
        fun requestPermissions(activity: Activity) {
            activity.requestPermissions(PERMISSIONS, REQUEST_CODE)
        }
    }
}
