/*
 * Shows an offer as a bottom sheet with an image and a claim button, both taken from a JSON array
 * stored in preferences under "offlinepunchoffer". The stored string is parsed once, when the
 * fragment is constructed. onCreateDialog dims the screen, makes the sheet container transparent
 * once it is shown, and loads the image on the IO dispatcher before setting it on the main thread.
 * onCreateView creates the view binding. onViewCreated then wires touch forwarding and the claim
 * button. The fragment is its own CoroutineScope, backed by a MainScope.
 */
package com.galratra.android.selrator.ui

import android.app.Dialog
import android.content.DialogInterface
import android.content.Intent
import android.graphics.BitmapFactory
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import com.welnolor.mobilechat.R
import com.welnolor.mobilechat.databinding.SelratorOfferBinding
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.google.gson.Gson
import com.google.gson.JsonArray
import io.flutter.plugins.urllauncher.WebViewActivity
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.MainScope
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import app.media.MediaFileProvider
import app.prefs.SplitSharedPreferences
import com.galratra.android.GalraTraApplication

/**
 * Offer screen with the offer image
 *
 * class OfferFragment for display the offer
 */

class OfferFragment(private val mSharedPreferencesManager: SplitSharedPreferences, private val mMediaManager: MediaFileProvider, private val mGson: Gson) : BottomSheetDialogFragment(), CoroutineScope {
    /** The one the system uses when it recreates the sheet (a rotation, a restored process). */
    constructor() : this(GalraTraApplication.appComponent.localStore, GalraTraApplication.appComponent.let {
        // Each fragment built this way gets a new MediaFileProvider made from the application
        // component's offline cache, retry policy and telemetry.
        MediaFileProvider(GalraTraApplication.getInstance(), it.offlineCache, it.retryPolicy, it.telemetry) }, GalraTraApplication.appComponent.gson)

    private val coroutineScope = MainScope()
    private var binding: SelratorOfferBinding? = null
    /**
     * The array must look like [{contents: [{payload: {light_imageUrl}}, {payload: {url}}]}]: the
     * first content entry supplies the image and the second supplies the claim link.
     */
    private var offerJson: JsonArray = mGson.fromJson(mSharedPreferencesManager.getString("offlinepunchoffer", null), JsonArray::class.java)

    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog {
        val d = super.onCreateDialog(savedInstanceState)
        d.window?.setDimAmount(0.4F) // dims the background

        d.setOnShowListener { dialog ->
            setTransparentBackground(d, dialog)
        }
        // Read here, before the view exists, so the background load can start as soon as the
        // dialog is made.
        val path = offerJson.get(0).asJsonObject.get("contents").asJsonArray.get(0).asJsonObject.get("payload").asJsonObject.get("light_imageUrl").asString
        // Resolve the image file in the background, then show it on the main thread
        launch(Dispatchers.IO) {
            val file = mMediaManager.resolveFile(path!!)
            withContext(Dispatchers.Main) {
                // The safe call skips the image if the binding is still null, or is null again,
                // when this runs on the main thread.
                binding?.imageView4?.setImageBitmap(BitmapFactory.decodeFile(file.absolutePath))
            }
        }
        return d
    }

    private fun setTransparentBackground(d: Dialog, dialog: DialogInterface?) {
        // design_bottom_sheet is the container that the material bottom sheet wraps around this
        // fragment's layout. Clearing its background leaves only the layout's own drawing visible.
        val bottomSheet = d.findViewById<View>(com.galratra.android.R.id.design_bottom_sheet) as FrameLayout
        bottomSheet.setBackgroundResource(android.R.color.transparent)
    }

    companion object {

        /**
         * method to create an instance of this Fragment to be used in other classes
         */
        fun newInstance(mSharedPreferencesManager: SplitSharedPreferences, mMediaManager: MediaFileProvider, mGson: Gson): BottomSheetDialogFragment {
            // The arguments bundle is empty, so every input arrives through the constructor.
            val args = Bundle()
            val fragment = OfferFragment(mSharedPreferencesManager, mMediaManager, mGson)
            fragment.arguments = args
            return fragment
        }
    }

    override val coroutineContext: CoroutineContext
        get() = coroutineScope.coroutineContext

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        // The binding is kept until onDestroy and is read by the image loader and by
        // onViewCreated.
        binding = SelratorOfferBinding.bind(inflater.inflate(R.layout.selrator_offer, container))
        return binding?.root
    }

    override fun onDestroy() {
        super.onDestroy()
        binding = null
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // Touches on this area are passed to the bottom sheet view so it can react to them as
        // drags. If the sheet is not found, false is returned and the event is not consumed.
        view.findViewById<View>(R.id.constraintLayoutTapper)?.setOnTouchListener { v, event ->
            dialog?.window?.findViewById<View>(com.galratra.android.R.id.design_bottom_sheet)?.onTouchEvent(event) ?: false
        }
        binding?.claimOfferButton?.setOnClickListener {
            val i = Intent(context, WebViewActivity::class.java)
            // The claim button opens the web view activity with the "url" payload of the second
            // content entry.
            i.putExtra("url", offerJson.get(0).asJsonObject.get("contents").asJsonArray.get(1).asJsonObject.get("payload").asJsonObject.get("url").asString)
            startActivity(i)
        }
    }

    /**
     * Gives callers the same MediaFileProvider instance this fragment uses to resolve files.
     */
    fun getMediaManager(): MediaFileProvider {
        return mMediaManager
    }
}
