/*
 * Exposes the barcode analysis view binding's bind call as a function object from View to binding.
 */
package com.lanlazo.misnap.workflow.fragment

import android.view.View
import com.lanlazo.misnap.workflow.binding.MisnapFragmentBarcodeAnalysisBinding

internal object BarcodeAnalysisFragmentBinder : Function1<View, MisnapFragmentBarcodeAnalysisBinding> {
    override fun invoke(view: View) = MisnapFragmentBarcodeAnalysisBinding.bind(view)
}
