package com.lanlazo.misnap.workflow.binding

import android.content.Context
import androidx.annotation.DrawableRes
import androidx.annotation.StringRes
import com.lanlazo.misnap.core.MiSnapSettings.Nfc.Advanced.DocType
import com.lanlazo.misnap.core.Mrz
import com.lanlazo.misnap.nfc.util.NfcDeviceAntennaUtil
import com.lanlazo.misnap.nfc.util.NfcDeviceAntennaUtil.Location
import com.lanlazo.misnap.nfc.util.NfcDocumentUtil
import com.lanlazo.misnap.workflow.R
import com.lanlazo.misnap.workflow.fragment.NfcReaderFragment

/**
 * The location of the NFC chip on the document being scanned is an important factor in determining
 * the appropriate UX instructions and animations for the user. This class exists to provide MiSnap
 * with the appropriate instruction and/or animation, given the document type, chip location, and
 * device NFC antenna location.
 *
 */
internal object NfcResourceResolver {

    /**
     * Method to return the main search prompt
     * @param docType - The type of document to be scanned by NFC
     * @param mrz - The MRZ data (only used for passports)
     * @return A String resource id representing the message to display
     */
    @JvmStatic
    internal fun getSearchInstruction(context: Context, docType: DocType, mrz: Mrz) : Int {
        // The chip location is resolved from the context and the MRZ for every document type, but
        // only the passport branch reads it. ID and EU_DL prompts depend on the antenna location
        // alone.
        val chipLocation = NfcDocumentUtil.getNfcDocumentChipLocation(context, mrz)
        // The antenna location takes only the context, so the same device gets the same value
        // whatever document is scanned.
        val nfcAntennaLocation = NfcDeviceAntennaUtil.getNfcAntennaLocation(context)
        // This when is an expression over an enum with no else branch. Adding a DocType constant
        // stops compilation until a branch is written here, and again for each stage in
        // getStageResource.
        val resId: Int = when (docType) {
            DocType.PASSPORT -> {
                // Passports may have the chip on the bio-page (front) or on the back cover.
                passportSearchInstruction(chipLocation, nfcAntennaLocation)
            }

            DocType.ID -> {
                idSearchInstruction(nfcAntennaLocation)
            }

            DocType.EU_DL -> {
                dlSearchInstruction(nfcAntennaLocation)
            }
        }
        // This can be 0 when no prompt matches. Examples are an ID or DL with the antenna
        // UNAVAILABLE, or a passport whose chip side is known while the antenna is UNAVAILABLE. 0
        // is never a valid Android resource id, so callers must check for it before loading the
        // string.
        return resId
    }

