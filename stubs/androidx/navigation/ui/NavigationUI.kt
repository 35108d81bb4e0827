// Stand-in for androidx.navigation:navigation-ui (not served): keeps an activity's action bar in
// step with its navigation controller, the title from the destination's label and the up arrow on
// every destination that is not top level.
package androidx.navigation.ui

import androidx.appcompat.app.AppCompatActivity
import androidx.navigation.NavController

object NavigationUI {
    @JvmStatic
    fun setupActionBarWithNavController(
        activity: AppCompatActivity,
        navController: NavController,
        configuration: AppBarConfiguration,
    ) {
        navController.addOnDestinationChangedListener { _, destination, _ ->
            val actionBar = activity.supportActionBar ?: return@addOnDestinationChangedListener
            destination.label?.let { actionBar.title = it }
            actionBar.setDisplayHomeAsUpEnabled(destination.id !in configuration.topLevelDestinations)
        }
    }
}
