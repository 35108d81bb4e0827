/*
 * Exposes the document analysis binding's bind call as a plain View-to-binding function object.
 */
package com.lanlazo.misnap.workflow.fragment

import android.view.View
import com.lanlazo.misnap.workflow.binding.MisnapFragmentDocumentAnalysisBinding

internal object DocumentAnalysisFragmentBinder : Function1<View, MisnapFragmentDocumentAnalysisBinding> {
    override fun invoke(view: View) = MisnapFragmentDocumentAnalysisBinding.bind(view)
}
