package com.quadevel.microplatform.packagemanager.domain

import com.quadevel.microplatform.packagemanager.data.local.MicroAppEntity
import com.quadevel.microplatform.packagemanager.data.model.MicroAppInfo

/**
 * Both lookups suspend, so callers need a coroutine. Callers must also handle a null entity for
 * any appId.
 */
interface MicroAppPackageManager {

    /**
     * Returns the stored MicroAppEntity of a MicroApp.
     *
     * @param appId the unique identifier of the MicroApp
     */
    suspend fun findMicroAppEntity(appId: String): MicroAppEntity?

    /**
     * Get list of service info of all available microApps.
     */
    suspend fun getMicroAppInfoList(): List<MicroAppInfo>
}
