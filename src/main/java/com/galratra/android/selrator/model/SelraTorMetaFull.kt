package com.galratra.android.selrator.model

import androidx.annotation.Keep
import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName

/**
 * The clock meta as the server sends it: "meta" holds the event context and the data transforms
 * (the form of each action's punch), "data" the clock policy with its actions, geolocations and
 * reference time. The online manager keeps it as OnlineMeta; the offline engine converts it to a
 * SelraTorMeta.
 *
 * An action is paired with the transform whose itemID is the linkID of one of the action's links;
 * without one, with the transform at the action's position.
 */
@Keep
open class SelraTorMetaFull {
    @Expose
    @SerializedName("meta")
    var meta: Meta? = null

    @Expose
    @SerializedName("data")
    var data: Data? = null

    val associateOid: String?
        get() = meta?.eventContext?.associateOID?.default

    val clockReferenceDateTime: String?
        get() = data?.control?.clockPolicy?.clockReferenceDateTime

    val clockReferenceDateTimeAsLong: Long
        get() = SelraTorMetaConverter.convertTimestampToLong(clockReferenceDateTime)

    /** The action code of the punch link ("punch", "clockin" or "clockout"). */
    val punchActionCodeValue: String?
        get() = SelraTorMetaConverter.findPayloadArgForArgValue(
            SelraTorMetaConverter.findLinkForActionPayloadArg(data?.control?.clockPolicy?.actions, *PUNCH_VALUES),
            *PUNCH_VALUES
        )?.argumentValue

    val numberOfDefinedGeolocations: Int
        get() = data?.control?.clockPolicy?.validGeoLocations?.size ?: 0

    val haveAnyDefinedGeolocations: Boolean
        get() = numberOfDefinedGeolocations > 0

    fun getPunchTitle(): String? =
        SelraTorMetaConverter.findLinkForActionPayloadArg(data?.control?.clockPolicy?.actions, *PUNCH_VALUES)?.title

    /** True when the policy offers actions of its own, so the plain punch button stays hidden. */
    fun hideLegacyPunchButton(): Boolean =
        data?.control?.clockPolicy?.actions?.any { action ->
            action.links?.any { link -> link.payLoadArguments?.any { it.argumentValue in PUNCH_VALUES } == true } != true
        } == true

    fun getValidGeolocatonForId(validGeoLocationId: String): ValidGeoLocation? =
        data?.control?.clockPolicy?.validGeoLocations?.firstOrNull { it.validGeoLocationID == validGeoLocationId }

    /** The transfer action, when the policy has one. */
    fun getTransferActionContext(): PolicyActionType? =
        data?.control?.clockPolicy?.actions?.firstOrNull { action ->
            action.links?.any { link -> link.payLoadArguments?.any { it.argumentValue in TRANSFER_VALUES } == true } == true
        }

    /** The actions of the clock operation, each with its transform, in the policy's order. */
    fun getPunchActions(clockOperationId: String): List<PunchActionWithTransform> {
        val actions = data?.control?.clockPolicy?.actions ?: return emptyList()
        val transforms = meta?.dataTransforms ?: emptyList()
        return actions
            .filter { action -> action.operationID == null || action.operationID == clockOperationId }
            .sortedBy { it.sequence ?: Int.MAX_VALUE }
            .mapIndexed { index, action ->
                val linkIds = action.links?.mapNotNull { it.linkID } ?: emptyList()
                val transform = transforms.firstOrNull { it.itemID != null && it.itemID in linkIds }
                    ?: transforms.getOrNull(index)
                PunchActionWithTransform(action, transform)
            }
    }

    /** The itemID of the transform paired with an action's links: the one named by one of their linkIDs. */
    fun getTransformId(links: List<LinkType>): String? {
        val linkIds = links.mapNotNull { it.linkID }
        return meta?.dataTransforms?.firstOrNull { it.itemID != null && it.itemID in linkIds }?.itemID
    }

    /** The first action of the clock operation that has a link with one of the argument values. */
    fun getPunchAction(clockOperationId: String, vararg argValues: String): PunchActionWithTransform? =
        getPunchActions(clockOperationId).firstOrNull { action -> argValues.any { action.actionHasArgumentValue(it) } }

    /**
     * Hands each link of the action's allocation code lists to the callback, with the code value
     * of its list as the pattern under which the downloaded codes are filed.
     */
    inline fun getAdditionalTransferCodesHref(
        punchAction: PunchActionWithTransform?,
        callback: (href: String, pattern: String) -> Unit
    ) {
        val transform = punchAction?.transform ?: return
        listOfNotNull(
            transform.clockEntryLaborAllocationsAllocationTypeCode,
            transform.clockEntryLaborAllocationsAllocationCode,
            transform.clockEntryLaborAllocationsAllocationCategoryTypeCode
        ).forEach { codeListType ->
            val codeList = codeListType.codeList ?: return@forEach
            codeList.links?.forEach { link ->
                link.href?.let { callback(it, codeList.codeValue ?: "") }
            }
        }
    }

    /**
     * Files downloaded codes in the action's allocation code list, each under the pattern as its
     * parent key. hasMoreCodes marks that the server holds further codes to fetch on demand.
     */
    fun addTransferCodes(
        codes: AdditionalTransferCodes,
        pattern: String?,
        hasMoreCodes: Boolean = false,
        punchAction: PunchActionWithTransform?
    ) {
        val codeList = punchAction?.transform?.clockEntryLaborAllocationsAllocationCode?.codeList ?: return
        val items = codeList.listItems ?: mutableListOf<ListItem>().also { codeList.listItems = it }
        codes.codeLists?.forEach { downloaded ->
            downloaded.listItems?.forEach { item ->
                item.parentKey = pattern
                if (items.none { it.codeValue == item.codeValue && it.parentKey == pattern }) {
                    items.add(item)
                }
            }
        }
        if (hasMoreCodes) {
            codeList.links = codeList.links ?: mutableListOf()
        }
    }

    /** The advanced clock option of the action's override type list that carries the code. */
    fun getAdvancedClockOptionsHref(punchAction: PunchActionWithTransform?, codeValue: String?): OneOf? =
        punchAction?.transform?.clockEntryEntryOverrideCodesOverrideTypeCode?.codeList?.oneOf?.firstOrNull {
            it.value?.codeValue == codeValue ||
                it.attributes?.clockEntryEntryOverrideCodesOverrideTypeCodeCodeString?.pattern?.let { p ->
                    codeValue?.matches(p.toRegex())
                } == true
        }

    /** The link of the work-activity list for an override type code, with the code filled in. */
    fun getWorkActivityHref(punchAction: PunchActionWithTransform?, codeValue: String?): String? =
        punchAction?.transform?.clockEntryEntryOverrideCodesOverrideTypeCode?.codeList?.links
            ?.firstNotNullOfOrNull { it.href }
            ?.replace("{codeValue}", codeValue ?: "")

    companion object {
        val PUNCH_VALUES = arrayOf("punch", "clockin", "clockout")
        val TRANSFER_VALUES = arrayOf("transfer", "changework")

        @JvmStatic
        fun isActionTransfer(action: PunchActionWithTransform): Boolean = action.isActionTransfer()
    }
}