    /**
     * Method to return the Drawable animation resource(s) based on stage & document type + info.
     * @param docType - The type of document to be scanned by NFC
     * @param mrz - The MRZ data (only used for passports)
     * @param stage - the current NFC read stage (search, reading, success, failure)
     * @return The xml Drawable Resource containing the selected animation
     */
    @JvmStatic
    internal fun getStageResource(context: Context, docType: DocType, mrz: Mrz, stage: NfcReaderFragment.Stage): Int {
        // As in getSearchInstruction, the chip location is computed for every document type but
        // only passed to the passport helpers.
        val chipLocation = NfcDocumentUtil.getNfcDocumentChipLocation(context, mrz)
        val nfcAntennaLocation = NfcDeviceAntennaUtil.getNfcAntennaLocation(context)
        // The stage is matched first and the document type second. Only SEARCHING, READING and
        // SUCCESS are matched by name; every other stage value falls into the final else and gets
        // the failure animation. For example, PASSPORT with chip BACK, antenna MIDDLE and stage
        // READING yields misnap_nfc_animated_reading_passport_back_cover_device_middle.
        val resId: Int = when (stage) {
            NfcReaderFragment.Stage.SEARCHING -> {
                when (docType) {
                    DocType.PASSPORT -> {
                        // Passports may have the chip on the bio-page (front) or on the back cover.
                        passportSearchingAnimation(chipLocation, nfcAntennaLocation)
                    }

                    DocType.ID -> {
                        idSearchingAnimation(nfcAntennaLocation)
                    }

                    DocType.EU_DL -> {
                        dlSearchingAnimation(nfcAntennaLocation)
                    }
                }
            }

            // The reading branch follows the same document-type split as searching. Only the
            // drawable family changes.
            NfcReaderFragment.Stage.READING -> {
                when (docType) {
                    DocType.PASSPORT -> {
                        // Passports may have the chip on the bio-page (front) or on the back cover.
                        passportReadingAnimation(chipLocation, nfcAntennaLocation)
                    }

                    DocType.ID -> {
                        idReadingAnimation(nfcAntennaLocation)
                    }

                    DocType.EU_DL -> {
                        dlReadingAnimation(nfcAntennaLocation)
                    }
                }
            }

            // The success branch follows the same document-type split. Each helper returns 0 where
            // no drawable exists for the combination.
            NfcReaderFragment.Stage.SUCCESS -> {
                when (docType) {
                    DocType.PASSPORT -> {
                        // Passports may have the chip on the bio-page (front) or on the back cover.
                        passportSuccessAnimation(chipLocation, nfcAntennaLocation)
                    }

                    DocType.ID -> {
                        idSuccessAnimation(nfcAntennaLocation)
                    }

                    DocType.EU_DL -> {
                        dlSuccessAnimation(nfcAntennaLocation)
                    }
                }
            }

            else -> {
                // Failure to read for whatever reason results in this block
                when (docType) {
                    // This branch covers failure and any stage not listed above, so the passport
                    // failure table is the fallback artwork.
                    DocType.PASSPORT -> {
                        // Passports may have the chip on the bio-page (front) or on the back cover.
                        passportFailureAnimation(chipLocation, nfcAntennaLocation)
                    }

                    DocType.ID -> {
                        idFailureAnimation(nfcAntennaLocation)
                    }

                    DocType.EU_DL -> {
                        dlFailureAnimation(nfcAntennaLocation)
                    }
                }
            }
        }
        // A result of 0 means no drawable was selected. A caller that sets it as an image resource
        // without checking will show nothing.
        return resId
    }

    // Passport searching animation resources.
    // The chip location and device NFC antenna location are considered here along with the
    // 'searching' stage.
    @DrawableRes
    private fun passportSearchingAnimation(chipLocation: NfcDocumentUtil.ChipLocation, antennaLocation: Location) : Int {
        // The table has two known chip sides times four antenna positions, giving eight explicit
        // cases, plus one chip-UNKNOWN case that ignores the antenna. The conditions are mutually
        // exclusive, so reordering branches does not change the result. A known chip side with the
        // antenna UNAVAILABLE matches nothing and reaches else, returning 0, as does any
        // ChipLocation other than FRONT, BACK and UNKNOWN.
        return when {
            // Chip is on front & antenna is top
            (chipLocation == NfcDocumentUtil.ChipLocation.FRONT) && (antennaLocation == Location.TOP) -> {
                R.drawable.misnap_nfc_animated_searching_passport_biopage_device_top
            }
            // Chip is on front & antenna is middle
            (chipLocation == NfcDocumentUtil.ChipLocation.FRONT) && (antennaLocation == Location.MIDDLE) -> {
                R.drawable.misnap_nfc_animated_searching_passport_biopage_device_middle
            }
            // Chip is on front & antenna is bottom
            (chipLocation == NfcDocumentUtil.ChipLocation.FRONT) && (antennaLocation == Location.BOTTOM) -> {
                R.drawable.misnap_nfc_animated_searching_passport_biopage_device_bottom
            }
            // Chip is on front & antenna location is unknown
            (chipLocation == NfcDocumentUtil.ChipLocation.FRONT) && (antennaLocation == Location.UNKNOWN) -> {
                R.drawable.misnap_nfc_animated_searching_passport_biopage_device_unknown
            }

            // Chip is on back & antenna location is top
            (chipLocation == NfcDocumentUtil.ChipLocation.BACK) && (antennaLocation == Location.TOP) -> {
                R.drawable.misnap_nfc_animated_searching_passport_back_cover_device_top
            }
            // Chip is on back & antenna location is middle
            (chipLocation == NfcDocumentUtil.ChipLocation.BACK) && (antennaLocation == Location.MIDDLE) -> {
                R.drawable.misnap_nfc_animated_searching_passport_back_cover_device_middle
            }
            // Chip is on back & antenna location is bottom
            (chipLocation == NfcDocumentUtil.ChipLocation.BACK) && (antennaLocation == Location.BOTTOM) -> {
                R.drawable.misnap_nfc_animated_searching_passport_back_cover_device_bottom
            }
            // Chip is on back & antenna location is unknown
            (chipLocation == NfcDocumentUtil.ChipLocation.BACK) && (antennaLocation == Location.UNKNOWN) -> {
                R.drawable.misnap_nfc_animated_searching_passport_back_cover_device_unknown
            }

            // Chip location is unknown
            (chipLocation == NfcDocumentUtil.ChipLocation.UNKNOWN) -> {
                // When the chip side is unknown, the antenna is not consulted. One generic
                // animation covers every antenna value, UNAVAILABLE included.
                R.drawable.misnap_nfc_animated_searching_passport_unknown
            }

            else -> {
                // Any other combination has no resource
                0
            }
        }
    }

