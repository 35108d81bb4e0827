package ids

import ux.R

/** The check-cashing SDK's navigation actions, by the names its screens use. */
object ActionIds {
    val AmountFound = R.id.action_captureCheckImagesFragment_to_confirmAmountFragment
    val AmountNotFound = R.id.action_captureCheckImagesFragment_to_enterAmountFragment
    val Menu = R.id.action_captureCheckImagesFragment_to_supportFragment
}
