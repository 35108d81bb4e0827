/*
 * Wraps the NFC reader binding's bind call as a View-to-binding function.
 */
package com.lanlazo.misnap.workflow.fragment

import android.view.View
import com.lanlazo.misnap.workflow.binding.MisnapFragmentNfcReaderBinding

internal object NfcReaderFragmentBinder : Function1<View, MisnapFragmentNfcReaderBinding> {
    override fun invoke(view: View) = MisnapFragmentNfcReaderBinding.bind(view)
}
