package resources

/** The check-cashing SDK's icons and sizes, by the names its screens use. */
object Dimens {
    val cardIconSize = R.dimen.ingo_card_icon_size
    val cardIcon = R.drawable.ingo_ic_close
    val headerIcon = R.drawable.ingo_ic_check
    val actionIcon = R.drawable.ingo_ic_close
    val history = R.drawable.ingo_ic_history
    val privacyPolicy = R.drawable.ingo_ic_document
    val termsAndConditions = R.drawable.ingo_ic_document
    val titleIcon = R.drawable.ingo_ic_info
    val backIcon = R.drawable.ingo_ic_back
    val scrolledContainerColor = R.color.ingo_scrolled_container
}
