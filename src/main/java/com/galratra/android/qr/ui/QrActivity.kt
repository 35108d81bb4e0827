/*
 * Runs a barcode screen in one of two modes chosen by the "action" extra of the starting intent.
 * In "read" mode it registers a QrViewModel whose text filter sends the first accepted text back
 * to the caller as the activity result and then closes the activity. In "write" mode it registers
 * a BarcodeViewModel holding the "value" extra and swaps in the write navigation graph. The action
 * bar is wired to the navigation controller only after the graph has been chosen.
 */
package com.galratra.android.qr.ui

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import androidx.databinding.DataBindingUtil
import androidx.lifecycle.ViewModelProviders
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import app.barcode.BarcodeViewModel
import app.barcode.QrDataViewModelFactory
import app.databinding.AppBarFragmentBinding
import com.galratra.android.LayoutIds
import com.galratra.android.StyleIds
import com.galratra.android.ViewIds
import com.galratra.android.ui.BaseActivity
import qrviewmodel.PositionListener
import qrviewmodel.QrTextFilter
import qrviewmodel.QrViewModel
import qrviewmodel.QrViewModelFactory

class QrActivity : BaseActivity() {

    /**
     * Set in onCreate; in write mode its graph is replaced before the app bar configuration reads
     * it.
     */
    private lateinit var navController: NavController
    private lateinit var appBarConfiguration: AppBarConfiguration

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val binding: AppBarFragmentBinding = DataBindingUtil.setContentView(this, LayoutIds.activityQr)
        val host: NavHostFragment = supportFragmentManager
            .findFragmentById(ViewIds.navHostFragment) as NavHostFragment
        navController = host.navController
        // "read" scans a code and returns its text, "write" shows the given value as a code
        val action = intent.extras?.getString("action")
        when (action) {
            "read" -> {
                // The view model is created here with the custom factory, so later lookups of
                // QrViewModel through this activity's provider return this instance rather than a
                // new one.
                ViewModelProviders.of(
                    this,
                    QrViewModelFactory(localizationManager, object : QrTextFilter {
                        // Puts the scanned text under the "text" extra, reports RESULT_OK and
                        // finishes; returning true marks the text as accepted.
                        override fun accept(text: String): Boolean {
                            val data = Intent()
                            data.putExtra("text", text)
                            setResult(Activity.RESULT_OK, data)
                            finish()
                            return true
                        }

                        override fun reset() {}
                    }, ListenerStub())
                ).get(
                    QrViewModel::class.java
                )
            }
            "write" -> {
                // If the "value" extra is missing, no BarcodeViewModel is created and the default
                // graph stays in place.
                intent.extras?.getString("value")?.let {
                    ViewModelProviders.of(
                        this,
                        QrDataViewModelFactory(it)
                    ).get(BarcodeViewModel::class.java)
                    val graph = navController.navInflater
                        .inflate(StyleIds.qrWriteGraph)
                    navController.graph = graph
                }
            }
        }
        // Built from whichever graph is current, so in write mode the start destination of the
        // write graph counts as top level; the fallback returns false, so nothing else handles an
        // unmatched up action.
        appBarConfiguration = AppBarConfiguration.Builder(navController.graph)
            .setOpenableLayout(null)
            .setFallbackOnNavigateUpListener { false }
            .build()
        setSupportActionBar(binding.toolbar)
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        return when (item.itemId) {
            // The toolbar's up button acts as a back press instead of navigating up in the graph.
            android.R.id.home -> {
                super.onBackPressed()
                true
            }
            else -> super.onOptionsItemSelected(item)
        }
    }

    class ListenerStub: PositionListener {
        override fun onPaused(progressMillis: Long) {}
        override fun onCodeAccepted(defaultPositionMillis: Long) {}
        override fun onCodeRejected() {
            TODO("not implemented")
        }
    }
}