    // Passport reading animation resources.
    // The chip location and device NFC antenna location are considered here along with the
    // 'reading' stage.
    @DrawableRes
    private fun passportReadingAnimation(chipLocation: NfcDocumentUtil.ChipLocation, antennaLocation: Location) : Int {
        // This uses the same nine-case table as passportSearchingAnimation with reading drawables.
        // Keep the four passport tables in step so every stage has art for the same combinations.
        return when {
            // Chip is on front & antenna is top
            (chipLocation == NfcDocumentUtil.ChipLocation.FRONT) && (antennaLocation == Location.TOP) -> {
                R.drawable.misnap_nfc_animated_reading_passport_biopage_device_top
            }
            // Chip is on front & antenna is middle
            (chipLocation == NfcDocumentUtil.ChipLocation.FRONT) && (antennaLocation == Location.MIDDLE) -> {
                R.drawable.misnap_nfc_animated_reading_passport_biopage_device_middle
            }
            // Chip is on front & antenna is bottom
            (chipLocation == NfcDocumentUtil.ChipLocation.FRONT) && (antennaLocation == Location.BOTTOM) -> {
                R.drawable.misnap_nfc_animated_reading_passport_biopage_device_bottom
            }
            // Chip is on front & antenna location is unknown
            (chipLocation == NfcDocumentUtil.ChipLocation.FRONT) && (antennaLocation == Location.UNKNOWN) -> {
                R.drawable.misnap_nfc_animated_reading_passport_biopage_device_unknown
            }

            // Chip is on back & antenna location is top
            (chipLocation == NfcDocumentUtil.ChipLocation.BACK) && (antennaLocation == Location.TOP) -> {
                R.drawable.misnap_nfc_animated_reading_passport_back_cover_device_top
            }
            // Chip is on back & antenna location is middle
            (chipLocation == NfcDocumentUtil.ChipLocation.BACK) && (antennaLocation == Location.MIDDLE) -> {
                R.drawable.misnap_nfc_animated_reading_passport_back_cover_device_middle
            }
            // Chip is on back & antenna location is bottom
            (chipLocation == NfcDocumentUtil.ChipLocation.BACK) && (antennaLocation == Location.BOTTOM) -> {
                R.drawable.misnap_nfc_animated_reading_passport_back_cover_device_bottom
            }
            // Chip is on back & antenna location is unknown
            (chipLocation == NfcDocumentUtil.ChipLocation.BACK) && (antennaLocation == Location.UNKNOWN) -> {
                R.drawable.misnap_nfc_animated_reading_passport_back_cover_device_unknown
            }

            // Chip location is unknown
            (chipLocation == NfcDocumentUtil.ChipLocation.UNKNOWN) -> {
                // As with searching, an unknown chip side gets one animation regardless of the
                // antenna.
                R.drawable.misnap_nfc_animated_reading_passport_unknown
            }

            else -> {
                // Any other combination has no resource
                0
            }
        }
    }

