package app.dranenia

import android.app.Activity

/**
 * A hook told of each activity that is created.
 */
abstract class DataStore {
    abstract fun onActivityCreated(activity: Activity)
}
