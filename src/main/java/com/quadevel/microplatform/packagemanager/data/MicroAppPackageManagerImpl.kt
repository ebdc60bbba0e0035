/*
 * Serves micro app data from the local DAO and syncs the stored apps against a fresh list of
 * manifests. installAppsFromManifest runs each manifest through the installer and then reads back
 * every stored app. It calls deleteByAppId for each appId found in only one of the manifest list
 * and the stored list. Read results are mapped with toMicroAppInfo, which parses each entity's
 * stored manifest.
 */
package com.quadevel.microplatform.packagemanager.data

import com.google.gson.Gson
import com.quadevel.microplatform.packagemanager.MicroAppInstaller
import com.quadevel.microplatform.packagemanager.data.local.MicroAppDao
import com.quadevel.microplatform.packagemanager.data.local.MicroAppEntity
import com.quadevel.microplatform.packagemanager.data.model.MicroAppInfo
import com.quadevel.microplatform.packagemanager.data.model.MicroAppManifest
import com.quadevel.microplatform.packagemanager.domain.MicroAppPackageManager
import timber.log.Timber

internal class MicroAppPackageManagerImpl(
    private val microAppDao: MicroAppDao,
    private val installer: MicroAppInstaller,
    private val gson: Gson
) : MicroAppPackageManager {

    override suspend fun findMicroAppEntity(appId: String): MicroAppEntity? {
        return microAppDao.findByAppId(appId)
    }

    /**
     * Builds a new list on every call, and an empty table yields an empty list.
     */
    override suspend fun getMicroAppInfoList(): List<MicroAppInfo> {
        val microApps = mutableListOf<MicroAppInfo>()
        val microAppEntities: List<MicroAppEntity> = microAppDao.getAllApps()
        microAppEntities.map {
            it.toMicroAppInfo(gson)
        }.let(microApps::addAll)
        return microApps
    }

    suspend fun installAppsFromManifest(manifests: List<MicroAppManifest>) {
        // Installing before reading the database matters here: manifests that were installed then
        // appear in both lists and are kept.
        manifests.forEach(installer::install)
        val newList = manifests.map { it.application }
        val installedList = getMicroAppInfoList()
        uninstallRemovedApps(newList, installedList)
    }

    /**
     * Example: with installed apps a and b and a new list holding only a, grouping gives a with 2
     * entries and b with 1, so only b is deleted.
     */
    suspend fun uninstallRemovedApps(
        newList: List<MicroAppInfo>,
        installedList: List<MicroAppInfo>
    ) {
        // An app id found in only one of the two lists is no longer part of the manifest set
        installedList.plus(newList)
            .groupBy { el -> el.appId }
            .filter { it.value.size == 1 }
            .values
            .flatten()
            .forEach {
                Timber.d(" uninstalling app with ${it.appId}")
                microAppDao.deleteByAppId(it.appId)
            }
    }
}