    // Passport success animation resources.
    // The chip location and device NFC antenna location are considered here along with the
    // 'success' stage.
    @DrawableRes
    private fun passportSuccessAnimation(chipLocation: NfcDocumentUtil.ChipLocation, antennaLocation: Location) : Int {
        // This uses the same nine-case table with success drawables. A combination that returns 0
        // here but not in the reading table would leave the success stage blank.
        return when {
            // Chip is on front & antenna is top
            (chipLocation == NfcDocumentUtil.ChipLocation.FRONT) && (antennaLocation == Location.TOP) -> {
                R.drawable.misnap_nfc_animated_success_passport_biopage_device_top
            }
            // Chip is on front & antenna is middle
            (chipLocation == NfcDocumentUtil.ChipLocation.FRONT) && (antennaLocation == Location.MIDDLE) -> {
                R.drawable.misnap_nfc_animated_success_passport_biopage_device_middle
            }
            // Chip is on front & antenna is bottom
            (chipLocation == NfcDocumentUtil.ChipLocation.FRONT) && (antennaLocation == Location.BOTTOM) -> {
                R.drawable.misnap_nfc_animated_success_passport_biopage_device_bottom
            }
            // Chip is on front & antenna location is unknown
            (chipLocation == NfcDocumentUtil.ChipLocation.FRONT) && (antennaLocation == Location.UNKNOWN) -> {
                R.drawable.misnap_nfc_animated_success_passport_biopage_device_unknown
            }

            // Chip is on back & antenna location is top
            (chipLocation == NfcDocumentUtil.ChipLocation.BACK) && (antennaLocation == Location.TOP) -> {
                R.drawable.misnap_nfc_animated_success_passport_back_cover_device_top
            }
            // Chip is on back & antenna location is middle
            (chipLocation == NfcDocumentUtil.ChipLocation.BACK) && (antennaLocation == Location.MIDDLE) -> {
                R.drawable.misnap_nfc_animated_success_passport_back_cover_device_middle
            }
            // Chip is on back & antenna location is bottom
            (chipLocation == NfcDocumentUtil.ChipLocation.BACK) && (antennaLocation == Location.BOTTOM) -> {
                R.drawable.misnap_nfc_animated_success_passport_back_cover_device_bottom
            }
            // Chip is on back & antenna location is unknown
            (chipLocation == NfcDocumentUtil.ChipLocation.BACK) && (antennaLocation == Location.UNKNOWN) -> {
                R.drawable.misnap_nfc_animated_success_passport_back_cover_device_unknown
            }

            // Chip location is unknown
            (chipLocation == NfcDocumentUtil.ChipLocation.UNKNOWN) -> {
                R.drawable.misnap_nfc_animated_success_passport_unknown
            }

            else -> {
                // Any other combination has no resource
                0
            }
        }
    }

    // Passport failure animation resources.
    // The chip location and device NFC antenna location are considered here along with the
    // 'failure' stage.
    @DrawableRes
    private fun passportFailureAnimation(chipLocation: NfcDocumentUtil.ChipLocation, antennaLocation: Location) : Int {
        // This uses the same nine-case table with failure drawables. This table also serves any
        // unnamed stage routed through the else branch of getStageResource.
        return when {
            // Chip is on front & antenna is top
            (chipLocation == NfcDocumentUtil.ChipLocation.FRONT) && (antennaLocation == Location.TOP) -> {
                R.drawable.misnap_nfc_animated_failure_passport_biopage_device_top
            }
            // Chip is on front & antenna is middle
            (chipLocation == NfcDocumentUtil.ChipLocation.FRONT) && (antennaLocation == Location.MIDDLE) -> {
                R.drawable.misnap_nfc_animated_failure_passport_biopage_device_middle
            }
            // Chip is on front & antenna is bottom
            (chipLocation == NfcDocumentUtil.ChipLocation.FRONT) && (antennaLocation == Location.BOTTOM) -> {
                R.drawable.misnap_nfc_animated_failure_passport_biopage_device_bottom
            }
            // Chip is on front & antenna location is unknown
            (chipLocation == NfcDocumentUtil.ChipLocation.FRONT) && (antennaLocation == Location.UNKNOWN) -> {
                R.drawable.misnap_nfc_animated_failure_passport_biopage_device_unknown
            }

            // Chip is on back & antenna location is top
            (chipLocation == NfcDocumentUtil.ChipLocation.BACK) && (antennaLocation == Location.TOP) -> {
                R.drawable.misnap_nfc_animated_failure_passport_back_cover_device_top
            }
            // Chip is on back & antenna location is middle
            (chipLocation == NfcDocumentUtil.ChipLocation.BACK) && (antennaLocation == Location.MIDDLE) -> {
                R.drawable.misnap_nfc_animated_failure_passport_back_cover_device_middle
            }
            // Chip is on back & antenna location is bottom
            (chipLocation == NfcDocumentUtil.ChipLocation.BACK) && (antennaLocation == Location.BOTTOM) -> {
                R.drawable.misnap_nfc_animated_failure_passport_back_cover_device_bottom
            }
            // Chip is on back & antenna location is unknown
            (chipLocation == NfcDocumentUtil.ChipLocation.BACK) && (antennaLocation == Location.UNKNOWN) -> {
                R.drawable.misnap_nfc_animated_failure_passport_back_cover_device_unknown
            }

            // Chip location is unknown
            (chipLocation == NfcDocumentUtil.ChipLocation.UNKNOWN) -> {
                R.drawable.misnap_nfc_animated_failure_passport_unknown
            }

            else -> {
                // Any other combination has no resource
                0
            }
        }
    }

