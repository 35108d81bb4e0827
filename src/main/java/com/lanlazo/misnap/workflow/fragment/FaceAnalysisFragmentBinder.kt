/*
 * Exposes the face analysis binding's bind call as a View-to-binding function object.
 */
package com.lanlazo.misnap.workflow.fragment

import android.view.View
import com.lanlazo.misnap.workflow.binding.MisnapFragmentFaceAnalysisBinding

internal object FaceAnalysisFragmentBinder : Function1<View, MisnapFragmentFaceAnalysisBinding> {
    override fun invoke(view: View) = MisnapFragmentFaceAnalysisBinding.bind(view)
}
