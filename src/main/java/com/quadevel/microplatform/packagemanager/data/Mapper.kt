/*
 * Converts between the manifest model, the stored database entity and the MicroAppInfo handed to
 * callers. The entity keeps the full manifest as a Gson JSON string. toMicroAppManifest rebuilds
 * the manifest from that string, and toMicroAppInfo depends on this to read requiresUserLogin.
 */
package com.quadevel.microplatform.packagemanager.data

import com.google.gson.Gson
import com.quadevel.androidcommons.network.LocalisedText
import com.quadevel.microplatform.packagemanager.data.local.MicroAppEntity
import com.quadevel.microplatform.packagemanager.data.model.MicroAppInfo
import com.quadevel.microplatform.packagemanager.data.model.MicroAppManifest

/**
 * Parses the stored manifest JSON on every call only to read requiresUserLogin. appIconVariation is
 * always null because the entity holds no icon.
 */
internal fun MicroAppEntity.toMicroAppInfo(gson: Gson): MicroAppInfo {
    // Entity columns are mapped back to their model names: label to appLabel, description to
    // appDesc, sourceUrl to appSourceUrl and iconUrl to appIcon.
    return MicroAppInfo(
        appId = appId,
        providerId = providerId,
        appLabel = label,
        tooltip = tooltip,
        appDesc = description,
        appSourceUrl = sourceUrl,
        category = category,
        appIcon = iconUrl,
        appIconVariation = null,
        appVersion = appVersion,
        displayOrder = displayOrder,
        displayOrderDefault = displayOrderDefault,
        requiresUserLogin = toMicroAppManifest(gson).application.requiresUserLogin
    )
}

/**
 * id is null for a fresh install, while MicroAppInstallerImpl passes the stored row id when
 * updating. A missing tooltip is stored as a LocalisedText with an empty map, so the entity never
 * receives a null tooltip from here.
 */
internal fun MicroAppManifest.toMicroAppEntity(gson: Gson, id: Long? = null): MicroAppEntity {
    return MicroAppEntity(
        id = id,
        appId = application.appId,
        providerId = application.providerId,
        appVersion = application.appVersion,
        label = application.appLabel,
        description = application.appDesc,
        tooltip = application.tooltip ?: LocalisedText(mapOf()),
        category = application.category,
        sourceUrl = application.appSourceUrl,
        iconUrl = application.appIcon,
        manifest = gson.toJson(this),
        displayOrder = application.displayOrder,
        displayOrderDefault = application.displayOrderDefault
    )
}

/**
 * Reverses the gson.toJson step in toMicroAppEntity by parsing the stored manifest column back
 * into a MicroAppManifest.
 */
internal fun MicroAppEntity.toMicroAppManifest(gson: Gson): MicroAppManifest {
    return gson.fromJson(manifest, MicroAppManifest::class.java)
}