    // ID reading animation resources.
    // The device NFC antenna location is considered here along with the
    // 'reading' stage.
    @DrawableRes
    private fun idReadingAnimation(antennaLocation: Location): Int {
        // This when lists every Location constant and has no else. Adding a Location value breaks
        // compilation here, whereas the search-instruction helpers use else and would silently
        // return 0.
        return when (antennaLocation) {
            Location.TOP -> R.drawable.misnap_nfc_animated_reading_id_device_top
            Location.MIDDLE -> R.drawable.misnap_nfc_animated_reading_id_device_middle
            Location.BOTTOM -> R.drawable.misnap_nfc_animated_reading_id_device_bottom
            Location.UNKNOWN -> R.drawable.misnap_nfc_animated_reading_id_device_unknown
            // When no antenna location is available, there is no animation. The caller receives 0
            // rather than a generic drawable.
            Location.UNAVAILABLE -> 0
        }
    }

    // ID searching animation resources.
    // The device NFC antenna location is considered here along with the
    // 'searching' stage.
    @DrawableRes
    private fun idSearchingAnimation(antennaLocation: Location): Int {
        // This has the same shape as idReadingAnimation: four drawables and 0 for UNAVAILABLE,
        // with no chip-location input because only passports vary by chip side.
        return when (antennaLocation) {
            Location.TOP -> R.drawable.misnap_nfc_animated_searching_id_device_top
            Location.MIDDLE -> R.drawable.misnap_nfc_animated_searching_id_device_middle
            Location.BOTTOM -> R.drawable.misnap_nfc_animated_searching_id_device_bottom
            Location.UNKNOWN -> R.drawable.misnap_nfc_animated_searching_id_device_unknown
            Location.UNAVAILABLE -> 0
        }
    }

    // ID success animation resources.
    // The device NFC antenna location is considered here along with the
    // 'success' stage.
    @DrawableRes
    private fun idSuccessAnimation(antennaLocation: Location): Int {
        // This has the same shape as the other ID tables. Only the drawable family differs.
        return when (antennaLocation) {
            Location.TOP -> R.drawable.misnap_nfc_animated_success_id_device_top
            Location.MIDDLE -> R.drawable.misnap_nfc_animated_success_id_device_middle
            Location.BOTTOM -> R.drawable.misnap_nfc_animated_success_id_device_bottom
            Location.UNKNOWN -> R.drawable.misnap_nfc_animated_success_id_device_unknown
            Location.UNAVAILABLE -> 0
        }
    }

    // ID failure animation resources.
    // The device NFC antenna location is considered here along with the
    // 'failure' stage.
    @DrawableRes
    private fun idFailureAnimation(antennaLocation: Location): Int {
        // This also serves any stage other than searching, reading and success, through the else
        // branch of getStageResource.
        return when (antennaLocation) {
            Location.TOP -> R.drawable.misnap_nfc_animated_failure_id_device_top
            Location.MIDDLE -> R.drawable.misnap_nfc_animated_failure_id_device_middle
            Location.BOTTOM -> R.drawable.misnap_nfc_animated_failure_id_device_bottom
            Location.UNKNOWN -> R.drawable.misnap_nfc_animated_failure_id_device_unknown
            Location.UNAVAILABLE -> 0
        }
    }

