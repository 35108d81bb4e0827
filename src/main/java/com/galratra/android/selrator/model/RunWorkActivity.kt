package com.galratra.android.selrator.model

/**
 * runWorkActivity - Retrieve the work activity for the given user.
 *
 * @param selraTorMeta Contains the meta data required to perform the call
 * @param associateOid Associate Oid for user whose requesting the meta
 * @param workerId Worker id for user whose requesting the meta
 */
internal suspend fun SelraTorManager.runWorkActivity(
    selraTorMeta: SelraTorMetaFull,
    associateOid: String,
    workerId: String
) {
    // Only delegates to getWorkActivity, so it must run inside a coroutine.
    getWorkActivity(selraTorMeta, associateOid, workerId)
}
