/*
 * Hosts a navigation graph inside an app bar layout and connects the toolbar to it. onCreate
 * inflates the layout, takes the NavController from the host fragment, builds the app bar
 * configuration and installs the toolbar as the action bar. onOptionsItemSelected then turns the
 * toolbar's home button into a back press.
 */
package com.galratra.android.notificationcenter.ui

import android.os.Bundle
import android.view.MenuItem
import androidx.databinding.DataBindingUtil
import androidx.databinding.ViewDataBinding
import androidx.navigation.NavController
import androidx.navigation.fragment.NavHostFragment
import androidx.navigation.ui.AppBarConfiguration
import androidx.navigation.ui.NavigationUI
import com.galratra.android.LayoutIds
import com.galratra.android.ViewIds
import com.galratra.android.ui.BaseActivity
import app.databinding.AppBarContainerBinding

class NotificationCenterActivity : BaseActivity() {
    private lateinit var appBarConfiguration: AppBarConfiguration
    private lateinit var navController: NavController

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cast succeeds only if the inflated layout's generated binding is
        // AppBarContainerBinding; any other type throws ClassCastException here.
        val binding =
            DataBindingUtil.setContentView<ViewDataBinding>(
                this,
                LayoutIds.notificationCenter,
            )
                as AppBarContainerBinding

        val host = supportFragmentManager.findFragmentById(ViewIds.navHostFragment) as NavHostFragment
        navController = host.navController
        val graph = navController.graph
        appBarConfiguration =
            AppBarConfiguration.Builder(graph)
                .setOpenableLayout(null)
                .setFallbackOnNavigateUpListener { false }
                .build()
        setSupportActionBar(binding.toolbar.toolbar)
        NavigationUI.setupActionBarWithNavController(this, navController, appBarConfiguration)
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // The up arrow arrives as android.R.id.home and is answered with a back press rather than
        // navigateUp, then reported as handled.
        val handled = if (item.itemId == android.R.id.home) {
            super.onBackPressed()
            true
        } else {
            super.onOptionsItemSelected(item)
        }

        return handled
    }
}
