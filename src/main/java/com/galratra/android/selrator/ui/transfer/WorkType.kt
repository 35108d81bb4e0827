/*
 * Custom FrameLayout that inflates the offline transfer detail layout into itself. It holds an
 * OfflineTransferViewModel supplied through setData.
 */
package com.galratra.android.selrator.ui.transfer

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import app.databinding.OfflineTransferDetailBinding
import com.galratra.android.selrator.viewmodel.OfflineTransferViewModel

class WorkType @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : FrameLayout(context, attrs, defStyleAttr) {

    private val binding: OfflineTransferDetailBinding

    var viewModel: OfflineTransferViewModel? = null

    init {
        val layoutInflater =
            context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        // Inflated into this view.
        binding = OfflineTransferDetailBinding.inflate(layoutInflater)
        addView(binding.root)
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
    }

    fun setData(viewModel: OfflineTransferViewModel) {
        this.viewModel = viewModel
    }
}
