/*
 * Fetches more transfer codes for a chosen parent value and merges them into shared state. It
 * downloads the codes through OnlinePunchTransferCodes, using the manager's session and network
 * managers. If nothing comes back, it puts in an empty code list named after typeCode. It then
 * records the result in meta under parentJoinValue and adds the first code list's items to the
 * caller's codeLists. That list is changed in place, so the caller sees the new items after the
 * call.
 */
package com.galratra.android.selrator.model

import logging.Logger2

import com.galratra.android.networking.tokenauth.MobileTokenManager
import com.galratra.android.selrator.model.transfer.OnlinePunchTransferCodes

open class TransferCodesFetch constructor(private val punchAction: PunchActionWithTransform?, private val manager: OnlinePunchManager, private val tokenAuth: MobileTokenManager, private val typeCode: ListItem, private val parentValue: String, private val meta: OnlineMeta, private val codeLists: ArrayList<ListItem>) {

    /**
     * Downloads the additional codes for the selected parent value,
     * adds them to the meta and the first list's items to the code lists
     */
    open suspend operator fun invoke(paramName: String, parentJoinValue: String){
        val transferLinks = punchAction?.transform?.clockEntryLaborAllocationsAllocationCode?.codeList?.links
        val transferUrl =
            (transferLinks?.firstOrNull { item -> item.rel == "/adp/codelist" })?.href
        Logger2.log("PunchManager", "getTransferCodes2")
        val result = OnlinePunchTransferCodes(
            manager,
            null, manager.gson, tokenAuth
        ).downloadAdditionalCodes(typeCode, manager.mSessionManager, manager.mADPNetworkManager, paramName, parentValue, manager.mInitializedWithSor)
        Logger2.log(
            "PunchManager",
            "getTransferCodes2, fetch complete, codes: ${result.codeLists?.size}"
        )

        //Check if code list is available or reset it to an empty one for the type code
        if (result.codeLists.isNullOrEmpty()){
            // When the response is empty, this placeholder still carries typeCode's title and code
            // value, so meta gets an entry for this type code with no items.
            result.codeLists = mutableListOf(CodeList(codeListTitle = typeCode.longName, listItems = mutableListOf(), codeValue = typeCode.codeValue))
        }
        meta.addTransferCodes(result, parentJoinValue, hasMoreCodes = true, punchAction)
        Logger2.log("PunchManager",
            "getTransferCodes2, fetch complete")
        if (!result.codeLists.isNullOrEmpty()) {
            result.codeLists?.forEach {
                OneOf().value = Value().apply {
                    codeValue = it.codeValue
                    codeListTitle = it.codeListTitle
                    listItems = it.listItems
                }
            }
            // Only the first code list's items reach codeLists; items in any later lists are not
            // added here.
            result.codeLists?.get(0)?.listItems?.let { codeLists.addAll(it) }
        }
    }
}
