/*
 * Builds an offline punching SelraTorMeta from a downloaded SelraTorMetaFull in a single call to
 * convertFrom. That call fills a SelraTorUserData from the clock policy and event meta, copies the
 * transfer link into the transfer data, and then turns the data transforms into allocation type
 * code lists and allocation code lists. The find helpers pick policy links, actions and payload
 * arguments by matching argument values. The timestamp helpers turn offset-bearing timestamps into
 * epoch milliseconds or into their offset suffix. The steps share only the hidden type code set
 * and the SelraTorMeta being filled, so the home allocation loop must run before the transform
 * passes, and the type code passes before the code passes.
 */
package com.galratra.android.selrator.model

import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.regex.Pattern
import logging.Logger2

/**
 * Turns downloaded offline punch metadata into the SelraTorMeta used for offline punching. It
 * keeps no state; every member sits in the companion object.
 */
class SelraTorMetaConverter {

    companion object {
        private const val LOGTAG = "SelraTorMetaDeserializer"
        /**
         * Matches a trailing UTC offset such as +05:30 or -08:00; a timestamp ending in Z, or with
         * no offset at all, does not match.
         */
        private const val TIME_PARSE_PATTERN = "[+-](\\d{2}):(\\d{2})$"
        /**
         * XXX parses ISO 8601 offsets, including Z, so a parsed instant follows the offset written
         * in the string rather than the device zone.
         */
        const val DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ssXXX"

        @JvmStatic
        fun convertFrom(full: SelraTorMetaFull, metaTime: Long): SelraTorMeta {
            Logger2.v(LOGTAG, "Parsing Offline Punch meta data")
            val hiddenList = HashSet<String>()
            val selraTorUserData = SelraTorUserData()
            val selraTorMeta = SelraTorMeta()
            // This is null whenever data, control or clockPolicy is absent; every read below goes
            // through safe calls, so a missing policy yields the fallback values.
            val clockPolicy = full.data?.control?.clockPolicy

            // Holds the offset suffix of the reference timestamp, for example -05:00, or an empty
            // string when the timestamp is missing or ends in Z.
            selraTorUserData.clockReferenceTzOffsetFromUtc =
                getTimezoneFromTimestamp(clockPolicy?.clockReferenceDateTime)

            selraTorUserData.metaDownloadTime = metaTime

            selraTorUserData.clockReferenceTime =
                convertTimestampToLong(clockPolicy?.clockReferenceDateTime)

            // Picks a link from any action whose payload argument value is punch, clockin or
            // clockout, preferring one from a default action; the same variable is reused for the
            // transfer link below.
            var punchAction = findLinkForActionPayloadArg(
                clockPolicy?.actions,
                "punch",
                "clockin",
                "clockout"
            )

            selraTorUserData.punchCreateUri = punchAction?.href ?: ""

            selraTorUserData.punchTitle = punchAction?.title ?: ""

            // Reads the action code from the same link chosen above, so the code and the create
            // URI come from one link; with no link or no matching argument it is empty.
            selraTorUserData.actionCodeValue = findPayloadArgForArgValue(
                punchAction,
                "punch",
                "clockin",
                "clockout"
            )?.argumentValue ?: ""

            // From here on punchAction holds the transfer or changework link, which the transfer
            // data fields below read; moving those assignments above this line would fill them
            // from the punch link instead.
            punchAction = findLinkForActionPayloadArg(
                clockPolicy?.actions,
                "transfer",
                "changework"
            )

            selraTorUserData.transferTitle = punchAction?.title ?: ""

            selraTorUserData.serviceCategoryCode =
                full.meta?.serviceCategoryCodeCodeValue ?: ""

            selraTorUserData.eventNameCode =
                full.meta?.eventNameCodeCodeValue ?: ""

            selraTorUserData.associateOid =
                full.meta?.eventContext?.associateOID?.default ?: ""

            selraTorUserData.deviceTimeZoneCode = getCurrentTimezoneDisplayName()

            selraTorUserData.payPeriodStart =
                convertTimestampToLong(clockPolicy?.currentPayPeriod?.startDateTime)

            selraTorUserData.payPeriodEnd =
                convertTimestampToLong(clockPolicy?.currentPayPeriod?.endDateTime)

            selraTorUserData.minimumPunchInterval = clockPolicy?.minimumPunchInterval ?: 60

            selraTorUserData.clockReferenceTimeZone = clockPolicy?.clockReferenceTimeZone ?: ""

            selraTorMeta.selraTorUserData = selraTorUserData

            selraTorMeta.selraTorTransferData.transferCreateUri = punchAction?.href
                ?: ""

            selraTorMeta.selraTorTransferData.transferTitle = punchAction?.title
                ?: ""

            selraTorMeta.selraTorTransferData.transferHttpMethod = punchAction?.method
                ?: "POST"

            // A missing list becomes an empty one, so the loop below runs zero times without a
            // null check.
            selraTorMeta.homeAllocationList =
                full.data?.control?.clockPolicy?.homeLaborAllocations
                    ?: ArrayList<HomeLaborAllocation>()

            // Collects hidden type codes into hiddenList, which the type code passes read when
            // setting hideFromEmployee, and maps each allocation type code to its home allocation
            // code. An entry lacking either code is skipped, and a repeated type code replaces the
            // earlier value.
            for (homeAllocation in selraTorMeta.homeAllocationList) {
                if (homeAllocation.allocationTypeCode?.hideFromEmployee == true) {
                    homeAllocation.allocationTypeCode?.codeValue?.let { hiddenList.add(it) }
                }

                homeAllocation.allocationCode?.codeValue?.let { allocationCodeValue ->
                    homeAllocation.allocationTypeCode?.codeValue?.let { allocationTypeCodeValue ->
                        selraTorMeta.homeAllocationMap.put(
                            allocationTypeCodeValue,
                            allocationCodeValue
                        )
                    }
                }
            }

            // The build below runs once, whatever the number of policy actions.
            run {
                // First pass: reserves an empty index list for each transform's itemID, then adds
                // the transform's own allocation type code list, copying each item and marking it
                // hidden when its code value was collected in hiddenList.
                full.meta?.dataTransforms?.forEach { dataTransform ->
                    dataTransform.itemID?.let { itemId ->
                        selraTorMeta.allocationTypeCodeIndexMap.put(
                            itemId.toInt(),
                            ArrayList()
                        )
                    }

                    dataTransform.clockEntryLaborAllocationsAllocationTypeCode?.codeList?.let { codeList ->
                        val codeListTitle = codeList.codeListTitle
                        val itemList = ArrayList<ListItem>()

                        codeList.listItems?.forEach { listItem ->
                            val newListItem = ListItem()
                            newListItem.codeValue = listItem.codeValue
                            newListItem.shortName = listItem.shortName
                            newListItem.foreignKey = listItem.foreignKey
                            newListItem.hideFromEmployee = hiddenList.contains(listItem.codeValue)
                            itemList.add(newListItem)
                        }
                        val atCodeList = CodeList(
                            codeListTitle,
                            itemList
                        )
                        // The same CodeList object goes into both the flat list and the itemID
                        // index, so a read through either one sees the same items.
                        selraTorMeta.allocationTypeCode.add(atCodeList)

                        dataTransform.itemID?.let { itemId ->
                            selraTorMeta.allocationTypeCodeIndexMap[itemId.toInt()]?.add(
                                atCodeList
                            )
                        }
                    }
                }

                // Second pass: adds further type code lists from anyOf dependencies whose category
                // pattern fully matches the literal Labor-Categories. Regex.matches needs the
                // whole string to match, so Labor-.* matches but Labor does not. These lists enter
                // the index only under itemIDs the first pass already reserved.
                full.meta?.dataTransforms?.forEach { dataTransform ->
                    dataTransform.clockEntryLaborAllocationsAllocationTypeCode?.dependencies
                        ?.codeList?.anyOf?.forEach { anyOf ->
                            val pattern =
                                anyOf.attributes?.clockEntryLaborAllocationsAllocationCategoryTypeCodeCodeString?.pattern
                            if (pattern != null && Regex(pattern).matches("Labor-Categories")) {
                                val codeListTitle = anyOf.value?.codeListTitle
                                val itemList = ArrayList<ListItem>()

                                anyOf.value?.listItems?.forEach { listItem ->
                                    val newListItem = ListItem()
                                    newListItem.codeValue = listItem.codeValue
                                    newListItem.shortName = listItem.shortName
                                    newListItem.foreignKey = listItem.foreignKey
                                    newListItem.hideFromEmployee =
                                        hiddenList.contains(listItem.codeValue)
                                    itemList.add(newListItem)
                                }
                                val atCodeList = CodeList(
                                    codeListTitle,
                                    itemList
                                )
                                selraTorMeta.allocationTypeCode.add(atCodeList)

                                dataTransform.itemID?.let { itemId ->
                                    selraTorMeta.allocationTypeCodeIndexMap[itemId.toInt()]?.add(
                                        atCodeList
                                    )
                                }
                            }
                        }
                }

                // Third pass: builds allocation code lists from oneOf dependencies, keyed by the
                // oneOf codeValue.
                full.meta?.dataTransforms?.forEach { dataTransform ->
                    dataTransform.clockEntryLaborAllocationsAllocationCode?.dependencies
                        ?.codeList?.oneOf?.forEach { oneOf ->
                            var foreignKey: String? = null
                            val itemCodeList: MutableList<ListItem> = ArrayList()
                            oneOf.value?.listItems?.forEach { listItem ->
                                val newListItem = ListItem()
                                newListItem.codeValue = listItem.codeValue
                                newListItem.shortName = listItem.shortName
                                newListItem.foreignKey = listItem.foreignKey
                                // Remembers the first non-null foreignKey among the items, which
                                // becomes the key when the oneOf has no codeValue of its own.
                                if (foreignKey == null) {
                                    foreignKey = listItem.foreignKey
                                }
                                itemCodeList.add(newListItem)
                                // The list is re-sorted after every add, so once all items are in,
                                // it is ordered by shortName ignoring case; shortNames beta,
                                // Alpha, gamma end up as Alpha, beta, gamma.
                                itemCodeList.sortWith { o1, o2 ->
                                    o1.shortName.compareTo(
                                        o2.shortName,
                                        true
                                    )
                                }

                                if (foreignKey != null && oneOf.value?.codeValue == null) {
                                    // This writes the foreignKey back into the parsed source
                                    // object, so converting changes the input full.
                                    oneOf.value?.codeValue = foreignKey
                                }

                                oneOf.value?.codeValue?.let { oneOfCodeValue ->
                                    CodeList(oneOfCodeValue, itemCodeList)
                                    // The same list object is stored under the key for each item,
                                    // so the final entry holds every item of that oneOf; a later
                                    // oneOf with the same key replaces it.
                                    selraTorMeta.allocationCodes[oneOfCodeValue] = itemCodeList
                                }
                            }
                            selraTorMeta.allocationCodes
                        }
                }

                // Fourth pass: for each anyOf code dependency, tests every item of every type code
                // list built above. When the type code pattern fully matches that item's
                // codeValue, it stores the anyOf's items under that codeValue. It must follow the
                // first two passes, since it reads allocationTypeCode, and it can overwrite
                // entries from the third pass.
                full.meta?.dataTransforms?.forEach { dataTransform ->
                    dataTransform.clockEntryLaborAllocationsAllocationCode?.dependencies
                        ?.codeList?.anyOf?.forEach { anyOf ->
                                selraTorMeta.allocationTypeCode.forEach { atCodeList ->

                                    atCodeList.listItems?.forEach {
                                        val valCode = it.codeValue
                                        val pattern =
                                            anyOf.attributes?.clockEntryLaborAllocationsAllocationTypeCodeCodeString?.pattern
                                        if (pattern != null && Regex(pattern).matches(valCode)) {
                                            var foreignKey: String? = null
                                            val itemCodeList1: MutableList<ListItem> = ArrayList()
                                            anyOf.value?.listItems?.forEach { listItem ->
                                                val newListItem = ListItem()
                                                newListItem.codeValue = listItem.codeValue
                                                newListItem.shortName = listItem.shortName
                                                newListItem.foreignKey = listItem.foreignKey
                                                if (foreignKey == null) {
                                                    foreignKey = listItem.foreignKey
                                                }
                                                itemCodeList1.add(newListItem)
                                                itemCodeList1.sortWith { o1, o2 -> o1.shortName.compareTo(o2.shortName, true) }

                                                // As in the third pass, the first foreignKey is
                                                // written into the source anyOf when it lacks a
                                                // codeValue, and entries are stored only once a
                                                // codeValue exists.
                                                if (foreignKey != null && anyOf.value?.codeValue == null) {
                                                    anyOf.value?.codeValue = foreignKey
                                                }

                                                if (anyOf.value?.codeValue != null) {
                                                    selraTorMeta.allocationCodes[valCode] =
                                                        itemCodeList1
                                                }
                                            }
                                        }
                                    }
                            }
                        }
                }

                // Fifth pass: for anyOf dependencies in the Labor-Categories group, descends into
                // nested anyOf entries and keys their items by each type code item whose codeValue
                // fully matches the nested type pattern. Because it runs last, it overwrites
                // matching keys from the fourth pass.
                full.meta?.dataTransforms?.forEach { dataTransform ->
                    dataTransform.clockEntryLaborAllocationsAllocationCode?.dependencies
                        ?.codeList?.anyOf?.forEach { anyOf ->
                            selraTorMeta.allocationTypeCode.forEach { atCodeList ->

                                atCodeList.listItems?.forEach {
                                    val valCode = it.codeValue
                                    val categoryPattern =
                                        anyOf.attributes?.clockEntryLaborAllocationsAllocationCategoryTypeCodeCodeString?.pattern
                                    if (categoryPattern != null && Regex(categoryPattern).matches("Labor-Categories")
                                    ) {
                                        anyOf.value?.anyOf?.forEach {
                                            val typePattern =
                                                it.attributes?.clockEntryLaborAllocationsAllocationTypeCodeCodeString?.pattern
                                            if (typePattern != null && Regex(typePattern).matches(valCode)
                                            ) {
                                                val itemCodeList1: MutableList<ListItem> = ArrayList()
                                                it.value?.listItems?.forEach { listItem ->
                                                    val newListItem = ListItem()
                                                    newListItem.codeValue = listItem.codeValue
                                                    newListItem.shortName = listItem.shortName
                                                    newListItem.foreignKey = listItem.foreignKey
                                                    itemCodeList1.add(newListItem)
                                                    itemCodeList1.sortWith { o1, o2 -> o1.shortName.compareTo(o2.shortName, true) }

                                                    if (anyOf.value?.anyOf != null) {
                                                        selraTorMeta.allocationCodes[valCode] =
                                                            itemCodeList1
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                    }
                }
            }

            Logger2.v(LOGTAG, "Parsing complete")
            return selraTorMeta
        }

        /**
         * Returns the number at the end of the second link's href when that link's rel is
         * describedby, so an href ending in /3 gives 3; otherwise it returns null. The action
         * comes from punchAction when given, else from the first action with a transfer or
         * changework argument.
         */
        fun findIndexForTransferTransformSection(
            actionList: List<PolicyActionType>?,
            punchAction: PunchActionWithTransform? = null
        ): Int? {
            var index: Int? = null

            // Unlike findLinkForActionPayloadArg, this lookup ignores defaultIndicator and takes
            // the first matching action in list order, so it may pick a different action than the
            // transfer link chosen in convertFrom.
            var action = punchAction?.action ?: findActionForActionPayloadArg(
                actionList,
                "transfer",
                "changework"
            )

            try {
                if (action?.links?.get(1)?.rel == "describedby") {
                    action?.links?.get(1)?.href?.let { href ->
                        Regex("\\/([0-9]+)$").find(href)?.groupValues?.get(1)?.let {
                            index = it.toInt()
                        }
                    }
                }
                return index
            } catch (e: IndexOutOfBoundsException) {
                // the action has no second link
            }

            return null
        }

        /**
         * Collects every link whose payload arguments include one of argValue, paired with its
         * action's defaultIndicator, where a missing indicator counts as true. Returns the first
         * link from a default action, else the first collected link, else null. If action A
         * (indicator false) holds a clockin link and action B (no indicator) holds a punch link,
         * B's link wins.
         */
        fun findLinkForActionPayloadArg(
            actionList: List<PolicyActionType>?,
            vararg argValue: String
        ): LinkType? {
            val linkTypePairList: MutableList<Pair<LinkType, Boolean>> = ArrayList()

            for (check in arrayOf(true, false)) {
                actionList?.forEach { policyActionType ->
                    policyActionType.links?.forEach { linkType ->
                        linkType.payLoadArguments?.forEach { payLoadArgument ->
                            if (argValue.contains(payLoadArgument.argumentValue)) {
                                linkTypePairList.add(
                                    Pair(
                                        first = linkType,
                                        second = policyActionType.defaultIndicator ?: true
                                    )
                                )
                            }
                        }
                    }
                }
            }

            return linkTypePairList.firstOrNull { it.second }?.first
                ?: if (linkTypePairList.isNotEmpty()) linkTypePairList.first().first else null
        }

        private fun findActionForActionPayloadArg(
            actionList: List<PolicyActionType>?,
            vararg argValue: String
        ): PolicyActionType? {
            actionList?.forEach { policyActionType ->
                policyActionType.links?.forEach { linkType ->
                    linkType.payLoadArguments?.forEach { payLoadArgument ->
                        if (argValue.contains(payLoadArgument.argumentValue)) {
                            return policyActionType
                        }
                    }
                }
            }

            return null
        }

        /**
         * Returns the first payload argument of link, in list order, whose argumentValue is one of
         * argValues, or null when link is null or nothing matches.
         */
        fun findPayloadArgForArgValue(
            link: LinkType?,
            vararg argValues: String
        ): PayLoadArgument? {
            link?.payLoadArguments?.forEach { payLoadArgument ->
                if (argValues.contains(payLoadArgument.argumentValue)) {
                    return payLoadArgument
                }
            }

            return null
        }

        /**
         * Returns epoch milliseconds, or 0 for a null string. A string that does not fit
         * DATE_FORMAT makes parse throw ParseException, which this method does not catch.
         */
        fun convertTimestampToLong(strDate: String?): Long {
            val clockReferenceDate: Date
            if (strDate == null) {
                return 0
            }
            val timeFormat: DateFormat =
                SimpleDateFormat(DATE_FORMAT, Locale.getDefault())

            clockReferenceDate = timeFormat.parse(strDate)
            return clockReferenceDate.time
        }

        /**
         * Returns the matched offset text with its sign, for example +05:30. A null string, a
         * string without an offset, or one ending in Z logs a warning and returns an empty string.
         */
        fun getTimezoneFromTimestamp(strDate: String?): String {
            val p = Pattern.compile(TIME_PARSE_PATTERN)
            val m = p.matcher(strDate ?: "")
            if (!m.find()) {
                Logger2.w(
                    LOGTAG,
                    "Error parsing offline punch meta data: timezone missing from clockReferenceTime: $strDate"
                )
                return ""
            }
            return m.group(0)
        }
    }
}
