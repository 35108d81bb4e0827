package resources

/** The check-cashing SDK's own texts, by the names its screens use. */
object StringIds {
    val defaultExitTitle = R.string.ingo_default_exit_title
    val defaultExitDescription = R.string.ingo_default_exit_description
    val unknownErrorTitle = R.string.ingo_unknown_error_title
    val unknownErrorDescription = R.string.ingo_unknown_error_description
    val unplannedErrorTitle = R.string.ingo_unplanned_error_title
    val unplannedErrorDescription = R.string.ingo_unplanned_error_description
}
