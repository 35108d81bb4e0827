/*
 * Builds and reads deep-link URLs on the app's custom scheme that carry clock punch or transfer
 * data to the path held in punchFilePath. buildPunch turns business-structure and labor-category
 * selections into TransferQRCode objects, serializes the non-empty ones to a JSON array with Gson,
 * base64-encodes it and appends it as a data query parameter. buildTransferUrl instead writes each
 * allocation as its own query pair. parseClockTransferUrl reads either form back, and
 * isTransferUrl, isPunchUrl and isTransferOrPunchUrl classify a URL string by scheme, host plus
 * path and the type parameter.
 */
package com.galratra.android.selrator

import android.net.Uri
import android.util.Base64
import logging.Logger2
import com.galratra.android.selrator.model.LaborAllocation
import com.galratra.android.selrator.ui.businessstructures.BusinessStructuresViewModel
import com.galratra.android.selrator.ui.qrcode.TransferQRCode
import com.galratra.android.selrator.viewmodel.OfflineTransferViewModel
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import java.nio.charset.StandardCharsets

abstract class ClockTransferUrlHelper {
    companion object ClockTransferUrlUtils {
        /**
         * Compared against host plus path of parsed URIs: after the scheme's //, the first segment
         * becomes the host and the rest becomes a path starting with a slash, so joining the two
         * rebuilds exactly this string.
         */
        private val punchFilePath = "timeEntryManagement/clockEntryManagement/clockOffline.punch"

        @Suppress("TooManyFunctions", "LongMethod")
        private fun buildBusinessStructuresCode(
            viewModel: OfflineTransferViewModel,
            businessStructuresViewModel: BusinessStructuresViewModel?,
            punchManager: PunchManager
        ): TransferQRCode {
            // Each entry is a one-pair map, so order lives in the list rather than in one map;
            // location L1 plus a job J7 named Assembly gives [{Location=L1}, {longName=Assembly},
            // {Job=J7}].
            val businessStructuresPath = java.util.ArrayList<HashMap<String, String>>()

            // Add location data to the business structure code
            val punchActionIndex = viewModel.getPunchActionIndex()
            val businessStructuresAllocationTypeCode = punchManager.getOnlinePunchManager()
                .getBusinessStructuresAllocationTypeCode(
                    punchActionIndex,
                    viewModel.getPunchMode() == SelraTorOption.ADVANCED_OPTIONS
                )

            // Only the last element of the selection path is used; a missing view model or empty
            // path adds no location entry, while a null codeValue still adds Location mapped to an
            // empty string.
            val locationCode = businessStructuresViewModel?.getSelectionPath()?.value
                ?.lastOrNull()
                ?.let {
                    val locations = businessStructuresAllocationTypeCode?.listItems
                        ?.filter { item -> item.codeValue != "Job" }
                    hashMapOf(
                        Pair("Location", it.codeValue ?: "")
                    )
                }

            locationCode?.apply { businessStructuresPath.add(this) }

            // Add the selected job's long name and code
            businessStructuresViewModel?.selectedJob?.value?.apply {
                val job = businessStructuresAllocationTypeCode?.
                    listItems?.filter { it.codeValue == "Job" }
                // A selected job adds two separate entries, its long name then its code, with null
                // fields written as empty strings.
                businessStructuresPath.add(hashMapOf(Pair("longName", this.longName ?: "")))
                businessStructuresPath.add(hashMapOf(Pair("Job", this.codeValue ?: "")))
            }

            val businessStructuresCode = TransferQRCode("Business-Structures", businessStructuresPath)
            return businessStructuresCode
        }

        private fun buildLaborCategoriesCode(
            list: List<LaborAllocation>,
            viewModel: OfflineTransferViewModel
        ): TransferQRCode {
            val laborCategoriesPath = java.util.ArrayList<HashMap<String, String>>()
            // Each allocation becomes a one-pair map from its type's codeValue to its allocation's
            // codeValue, in list order, and repeated types stay as separate entries.
            list.forEach { allocation ->
                laborCategoriesPath.add(hashMapOf(
                    Pair(allocation.allocationTypeCode.codeValue,
                        allocation.allocationCode.codeValue)
                ))
            }

            // Override selections follow the allocations; only items whose nullable selected flag
            // is exactly true are added, keyed by their list title, so a null flag counts as
            // unselected.
            viewModel.getEntryOverrideCodeType()?.codeSets?.forEach { codeListSet ->
                codeListSet.codeListItems.forEach { codeItem ->
                    if (codeItem.selected == true) {
                        laborCategoriesPath.add(hashMapOf(
                            Pair(codeListSet.codeListTitle,
                                codeItem.codeValue)
                        ))
                    }
                }
            }

            val laborCategoriesCode = TransferQRCode("Labor-Categories", laborCategoriesPath)
            return laborCategoriesCode
        }

        /**
         * Reverses base64Encode: decodes with the DEFAULT flags and reads the bytes as UTF-8.
         */
        private fun base64Decode(base64String: String): String {
            val decodedBytes = Base64.decode(
                base64String.toByteArray(),
                Base64.DEFAULT
            )
            return String(decodedBytes, StandardCharsets.UTF_8)
        }

        /**
         * Encodes the string's UTF-8 bytes; the DEFAULT flags wrap the output with newlines, which
         * Uri.encode later escapes along with plus, slash and equals signs.
         */
        private fun base64Encode(string: String): String {
            return String(
                Base64.encode(
                    string.toByteArray(),
                    Base64.DEFAULT
                ), StandardCharsets.UTF_8
            )
        }

        /**
         * Returns the codes as a list, or null when the text fits neither shape. Gson throws when
         * asked for one object but given a JSON array, so the array that buildPunch writes reaches
         * the second attempt; exceptions from both attempts are swallowed.
         */
        private fun parseTransferCodes(gson: Gson, code: String): ArrayList<TransferQRCode>? {

            var list: ArrayList<TransferQRCode>? = null
            var singleTransferQRCode: TransferQRCode? = null

            try {
                // Try a single TransferQRCode first; if that fails, try the list version.
                singleTransferQRCode = gson.fromJson(code, TransferQRCode::class.java)
            } catch (ex: Exception) {
            }
            if (singleTransferQRCode == null) {
                try {
                    val token = object : TypeToken<ArrayList<TransferQRCode>>() {}.type
                    list = gson.fromJson(code, token)
                }
                catch(ex: Exception) {
                }
            }
            else {
                // convert single code into a parse result
                list = arrayListOf(singleTransferQRCode)
            }

            return list
        }

        fun buildPunch(
            gson: Gson,
            viewModel: OfflineTransferViewModel,
            locationViewModel: BusinessStructuresViewModel?,
            currentAllocations: List<LaborAllocation>,
            punchManager: PunchManager
        ): String {

            var urlPath = "adpapp://" + punchFilePath

            val stringBuilder = StringBuilder(urlPath)

            val businessStructuresCode = buildBusinessStructuresCode(viewModel, locationViewModel, punchManager)
            val laborCategoriesCode = buildLaborCategoriesCode(currentAllocations, viewModel)

            // build the punch data
            val generator = ArrayList<TransferQRCode>()

            // Add Business Structure code
            businessStructuresCode.allocation?.apply {
                // A code is added only when its allocation list is non-empty, so with no
                // selections the JSON is [] and the data parameter is still written.
                if (!this.isEmpty()) {
                    generator.add(businessStructuresCode )
                }
            }
            // Add Labor Categories code
            laborCategoriesCode.allocation?.apply {
                if (!this.isEmpty()) {
                    generator.add(laborCategoriesCode )
                }
            }

            val json = gson.toJson(generator)
            val base64Data = base64Encode(json)

            urlPath = stringBuilder.append("?data=" + Uri.encode(base64Data) ).toString()

            urlPath = urlPath.replace(" ", "%20")

            return urlPath
        }

        fun buildTransferUrl(currentAllocations: List<LaborAllocation>): String {
            var urlPath = "adpapp://" + punchFilePath + "?type=transfer"
            val stringBuilder = StringBuilder(urlPath)
            // Entries with an empty allocation code are skipped; if none remain, the URL ends at
            // "?type=transfer". Keys and values are URL-encoded. For example, type "Job" with
            // code "A 1" becomes "&Job=A%201".
            currentAllocations.filter { allocation ->
                !allocation.allocationCode.isEmptyAllocationCode() }
                .forEach {
                    stringBuilder.append("&" + Uri.encode(it.allocationTypeCode.codeValue))
                    stringBuilder.append("=")
                    stringBuilder.append(Uri.encode(it.allocationCode.codeValue))
                }
            urlPath = stringBuilder.toString()
            // use url encoding for spaces
            urlPath = urlPath.replace(" ", "%20")
            return urlPath
        }

        /**
         * Parses the given url and returns a result.
         * @param url The full url to parse.
         */
        fun parseClockTransferUrl(
            gson: Gson,
            url: Uri
        ): UrlParseResult {

            // Failure codes tell the causes apart: 3 for another scheme, 1 for another host and
            // path; both checks run before any query parameter is read.
            if(url.scheme != "adpapp") return UrlParseResult(false, 3)

            if (url.host+url.path != punchFilePath) {
                return UrlParseResult(false, 1)
            }

            // A non-empty data parameter takes precedence and any other query pairs are ignored;
            // getQueryParameter returns it already percent-decoded, so only the base64 step
            // remains.
            if (url.queryParameterNames.contains("data") && url.getQueryParameter("data")?.isNotEmpty() == true) {
                val data = url.getQueryParameter("data")

                if (data != null) {
                    val transferCodes = parseTransferCodes(gson, base64Decode(data))

                    // The success flag and code 0 do not depend on parsing; transferCodes is null
                    // when neither JSON shape matched, and the pair list stays empty in this form.
                    return UrlParseResult(
                        true,
                        0,
                        ArrayList(),
                        transferCodes
                    )
                }
            }

            // Without a data payload, each distinct query name other than type becomes a pair,
            // taking the first decoded value of a repeated name; ?type=transfer&Job=A%201 yields
            // [(Job, A 1)].
            val parsedTransferCodes = ArrayList<Pair<String, String>>()

            url.queryParameterNames
                // the "type" parameter is not a transfer code
                .filter { it != "type" }
                .forEach { key ->
                    val value = url.getQueryParameter(key)
                    if (value != null)
                        parsedTransferCodes.add(Pair(
                            key,
                            value
                        ))
                }

            Logger2.logger.debug(ClockTransferUrlUtils::class.java.simpleName, "Url parse complete")
            // Finally return our parsed transfer codes
            return UrlParseResult(
                true,
                0,
                parsedTransferCodes
            )
        }

        fun isTransferUrl(url: String): Boolean {
            return Uri.parse(url).let {
                it.scheme == "adpapp" &&
                        it.host + it.path == punchFilePath &&
                        it.getQueryParameter("type") == "transfer"
            }
        }

        fun isPunchUrl(url: String): Boolean {
            return Uri.parse(url).let {
                it.scheme == "adpapp" &&
                        it.host + it.path == punchFilePath &&
                        it.getQueryParameter("type") == "punch"
            }
        }

        /**
         * A null string is never a transfer or punch URL.
         */
        fun isTransferOrPunchUrl(url: String?): Boolean {
            return url?.let { isTransferUrl(it) || isPunchUrl(url) } ?: false
        }
    }
}