    // DL reading animation resources.
    // The device NFC antenna location is considered here along with the
    // 'reading' stage.
    @DrawableRes
    private fun dlReadingAnimation(antennaLocation: Location): Int {
        // The DL tables mirror the ID tables position for position. Keep both in step when adding
        // a Location value.
        return when (antennaLocation) {
            Location.TOP -> R.drawable.misnap_nfc_animated_reading_dl_device_top
            Location.MIDDLE -> R.drawable.misnap_nfc_animated_reading_dl_device_middle
            Location.BOTTOM -> R.drawable.misnap_nfc_animated_reading_dl_device_bottom
            Location.UNKNOWN -> R.drawable.misnap_nfc_animated_reading_dl_device_unknown
            Location.UNAVAILABLE -> 0
        }
    }

    // DL searching animation resources.
    // The device NFC antenna location is considered here along with the
    // 'searching' stage.
    @DrawableRes
    private fun dlSearchingAnimation(antennaLocation: Location): Int {
        // This has the same shape as idSearchingAnimation, with DL drawables.
        return when (antennaLocation) {
            Location.TOP -> R.drawable.misnap_nfc_animated_searching_dl_device_top
            Location.MIDDLE -> R.drawable.misnap_nfc_animated_searching_dl_device_middle
            Location.BOTTOM -> R.drawable.misnap_nfc_animated_searching_dl_device_bottom
            Location.UNKNOWN -> R.drawable.misnap_nfc_animated_searching_dl_device_unknown
            Location.UNAVAILABLE -> 0
        }
    }

    // DL success animation resources.
    // The device NFC antenna location is considered here along with the
    // 'success' stage.
    @DrawableRes
    private fun dlSuccessAnimation(antennaLocation: Location): Int {
        // This has the same shape as idSuccessAnimation, with DL drawables.
        return when (antennaLocation) {
            Location.TOP -> R.drawable.misnap_nfc_animated_success_dl_device_top
            Location.MIDDLE -> R.drawable.misnap_nfc_animated_success_dl_device_middle
            Location.BOTTOM -> R.drawable.misnap_nfc_animated_success_dl_device_bottom
            Location.UNKNOWN -> R.drawable.misnap_nfc_animated_success_dl_device_unknown
            Location.UNAVAILABLE -> 0
        }
    }

    // DL failure animation resources.
    // The device NFC antenna location is considered here along with the
    // 'failure' stage.
    @DrawableRes
    private fun dlFailureAnimation(antennaLocation: Location): Int {
        // This has the same shape as idFailureAnimation, with DL drawables.
        return when (antennaLocation) {
            Location.TOP -> R.drawable.misnap_nfc_animated_failure_dl_device_top
            Location.MIDDLE -> R.drawable.misnap_nfc_animated_failure_dl_device_middle
            Location.BOTTOM -> R.drawable.misnap_nfc_animated_failure_dl_device_bottom
            Location.UNKNOWN -> R.drawable.misnap_nfc_animated_failure_dl_device_unknown
            Location.UNAVAILABLE -> 0
        }
    }

