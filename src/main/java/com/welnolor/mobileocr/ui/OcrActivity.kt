/*
 * Hosts the OCR screen. It reads a URL, a country code and two parcelled TrackedReference objects
 * from the launching intent. From the handler reference it builds a BankRoutingRepository and an
 * OcrViewModel, and on first creation it adds an OcrFragmentPayDocMgmt that gets both references
 * as arguments. If no handler can be recovered, the activity logs this and finishes.
 */
package com.welnolor.mobileocr.ui

import android.os.Bundle
import androidx.fragment.app.FragmentActivity
import androidx.lifecycle.ViewModelProvider
import app.ocr.LayoutIds
import app.ocr.OcrLauncher
import app.ocr.ViewIds
import logging.Logger2
import viewmodel.OcrViewModel
import viewmodel.OcrViewModelFactory
import com.welnolor.mobileocr.TrackedReference
import com.welnolor.mobileocr.repository.BankRoutingRepository

class OcrActivity : FragmentActivity() {

    companion object {

    }

    private lateinit var ocrViewModel: OcrViewModel
    private lateinit var ocrRepository: BankRoutingRepository
    /**
     * This is set only when the intent's handler reference resolves to an
     * OcrLauncher.RequestExecutor; otherwise it stays null.
     */
    private var interactionHandler: OcrLauncher.RequestExecutor? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(LayoutIds.layoutResId)

        val ocrURL = intent.getStringExtra("ocrUrl")
        val countryCode = intent.getStringExtra("countryCode")
        val responseObj = intent.getParcelableExtra<TrackedReference<*>>("response")
        val onComplete = responseObj?.getReference() as Function1<*, *>?
        val handlerObj = intent.getParcelableExtra<TrackedReference<*>>("handler")

        handlerObj?.let { handler ->
            (handler.getReference() as OcrLauncher.RequestExecutor?)?.let {
                interactionHandler = it
                ocrRepository = BankRoutingRepository(it)
                val factory = OcrViewModelFactory(ocrRepository)
                // The view model is scoped to this activity and survives configuration changes;
                // the URL and country code are set on it again on each onCreate.
                ocrViewModel = ViewModelProvider(this, factory)[OcrViewModel::class.java]
                ocrViewModel.setOcrUrl(ocrURL ?: "")
                // A missing URL extra becomes an empty string, and a missing country code becomes
                // "US".
                ocrViewModel.setCountryCode(countryCode ?: "US")

                // This runs only on first creation; after recreation the fragment manager restores
                // the existing fragment, and adding another would stack a second copy.
                if (savedInstanceState == null) {
                    val viewId = ViewIds.viewResId
                    val fragment = OcrFragmentPayDocMgmt()
                    supportFragmentManager.beginTransaction()
                        .add(viewId, fragment.apply {
                            arguments = Bundle().apply {
                                putParcelable("response", responseObj)
                                putParcelable("handler", handlerObj)
                            }
                        })
                        .commit()
                }
            }
        }

        // When this is null, ocrViewModel and ocrRepository were never initialised, so the
        // activity finishes instead of running without them.
        val handlerRef = if (handlerObj != null) {
            handlerObj.getReference() as OcrLauncher.RequestExecutor?
        } else
            null
        if (handlerRef == null) {
            Logger2.logger.log("OcrActivity", "No reference to interaction handler, finishing activity")
            finish()
        }

    }
}
