/*
 * Looks up a stored micro app entity through MicroAppPackageManager, converts it into a manifest
 * with the given Gson, and wraps it in MicroAppContextImpl.
 */
package com.quadevel.microplatform.runtime

import com.google.gson.Gson
import com.quadevel.microplatform.packagemanager.data.toMicroAppManifest
import com.quadevel.microplatform.packagemanager.domain.MicroAppPackageManager

class MicroAppContextProviderImpl(private val packageManager: MicroAppPackageManager) : MicroAppContextProvider {
    override suspend fun buildMicroAppContext(gson: Gson, appId: String): MicroAppContext {
        val manifestInfo = packageManager.findMicroAppEntity(appId)
        val manifest = manifestInfo?.toMicroAppManifest(gson)
        if (manifest != null) {
            return MicroAppContextImpl(manifest)
        }
        // Reached when the lookup or the conversion yields null, so this implementation never
        // returns null.
        throw IllegalStateException("Unable to build context no manifest info")
    }
}
