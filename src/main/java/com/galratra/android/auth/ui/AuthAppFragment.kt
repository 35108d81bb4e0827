/*
 * Hosts the auth mini-app's web view. The injected presenter is bound in onCreate and unbound in
 * onDestroy, and it calls back through AuthSessionCallbacks to load the mini-app's index page or
 * show a failure dialog with a retry. onCreateView moves the single web view into a fresh layout,
 * hidden until the activity reveals it once the page renders, and listens for the activity's
 * layout changes to report keyboard layout changes. Lifecycle calls are forwarded to the web view,
 * and startActivityForResult registers the request code with the Cordova interface before
 * launching.
 */
package com.galratra.android.auth.ui

import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.ViewTreeObserver
import android.view.WindowManager
import androidx.fragment.app.Fragment
import com.galratra.android.LayoutIds
import com.galratra.android.auth.AuthFragmentComponent
import com.galratra.android.auth.AuthSessionCallbacks
import com.galratra.android.ui.BaseActivity
import app.auth.di.ActivityAuthHelper
import app.auth.di.DaggerAuthComponent
import app.injection.AppInjector
import javax.inject.Inject
import logging.Logger2
import org.apache.cordova.CordovaInterfaceImpl
import org.apache.commons.lang3.StringUtils
import webview.ADPWebView

class AuthAppFragment : Fragment(), AuthSessionCallbacks {

    @Inject
    lateinit var mPresenter: AuthFragmentComponent
    lateinit var mADPWebView: ADPWebView
    lateinit var cordovaInterface: CordovaInterfaceImpl

    /**
     * True from a startActivityForResult call until a launch throws; while set, onPause keeps
     * passing true to the web view's pause handling.
     */
    private var awaitingActivityResult = false
    private var visible = true
    private var layoutContent: View? = null
    private var layoutListener: ViewTreeObserver.OnGlobalLayoutListener? = null

    fun canGoBack() = mADPWebView.handleBackButton()

    /** Loads the current page again, e.g. once the login has completed. */
    fun refresh() {
        // With no page loaded yet the URL is null and nothing happens.
        mADPWebView.url?.run { mADPWebView.loadUrl(this) }
    }

    override fun initWebViewWithAuthMiniAppPath(miniAppPath: String, query: String?) {
        Logger2.debug(TAG, "initWebViewWithAuthMiniAppPath() miniAppPath = $miniAppPath")

        val url = (
            "file://" + miniAppPath + "/index.html"
            ).let { if (query != null) String.format("%s%s", it, query) else it }

        if (!StringUtils.isBlank(url)) {
            Logger2.debug(TAG, "initWebViewWithURL = $url")
            mADPWebView.loadUrl(url)
        } else {
            throw RuntimeException("A blank URL was passed to the AuthAppFragment webview! Cannot proceed.")
        }
    }

