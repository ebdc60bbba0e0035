/*
 * Validates a micro app manifest and then writes it to the local database, either inserting a new
 * row or updating the existing one. install is the entry point: isManifestValid gates everything,
 * and findByAppId then chooses between insert and update. updateApp compares versions before it
 * overwrites anything. Both write paths convert the manifest through toMicroAppEntity, which also
 * stores the full manifest as JSON. Manifests that fail validation are dropped without any error
 * being raised.
 */
package com.quadevel.microplatform.packagemanager

import com.google.gson.Gson
import com.quadevel.androidcommons.locale.LanguageManager
import com.quadevel.microplatform.packagemanager.data.toMicroAppEntity
import com.quadevel.microplatform.packagemanager.data.local.MicroAppDao
import com.quadevel.microplatform.packagemanager.data.local.MicroAppEntity
import com.quadevel.microplatform.packagemanager.data.model.MicroAppManifest
import com.quadevel.microplatform.utils.Utils
import timber.log.Timber

internal class MicroAppInstallerImpl(
    private val gson: Gson,
    private val microAppDao: MicroAppDao,
    private val languageManager: LanguageManager
) : MicroAppInstaller {
    /**
     * The manifest is converted without an id, so the entity goes in with a null id.
     */
    private fun insertApp(manifest: MicroAppManifest) {
        val microAppEntity: MicroAppEntity = manifest.toMicroAppEntity(gson)
        microAppDao.insertApp(microAppEntity)
    }

    private fun updateApp(existingEntity: MicroAppEntity, newManifest: MicroAppManifest) {
        val newVersion: Int = Utils.parseVersionCode(newManifest.application.appVersion)
        val oldVersion: Int = Utils.parseVersionCode(existingEntity.appVersion)
        // The check uses <=, so reinstalling the same version also rewrites the row. A manifest
        // whose parsed version is lower than the stored one is skipped without a log line.
        if (oldVersion <= newVersion) {
            Timber.d(" updating app ${existingEntity.appId} version $newVersion")
            // The stored row's id is passed along, so the updated entity carries the existing
            // row's id instead of a fresh null one.
            val updateCandidateEntity: MicroAppEntity = newManifest.toMicroAppEntity(
                gson,
                existingEntity.id
            )
            microAppDao.updateApp(updateCandidateEntity)
        }
    }

    private fun isManifestValid(manifest: MicroAppManifest): Boolean {
        val manifestApiVersion: Int = Utils.parseVersionCode(manifest.bridgeInfo.platformBridgeVersion)
        // The bridge version the platform supports is fixed here. Any manifest that declares a
        // newer bridge version fails validation.
        val platformBridgeVersion: Int = Utils.parseVersionCode("1.3.0")
        Timber.d("PLATFORM_BRIDGE_VERSION $platformBridgeVersion")
        Timber.d("MicroAppManifestApi version $manifestApiVersion")
        val languageId = languageManager.getLanguage()
        // Tooltip, category and icon are not checked. Label and description must have non-empty
        // text for the language that languageManager currently reports; text in some other
        // language is not enough.
        return manifestApiVersion <= platformBridgeVersion &&
                manifest.application.appId.isNotEmpty() &&
                manifest.application.providerId.isNotEmpty() &&
                manifest.application.appVersion.isNotEmpty() &&
                manifest.application.appSourceUrl.isNotEmpty() &&
                !manifest.application.appLabel.forLanguage(languageId).isNullOrEmpty() &&
                !manifest.application.appDesc.forLanguage(languageId).isNullOrEmpty()
    }

    override fun install(manifest: MicroAppManifest) {
        if (isManifestValid(manifest)) {
            // The lookup is by appId, not by row id, so a manifest whose appId is already stored
            // always goes to updateApp.
            val existingEntity: MicroAppEntity? = microAppDao.findByAppId(manifest.application.appId)
            if (existingEntity != null) {
                updateApp(existingEntity, manifest)
            } else {
                insertApp(manifest)
            }
        }
    }
}
