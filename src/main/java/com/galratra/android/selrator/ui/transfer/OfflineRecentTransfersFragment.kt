/*
 * Shows the recent offline transfers as a list and navigates whenever the activity-scoped
 * TransferViewModel publishes a NavDirections. onAttach builds the SelraTor component and injects
 * the OfflineTransferViewModel and LocalizationManager. onCreateView then wires the adapter to
 * transfersView, observes messageView and sets the toolbar title, so injection must already have
 * run. The back button pops this fragment off the navigation stack.
 */
package com.galratra.android.selrator.ui.transfer

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.activity.addCallback
import androidx.appcompat.widget.Toolbar
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.Observer
import androidx.navigation.fragment.findNavController
import androidx.navigation.NavDirections
import app.databinding.RecyclerViewBinding
import app.localization.LocalizationManager
import app.selrator.component.SelraTorComponentFactory
import app.selrator.component.SelraTorModule
import com.galratra.android.GalraTraApplication
import com.galratra.android.ColorIds
import com.galratra.android.ViewIds
import com.galratra.android.selrator.model.Transfer
import com.galratra.android.selrator.viewmodel.OfflineTransferViewModel
import com.galratra.android.selrator.viewmodel.TransferViewModel
import javax.inject.Inject

class OfflineRecentTransfersFragment : Fragment() {

    /**
     * Scoped to the activity, so every fragment in that activity sees the same transfers,
     * selection and pending navigation.
     */
    private val viewModel: TransferViewModel by activityViewModels()
    private lateinit var binding: RecyclerViewBinding

    @Inject
    lateinit var transferViewModel: OfflineTransferViewModel

    @Inject
    lateinit var localizationManager: LocalizationManager

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Injection only runs while an activity is attached; the injected fields are read later in
        // setupList and setToolbarTitle.
        activity?.let {
            val module = SelraTorModule(it)
            val selraTorComponentFactory = SelraTorComponentFactory.builder()
                .setSelraTorModule(module)
                .setAppDependencies(GalraTraApplication.appComponent())
                .build()

            selraTorComponentFactory.injectOfflineRecentTransfersFragment(this)
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        binding = RecyclerViewBinding.inflate(inflater, container, false)
        // Lets LiveData expressions in the layout update with this fragment's lifecycle.
        binding.lifecycleOwner = this

        setupList()
        observeRecentTransfers()
        setToolbarTitle(activity?.findViewById(ViewIds.toolbar))

        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        // Tied to viewLifecycleOwner, so the callback is removed when the view is destroyed and is
        // not added twice after the view is recreated.
        requireActivity().onBackPressedDispatcher.addCallback(viewLifecycleOwner) {
            handleBackPress()
        }
    }

    private fun observeRecentTransfers() {
        viewModel.messageView.observe(viewLifecycleOwner, Observer {
            handleNavigation(it)
        })
    }

    /**
     * A null direction is ignored. The message is cleared after navigating because LiveData
     * redelivers its latest value to a new observer, which would otherwise navigate again when
     * this view is rebuilt.
     */
    private fun handleNavigation(s: NavDirections?) {
        s?.let {
            findNavController().navigate(s)
            viewModel.clearMessage()
        }
    }

    /**
     * Leaves the title unchanged when the activity has no view with the toolbar id.
     */
    private fun setToolbarTitle(toolbar: Toolbar?) {
        toolbar?.let {
            it.title =
                localizationManager.getResourceString("AND_offline_transfer_recent_transfers", ColorIds.recentTransfersTitle)
        }
    }

    private fun handleBackPress() {
        findNavController().popBackStack()
    }

    private fun setupList() {
        val adapter = TransferAdapter(viewModel, transferViewModel)
        binding.list3.adapter = adapter

        viewModel.transfersView.observe(viewLifecycleOwner, Observer {
            submitAdapterList(adapter, it)
        })
    }

    /**
     * ListAdapter diffs the new list against the current one with TransferDiffCallback; a null
     * list clears the rows.
     */
    private fun submitAdapterList(adapter: TransferAdapter, items: List<Transfer>?) {
        adapter.submitList(items)
    }
}
