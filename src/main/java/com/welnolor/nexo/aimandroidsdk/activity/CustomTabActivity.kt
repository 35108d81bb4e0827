package com.welnolor.nexo.aimandroidsdk.activity

import android.content.Intent
import android.net.Uri
import android.os.Bundle
import android.util.Log
import androidx.activity.result.ActivityResult
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import androidx.appcompat.app.AppCompatActivity
import com.welnolor.nexo.aimandroidsdk.R
import core.AimSdk

internal class CustomTabActivity : AppCompatActivity() {
    companion object {
        /**
         * Finishes this activity when the redirected result is OK.
         */
        private fun handleResult(activity: CustomTabActivity, result: ActivityResult) {
            // Only RESULT_OK closes this activity, and SchemeActivity sets it before finishing.
            // Any other result code leaves the activity open.
            if (result.resultCode == RESULT_OK) {
                val data: Intent? = result.data
                Log.d("AIM-SDK", "Finishing custom tab activity when resut is OK.")
                activity.finish()
            }
        }
    }

    /**
     * Verifies if the activity was resumed
     * at least once.
     */
    private var wasResumed: Boolean = false

    /**
     * Register a callback for when the redirected result comes.
     */
    private val launcher: ActivityResultLauncher<Intent> =
        registerForActivityResult(ActivityResultContracts.StartActivityForResult()) { result ->
            handleResult(this, result)
        }

    /**
     * Redirects the URI.
     * @param uri The URI to be redirected.
     */
    private fun redirect(uri: Uri): Unit {
        // Clearing the flag keeps the next resume from finishing the activity. After a redirect,
        // closing is left to handleResult.
        wasResumed = false
        val intent: Intent = SchemeActivity.createIntent(this, uri)
        Log.d("AIM-SDK", "Redirecting intent data.")
        launcher.launch(intent)
    }

    /**
     * Initializes the view.
     * @param savedInstanceState The previous saved instance, if not null return to the previous state.
     */
    override fun onCreate(savedInstanceState: Bundle?): Unit {
        super.onCreate(savedInstanceState)
        setTheme(R.style.CustomTabTheme)
        setContentView(R.layout.activity_custom_tab)
        val intent: Intent? = getIntent()
        if (intent?.data != null) {
            val data: Uri = getIntent().data!!
            redirect(data)
        } else {
            Log.d("AIM-SDK", "Opening custom tab.")
            // Clears any stale in-progress state before a fresh login begins.
            AimSdk.instance.core().sessionManager().setLoginInProgress(false)
            AimSdk.instance.core().startLogin()
        }
    }

    /**
     * Handles redirects.
     */
    override fun onNewIntent(intent: Intent?): Unit {
        super.onNewIntent(intent)
        if (intent == null) {
        } else if (intent.data != null) {
            val data: Uri = intent.data!!
            redirect(data)
        }
    }

    /**
     * Finishes the current activity when it is resumed again.
     */
    override fun onResume(): Unit {
        super.onResume()
        // A second resume means the user came back from the custom tab without a redirect, so the
        // activity closes. The flag is set only after this check, so the first resume just arms
        // it.
        if (wasResumed) {
            Log.d("AIM-SDK", "Finishing custom tab activity when resume.")
            finish()
        }
        wasResumed = true
    }

    /**
     * Updates the login state.
     */
    override fun onStart(): Unit {
        super.onStart()
        // This is false on the first start, so login is marked not in progress. It is true on any
        // start after the activity has already resumed once.
        AimSdk.instance.core().sessionManager().setLoginInProgress(wasResumed)
    }
}
