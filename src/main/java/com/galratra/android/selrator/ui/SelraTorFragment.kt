package com.galratra.android.selrator.ui

import android.app.AlertDialog
import android.content.DialogInterface
import android.os.Bundle
import android.os.Handler
import android.view.LayoutInflater
import android.view.View
import android.view.View.VISIBLE
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.fragment.app.activityViewModels
import androidx.lifecycle.lifecycleScope
import com.welnolor.android.core.uicomponents.BannerCardView
import com.galratra.android.ColorIds
import com.galratra.android.selrator.SelraTorOutcome
import com.galratra.android.selrator.SelraTorViewModel
import com.galratra.android.selrator.OperationResult
import databinding.FragmentOfflinePunchBinding
import java.time.format.DateTimeFormatter
import java.util.Locale.getDefault
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import logging.Logger2

class SelraTorFragment : Fragment() {
    val viewModel: SelraTorViewModel by activityViewModels {
        SelraTorViewModelFactory(this)
    }

    private val ioScope = CoroutineScope(Dispatchers.IO)

    private lateinit var handler: Handler

    private lateinit var mBinding: FragmentOfflinePunchBinding

    lateinit var navigator: SelraTorNavigator

    private var statusDialog: AlertDialog? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        mBinding = FragmentOfflinePunchBinding.inflate(inflater, container, false)
        bindViews()
        return mBinding.root
    }

    private fun onSwipeStart() {
        mBinding.swipeRefresh.isRefreshing = true
        // Holds the default result until the sync finishes. It is read only after awaitAll, so the
        // value set on the IO thread is in place before the check below.
        var status = OperationResult()
        lifecycleScope.launch(Dispatchers.Main) {
            // Sync and history fetch run at the same time on IO, and the code below waits for both
            // before it continues.
            awaitAll(
                ioScope.async { status = viewModel.syncPunches2() },
                ioScope.async { viewModel.fetchPunchHistory() }
            )
            withContext(Dispatchers.Main) {
                mBinding.swipeRefresh.isRefreshing = false
                // A sync is scheduled only after both jobs finish, so it never overlaps this
                // manual sync.
                viewModel.scheduleSync()
            }
            // Only an unauthorized outcome shows a dialog. Every other outcome just ends the
            // refresh.
            if (status.getStatus() == SelraTorOutcome.UNAUTHORIZED) {
                Logger2.log("SelraTorFragment", "Unauthorized to get punch meta")
                withContext(Dispatchers.Main) {
                    val title = viewModel.formatPunchMessage("AND_error", ColorIds.error)
                    val ok = viewModel.formatPunchMessage("AND_ok", ColorIds.ok)
                    statusDialog = AlertDialog.Builder(activity)
                        .setTitle(title)
                        .setMessage(status.getMessage())
                        .setPositiveButton(ok) { dlg, button ->
                            if (button == DialogInterface.BUTTON_POSITIVE) {
                                dlg.dismiss()
                                // Clearing the reference keeps onDestroy from dismissing a dialog
                                // that is already closed.
                                statusDialog = null
                            }
                        }
                        .show()
                }
            }
        }
    }

    private fun bindViews() {
        handler = Handler()
        // The refresher runs at once and then posts itself again every minute. Once the banner is
        // hidden it stops, and it starts again only when bindViews runs.
        handler.post(BannerTitleRefresher(mBinding.offlineMessage, this))

        mBinding.swipeRefresh.apply {
            setOnRefreshListener { onSwipeStart() }
        }

        mBinding.recordPunch.setPunchTakenListener {
            // History is fetched before the sync is scheduled, in that order, on IO.
            lifecycleScope.launch(Dispatchers.IO) {
                viewModel.fetchPunchHistory()
                viewModel.scheduleSync()
            }
        }
    }

    /**
     * Shows "-" when no recorded time exists. Otherwise the time is uppercased using the device
     * locale.
     */
    private fun recordedAtString(): String =
        viewModel.mdmEntityForRecordedAtTime?.let { formatter.format(it) }?.toUpperCase(getDefault())
            ?: "-"

    /**
     * The format is chosen on every call, so a change to the 24-hour setting shows up at the next
     * banner refresh.
     */
    private val formatter: DateTimeFormatter
        get() = if (is24HourFormat()) {
            DATE_TIME_FORMAT_TWENTY_FOUR
        } else {
            DATE_TIME_FORMAT
        }

    private fun bannerTitle() =
        viewModel.formatPunchMessage("offline_banner_time") + " : " + recordedAtString()

    fun refreshPunchHistory() {
        lifecycleScope.launch {
            awaitAll(
                ioScope.async { viewModel.syncPunches2() },
                ioScope.async { viewModel.fetchPunchHistory() }
            )
            withContext(Dispatchers.Main) {
                mBinding.swipeRefresh.isRefreshing = false
                viewModel.scheduleSync()
            }
            // The summary opens only after both the sync and the fetch have completed.
            navigator.showPunchSummary(viewModel.userId, viewModel.punchNote)
        }
    }

    override fun onDestroy() {
        // Dismisses an open dialog so it does not outlive the fragment.
        statusDialog?.run {
            dismiss()
        }
        statusDialog = null
        super.onDestroy()
    }

    // Updates the banner title once a minute for as long as the banner is visible.
    class BannerTitleRefresher(
        private val banner: BannerCardView,
        private val fragment: SelraTorFragment
    ) :
        Runnable {

        override fun run() {
            if (banner.visibility == VISIBLE) {
                banner.binding.title = fragment.bannerTitle()
                fragment.handler.postDelayed(this, TimeUnit.MINUTES.toMillis(1))
            } else {
                fragment.handler.removeCallbacks(this)
            }
        }
    }
}