    override fun onAuthFailure(message: String, buttonText: String, retryAction: () -> Unit) {
        // Ignored when the fragment is detached. The host's progress is hidden and a dialog offers
        // one button, which dismisses the dialog and then runs retryAction. Closing the dialog
        // with back runs no retry.
        if (activity != null) {
            (activity as BaseActivity).onReady()
            AlertDialog.Builder(activity)
                .setMessage(message)
                .setNeutralButton(buttonText) { dialog, which -> onRetryClicked(retryAction, dialog, which) }
                .show()
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        when (requestCode) {
            // Unlike the activity's handling, OK always sends the modal-dismissed event and
            // reloads only with "offlineReload"; cancel always reloads the current page.
            531 ->
                when (resultCode) {
                    Activity.RESULT_OK -> {
                        mADPWebView.dispatchEvent(
                            "CORDOVAPAGE",
                            "{ \"Event\":{\"CORDOVAPAGE\":" +
                                " { \"actionID\": \"MODALDISMISSED\"}, \"type\": \"CORDOVAPAGE\"} } "
                        )
                        if (data != null && data.getBooleanExtra("offlineReload", false)) {
                            mADPWebView.url?.run {
                                mADPWebView.loadUrl(this)
                            }
                        }
                    }
                    Activity.RESULT_CANCELED -> {
                        mADPWebView.url?.run {
                            mADPWebView.loadUrl(this)
                        }
                    }
                }
        }
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Injection needs the host activity and must run before bind, because mPresenter is set by
        // it.
        activity?.let {
            // Inject this fragment's dependencies
            DaggerAuthComponent.factory().create(AppInjector.getAppComponent(this), it)
                .createFragmentComponent(ActivityAuthHelper(it))
                .inject(this)
        }
        Logger2.debug(TAG, "onCreate of AuthAppFragment!")
        mPresenter.bind(this)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        parent: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        Logger2.debug(TAG, "onCreateView() called")
        val layout = inflater.inflate(LayoutIds.fragmentAuthApp, parent, false) as ViewGroup
        // keep the window out of full screen
        activity?.run {
            // FLAG_FORCE_NOT_FULLSCREEN keeps the status bar and the window layout while this page
            // is up.
            window.apply {
                setFlags(
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN,
                    WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN
                )
            }
            val content = findViewById<View>(android.R.id.content)
            // Hand the container to the web view whenever the activity's layout changes
            val listener = ViewTreeObserver.OnGlobalLayoutListener {
                attachWebViewTo(this@AuthAppFragment, layout)
            }
            content.viewTreeObserver.addOnGlobalLayoutListener(listener)
            layoutContent = content
            layoutListener = listener
        }

        val webContent = mADPWebView.view
        // Make this invisible initially, with a transparent background.
        webContent.visibility = View.INVISIBLE
        webContent.setBackgroundColor(
            webContent.resources.getColor(
                android.R.color.transparent,
                null
            )
        )
        // A view made again (the fragment attached after a slide) takes the web view from its old layout.
        (webContent.parent as? ViewGroup)?.removeView(webContent)
        // A View can have only one parent, so without the removal above, addView would throw
        // IllegalStateException when the view is recreated.
        layout.addView(webContent)

        return layout
    }

    override fun onDestroyView() {
        // Removed from the same content view it was added to, so the activity's view tree no
        // longer calls into this destroyed view or keeps its layout.
        layoutListener?.let { layoutContent?.viewTreeObserver?.removeOnGlobalLayoutListener(it) }
        layoutListener = null
        layoutContent = null
        super.onDestroyView()
    }

    override fun onDestroy() {
        // The presenter is unbound before the web view is taken out of its parent and destroyed.
        mPresenter.unbind()
        ((mADPWebView).view.parent as ViewGroup).removeAllViews()
        mADPWebView.handleDestroy()
        super.onDestroy()
    }

    override fun onPause() {
        super.onPause()
        // Each lifecycle callback is forwarded one to one to the web view after the superclass
        // call.
        mADPWebView.handlePause(visible || awaitingActivityResult)
    }

    override fun onResume() {
        super.onResume()
        mADPWebView.handleResume(visible)
    }

    override fun onStart() {
        super.onStart()
        mADPWebView.handleStart()
    }

    override fun onStop() {
        super.onStop()
        mADPWebView.handleStop()
    }

    override fun startActivityForResult(intent: Intent, requestCode: Int, options: Bundle?) {
        awaitingActivityResult = true
        try {
            // The request code is recorded on the Cordova interface before launching. If the
            // launch throws a RuntimeException, such as ActivityNotFoundException, the exception
            // is swallowed and the waiting flag is cleared.
            cordovaInterface.setActivityResultRequestCode(requestCode)
            super.startActivityForResult(intent, requestCode, options)
        } catch (e: RuntimeException) {
            awaitingActivityResult = false
        }
    }

    companion object {
        private const val TAG = "AuthAppFragment"

        /**
         * Creates a new instance
         */
        fun newInstance(fromLogout: Boolean, url: String? = null): AuthAppFragment {
            val authAppFragment = AuthAppFragment()
            val arguments = Bundle().also {
                it.putBoolean("tag_from_logout", fromLogout)
                url?.let { url ->
                    it.putString("url", url)
                }
            }
            authAppFragment.arguments = arguments
            return authAppFragment
        }

        /**
         * Dismisses the dialog and runs the retry action
         * @param retryAction - action to run once the user clicks "retry"
         * @param dialog - dialog that was shown
         * @param which - the clicked button
         */
        private fun onRetryClicked(retryAction: () -> Unit, dialog: DialogInterface, @Suppress("UNUSED_PARAMETER") which: Int) {
            dialog.dismiss()
            retryAction.invoke()
        }

        private fun attachWebViewTo(fragment: AuthAppFragment, webContainer: ViewGroup) {
            // Gives the web view the fragment's container whenever the activity's layout changes.
            fragment.mADPWebView.onKeyboardLayoutChanged(webContainer)
        }
    }
}
