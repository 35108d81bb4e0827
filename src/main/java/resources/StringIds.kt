/*
 * Names the SDK's string resource ids for its exit, error and location messages; each value is an
 * Int id from the R class of this package, resolved to text where a screen shows it.
 */
package resources

/** The check-cashing SDK's own texts, by the names its screens use. */
object StringIds {
    /**
     * The exit, unknown and unplanned entries come in title and description pairs, while the
     * miSnap entries share one title across five messages.
     */
    val defaultExitTitle = R.string.ingo_default_exit_title
    val defaultExitDescription = R.string.ingo_default_exit_description
    val unknownErrorTitle = R.string.ingo_unknown_error_title
    val unknownErrorDescription = R.string.ingo_unknown_error_description
    val unplannedErrorTitle = R.string.ingo_unplanned_error_title
    val unplannedErrorDescription = R.string.ingo_unplanned_error_description
    val miSnapErrorTitle = R.string.ingo_misnap_error_title
    val miSnapCameraErrorMessage = R.string.ingo_misnap_camera_error_message
    val miSnapLicenseErrorMessage = R.string.ingo_misnap_license_error_message
    val miSnapAnalysisErrorMessage = R.string.ingo_misnap_analysis_error_message
    val miSnapPermissionErrorMessage = R.string.ingo_misnap_permission_error_message
    val miSnapGenericErrorMessage = R.string.ingo_misnap_generic_error_message
    val CheckLocationSettings = R.string.ingo_check_location_settings
    val LocationFailure = R.string.ingo_location_failure
}
