package com.lanlazo.misnap.nfc.util

import android.content.Context
import com.lanlazo.misnap.core.DateUtil
import com.lanlazo.misnap.core.Mrz
import com.lanlazo.misnap.core.Mrz1Line
import com.lanlazo.misnap.core.MrzData
import java.util.Calendar
import java.util.Date
import kotlinx.serialization.builtins.ListSerializer
import kotlinx.serialization.json.Json

/**
 * A utility class that will load and read off of a JSON list of nfc enabled documents and chip
 * locations.
 */
object NfcDocumentUtil {

    /**
     * A key to use when decrypting the NFC document JSON list
     * Pass this key to the AesGcmDecryptor.decrypt() function as the first argument
     */
    private val cipherKey = "BASE64_AES_KEY_PLACEHOLDER".toByteArray()

    /**
     * A list of the chip locations available. can be parsed from the JSON list using
     * [Document.chipLocation]
     */
    enum class ChipLocation {
        FRONT, // The document's NFC chip is located in the front of the document
        BACK, // The document's NFC chip is located in the back of the document
        UNKNOWN, // The document does have NFC, but without more information, it is not clear where the chip is located
        UNAVAILABLE // The document does not have NFC
    }

    /**
     * Estimates the issue date by stepping back from the expiry by each age bracket's validity
     * period. It returns the first estimate that is not in the future and at which the holder's
     * age falls inside that bracket. Keys are "min-max" or "min+", and values are "years" or
     * "years.months". If nothing matches, it returns a date 1000 years before now.
     */
    private fun findIssueDate(dateOfBirth: Calendar,
                              dateOfExpiry: Calendar,
                              validityPeriods: Map<String, String>): Date {
        // Used as the open upper bound for "min+" keys.
        val LOWEST_AGE_BOUND = 10000
        val minDate = DateUtil.utcCalendar
        minDate.add(Calendar.YEAR, -1000)
        var result = minDate.time
        var minAge: Int = 0
        var maxAge: Int = 0
        for (ageBounds in validityPeriods.keys) {
            if (ageBounds.contains("-")) {
                val bounds = ageBounds.split("-")
                // A bound that does not parse as an integer becomes -1.
                minAge = bounds.get(0).toIntOrNull()?: -1
                maxAge = bounds.get(1).toIntOrNull()?: -1
            } else if (ageBounds.contains("+")) {
                val bound = ageBounds.split("+")
                minAge = bound.get(0).toIntOrNull()?: -1
                // For "18+" the range is 18..10000. If the lower bound fails to parse, the range
                // is -1..-1, which no real age falls inside.
                maxAge = if (minAge >= 0) LOWEST_AGE_BOUND else -1
            }
            val validityPeriod = validityPeriods.get(ageBounds)
            // The key comes from the map's own key set, so the lookup always finds a value.
            val (first, second) = parseValidityPeriod(validityPeriod!!)
            // For an expiry of 2030-06-15 and a period of "5.6", the estimate is 2024-12-15.
            val estimatedIssueDate = DateUtil.getCalendarWithTime(dateOfExpiry.timeInMillis)
            estimatedIssueDate.add(Calendar.YEAR, -first)
            estimatedIssueDate.add(Calendar.MONTH, -second)
            // An estimate later than now is skipped, because a document cannot have been issued in
            // the future.
            val hasLatest: Boolean = estimatedIssueDate.time <= DateUtil.utcCalendar.time
            if (!hasLatest) continue
            // Age on the estimated issue date, one year less when the birthday falls later in that
            // year.
            val isBirthdayAfterIssue: Boolean = estimatedIssueDate.get(Calendar.DAY_OF_YEAR) <
                    dateOfBirth.get(Calendar.DAY_OF_YEAR)
            val age: Int = estimatedIssueDate.get(Calendar.YEAR) -
                    dateOfBirth.get(Calendar.YEAR) - if (isBirthdayAfterIssue) 1 else 0
            if (age in minAge..maxAge) {
                result = estimatedIssueDate.time
                return result
            }
        }
        return result
    }

