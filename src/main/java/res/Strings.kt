/*
 * Gathers Android string resource ids under the names the screens use; each value is an Int id,
 * turned into text at display time through the platform's resource lookup.
 */
package res

import resources.R

/** The check-cashing SDK's texts, by the names its screens use. */
object Strings {
    val applyPromoCodeLabel = R.string.ingo_apply_promo_code
    val promoCodeLabel = R.string.ingo_promo_code_label
    val alertIconDescription = R.string.ingo_alert_description
    val amountLabel = R.string.ingo_amount
    val dateLabel = R.string.ingo_date
    val nameLabel = R.string.ingo_name
    /**
     * referenceNumberLabel and the dismiss, next and retry entries point at ids with a _2 suffix,
     * so a rename must keep that suffix.
     */
    val referenceNumberLabel = R.string.ingo_reference_number_2
    val screenTitle = R.string.ingo_in_progress_title
    val voidCheckUploadButton = R.string.ingo_void_check_upload
    val dismiss = R.string.ingo_dismiss_2
    val footnote = R.string.ingo_void_footnote
    val frontImageLabel = R.string.ingo_void_front_label
    val frontImageTitle = R.string.ingo_void_front_title
    val heading = R.string.ingo_void_heading
    val illustrationDescription = R.string.ingo_void_illustration
    val instruction = R.string.ingo_void_instruction
    val next = R.string.ingo_next_2
    val retry = R.string.ingo_retry_2
    val subheading = R.string.ingo_void_subheading
}
