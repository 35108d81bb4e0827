/*
 * Supplies a DataStore subclass whose onActivityCreated override does nothing.
 */
package app.dranenia

import android.app.Activity

class EmptyActivityCallback : DataStore() {

    override fun onActivityCreated(activity: Activity) {
        // Empty implementation
    }
}
