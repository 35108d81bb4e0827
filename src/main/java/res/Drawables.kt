package res

import resources.R

/** The check-cashing SDK's icons, by the names its screens use. */
object Drawables {
    val alertIcon = R.drawable.ingo_ic_alert
    val navigationIcon = R.drawable.ingo_ic_back
}