    /**
     * "10" gives (10, 0) and "5.6" gives (5, 6). A part that does not parse becomes 0.
     */
    private fun parseValidityPeriod(validityPeriod: String): Pair<Int, Int> {
        return if (validityPeriod.contains(".")) {
            val (years, months) = validityPeriod.split(".")
            Pair(years.toIntOrNull() ?: 0, months.toIntOrNull() ?: 0)
        } else {
            val years: Int = validityPeriod.toIntOrNull() ?: 0
            Pair(years, 0)
        }
    }

    /**
     * Parse the chip location string from the JSON and convert it to a ChipLocation
     */
    private fun parseChipLocation(location: String): ChipLocation {
        // Matching is case-sensitive, so any other string, including an empty one, maps to
        // UNAVAILABLE.
        return when (location) {
            "front" -> ChipLocation.FRONT
            "back" -> ChipLocation.BACK
            "unknown" -> ChipLocation.UNKNOWN
            else -> ChipLocation.UNAVAILABLE
        }
    }

    /**
     * Read the encrypted JSON from the assets directory and decrypt it
     */
    private fun readDecryptedAsset(context: Context): String {
        // Open the file in the assets folder and close the reader once reading is done
        return context.assets.open("nfc").bufferedReader().use { reader ->
            reader.readText()
        }.let { encryptedJson ->
            AesGcmDecryptor.decrypt(cipherKey, encryptedJson)
        }
    }

    /**
     * Get the chip location from a document in the JSON list. First, it will read the JSON, then it
     * will search for the appropriate country. Once the country is found, it will loop through
     * all document types, searching for one that matches the scanned document. If there is a
     * document type that matches the scanned document, return the chip location in that document
     * type's entry.
     *
     * @param context An Android Context
     * @param mrz The Mrz of the document to search the list for
     * @return The chip's location or UNAVAILABLE if the document is not in the list
     */
    @JvmStatic
    fun getNfcDocumentChipLocation(context: Context, mrz: Mrz) =
        if (mrz is Mrz1Line) {
            // A one-line MRZ returns UNKNOWN without reading the asset.
            ChipLocation.UNKNOWN
        } else {
            // Any failure to open, read or decrypt the asset is reported as UNAVAILABLE.
            try {
                getNfcDocumentChipLocation(readDecryptedAsset(context), mrz)
            } catch (e: Exception) {
                ChipLocation.UNAVAILABLE
            }
        }

    /**
     * Check whether the chip location is anything other than UNAVAILABLE
     */
    @JvmStatic
    fun isDocumentNfcEnabled(context: Context, mrz: Mrz): Boolean =
        ChipLocation.UNAVAILABLE != getNfcDocumentChipLocation(context, mrz)