    // Passport search prompt.
    // The chip location and device NFC antenna location are considered here.
    @StringRes
    private fun passportSearchInstruction(chipLocation: NfcDocumentUtil.ChipLocation, antennaLocation: Location) : Int {
        // Passport prompts cover the same nine combinations as the passport animations, so a
        // prompt exists wherever an animation does. Any other combination, including a known side
        // with the antenna UNAVAILABLE, returns 0.
        return when {
            // Chip is on front & antenna is top
            (chipLocation == NfcDocumentUtil.ChipLocation.FRONT) && (antennaLocation == Location.TOP) -> {
                R.string.misnapWorkflowNfcReaderFragmentSearchInstructionsPassportFrontDeviceTopMessage
            }
            // Chip is on front & antenna is middle
            (chipLocation == NfcDocumentUtil.ChipLocation.FRONT) && (antennaLocation == Location.MIDDLE) -> {
                R.string.misnapWorkflowNfcReaderFragmentSearchInstructionsPassportFrontDeviceMiddleMessage
            }
            // Chip is on front & antenna is bottom
            (chipLocation == NfcDocumentUtil.ChipLocation.FRONT) && (antennaLocation == Location.BOTTOM) -> {
                R.string.misnapWorkflowNfcReaderFragmentSearchInstructionsPassportFrontDeviceBottomMessage
            }
            // Chip is on front & antenna location is unknown
            (chipLocation == NfcDocumentUtil.ChipLocation.FRONT) && (antennaLocation == Location.UNKNOWN) -> {
                R.string.misnapWorkflowNfcReaderFragmentSearchInstructionsPassportFrontDeviceUnknownMessage
            }

            // Chip is on back & antenna location is top
            (chipLocation == NfcDocumentUtil.ChipLocation.BACK) && (antennaLocation == Location.TOP) -> {
                R.string.misnapWorkflowNfcReaderFragmentSearchInstructionsPassportBackDeviceTopMessage
            }
            // Chip is on back & antenna location is middle
            (chipLocation == NfcDocumentUtil.ChipLocation.BACK) && (antennaLocation == Location.MIDDLE) -> {
                R.string.misnapWorkflowNfcReaderFragmentSearchInstructionsPassportBackDeviceMiddleMessage
            }
            // Chip is on back & antenna location is bottom
            (chipLocation == NfcDocumentUtil.ChipLocation.BACK) && (antennaLocation == Location.BOTTOM) -> {
                R.string.misnapWorkflowNfcReaderFragmentSearchInstructionsPassportBackDeviceBottomMessage
            }
            // Chip is on back & antenna location is unknown
            (chipLocation == NfcDocumentUtil.ChipLocation.BACK) && (antennaLocation == Location.UNKNOWN) -> {
                R.string.misnapWorkflowNfcReaderFragmentSearchInstructionsPassportBackDeviceUnknownMessage
            }

            (chipLocation == NfcDocumentUtil.ChipLocation.UNKNOWN) -> {
                // When the chip side is unknown, the antenna location is not consulted, so one
                // prompt covers every antenna value.
                R.string.misnapWorkflowNfcReaderFragmentSearchInstructionsPassportUnknownMessage
            }

            else -> {
                // Any other combination has no resource
                0
            }
        }
    }

    // ID search prompt.
    // The device NFC antenna location is considered here.
    @StringRes
    private fun idSearchInstruction(antennaLocation: Location): Int {
        // Unlike the animation helpers, this when ends in else. UNAVAILABLE and any Location
        // constant added later both yield 0 without a compile error.
        return when (antennaLocation) {
            Location.TOP -> R.string.misnapWorkflowNfcReaderFragmentSearchInstructionsIdDeviceTopMessage
            Location.MIDDLE -> R.string.misnapWorkflowNfcReaderFragmentSearchInstructionsIdDeviceMiddleMessage
            Location.BOTTOM -> R.string.misnapWorkflowNfcReaderFragmentSearchInstructionsIdDeviceBottomMessage
            Location.UNKNOWN -> R.string.misnapWorkflowNfcReaderFragmentSearchInstructionsIdDeviceUnknownMessage
            else -> 0
        }
    }

    // DL search prompt.
    // The device NFC antenna location is considered here.
    @StringRes
    private fun dlSearchInstruction(antennaLocation: Location): Int {
        // This has the same mapping and fallback as idSearchInstruction, with DL strings. A new
        // Location value gives 0 here too.
        return when (antennaLocation) {
            Location.TOP -> R.string.misnapWorkflowNfcReaderFragmentSearchInstructionsDlDeviceTopMessage
            Location.MIDDLE -> R.string.misnapWorkflowNfcReaderFragmentSearchInstructionsDlDeviceMiddleMessage
            Location.BOTTOM -> R.string.misnapWorkflowNfcReaderFragmentSearchInstructionsDlDeviceBottomMessage
            Location.UNKNOWN -> R.string.misnapWorkflowNfcReaderFragmentSearchInstructionsDlDeviceUnknownMessage
            else -> 0
        }
    }
}
