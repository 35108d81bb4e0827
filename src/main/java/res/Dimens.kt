package res

import resources.R

/** The check-cashing SDK's icons and sizes, by the names its screens use. */
object Dimens {
    val illustration = R.drawable.ingo_ic_check
    val moreIcon = R.drawable.ingo_ic_more
}