    /**
     * Get the chip location from a document in the JSON list. First, it will read the JSON, then
     * it will search for the appropriate country. Once the country is found, it will loop through
     * all document types, searching for one that matches the scanned document. If there is a
     * document type that matches the scanned document, return the chip location in that document
     * type's entry.
     *
     * @param json The JSON to parse
     * @param mrz The Mrz of the document to search the list for
     * @return The chip's location or UNAVAILABLE if the document is not in the list
     */
    internal fun getNfcDocumentChipLocation(json: String, mrz: Mrz): ChipLocation {
        return try {
            // Any Mrz other than MrzData fails here and is reported as UNAVAILABLE
            mrz as MrzData

            // The decrypted JSON is a top-level list of Geo entries.
            val serializer = ListSerializer(Geo.serializer())
            val countries: List<Geo> = Json.decodeFromString(serializer, json)

            // Search the list of geos for the matching country. If none are found, return
            // UNAVAILABLE as the chip location. Otherwise, get the first item in the list of
            // matching geos (should only be one, but if there are more than one, get the first).
            val country = countries.firstOrNull { geo ->
                mrz.country.equals(geo.name, ignoreCase = true)
            } ?: return ChipLocation.UNAVAILABLE

            // These passports skip the date checks below. `first` throws when no doc type matches,
            // and the catch turns that into UNAVAILABLE.
            if (isMex2021Passport(mrz)) {
                return parseChipLocation(country
                    .docTypes
                    .first { docType ->
                        docType.type.any { type ->
                            type.equals(mrz.documentCode, ignoreCase = true)
                        }
                    }
                    .chipLocation)
            }

            // These ID cards skip the date checks. As above, no matching doc type ends in
            // UNAVAILABLE.
            if (isHun2016IdWithNfc(mrz)) {
                return parseChipLocation(country
                    .docTypes
                    .first { docType ->
                        docType.type.any { type ->
                            type.equals(mrz.documentCode, ignoreCase = true)
                        }
                    }
                    .chipLocation)
            }

            // A birth day or month given as "<<" is replaced with "01" so the date still parses.
            val birthDate: Calendar = DateUtil.getCalendarWithTime(
                DateUtil.parseDate(
                    mrz.dateOfBirth.replace("<<", "01"),
                    "yyMMdd",
                    isDateOfBirth = true
                )
            )
            val expirationDate: Calendar = DateUtil.getCalendarWithTime(
                DateUtil.parseDate(
                    mrz.dateOfExpiry,
                    "yyMMdd"
                )
            )
            // Collects every doc type listing this document code, ignoring case, in JSON order.
            val matchingDocuments: MutableList<Document> = mutableListOf()
            for (docType in country.docTypes) {
                if (docType.type.any { type -> type.equals(mrz.documentCode, ignoreCase = true) }) {
                    matchingDocuments.add(docType)
                }
            }

            if (matchingDocuments.isEmpty()) {
                return ChipLocation.UNAVAILABLE
            }

            // First pass: a doc type matches when its date plus its longest validity period ends
            // on or before the document's expiry. For example, a date of 2019-01-01 with a longest
            // period of "10" gives 2029-01-01, so an expiry of 2029-03-01 matches.
            for (doc in matchingDocuments) {
                val latestVP = doc.validityPeriods.maxByOrNull { parseValidityPeriod(it.value).let { (years, months) -> years * 12 + months } }?.value ?: "0"
                val validityPeriod: Pair<Int, Int> = parseValidityPeriod(latestVP)
                val latestExpiration: Calendar = DateUtil.getCalendarWithTime(DateUtil.parseDate(doc.date, "yyyy-MM-dd"))
                latestExpiration.add(Calendar.YEAR, validityPeriod.first)
                latestExpiration.add(Calendar.MONTH, validityPeriod.second)
                if (latestExpiration <= expirationDate) {
                    return parseChipLocation(doc.chipLocation)
                }
            }

            // Second pass: falls back to an issue date estimated from the holder's age brackets. A
            // doc type matches when its date is on or before that estimate.
            for (doc in matchingDocuments) {
                val issueDate: Date = findIssueDate(birthDate, expirationDate, doc.validityPeriods)
                val legIssueDate: Date = Date(DateUtil.parseDate(doc.date, "yyyy-MM-dd"))
                if (legIssueDate <= issueDate) {
                    return parseChipLocation(doc.chipLocation)
                }
            }

            ChipLocation.UNAVAILABLE
        } catch (e: Exception) {
            ChipLocation.UNAVAILABLE
        }
    }

    /**
     * These comparisons are case-sensitive, unlike the country and document code search above.
     */
    internal fun isHun2016IdWithNfc(mrz: MrzData): Boolean {
        return (mrz.documentCode == "I<" &&
                mrz.country == "HUN" &&
                mrz.documentNumber.endsWith("E"))
    }

    internal fun isMex2021Passport(mrz: MrzData): Boolean {
        return (mrz.documentCode == "P<" &&
                mrz.country == "MEX" &&
                mrz.documentNumber.startsWith("N"))
    }
}
