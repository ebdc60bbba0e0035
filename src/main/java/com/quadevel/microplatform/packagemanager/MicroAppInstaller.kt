/*
 * Contract for installing a micro app from its parsed manifest.
 */
package com.quadevel.microplatform.packagemanager

import com.quadevel.microplatform.packagemanager.data.model.MicroAppManifest

interface MicroAppInstaller {

    fun install(manifest: MicroAppManifest)
}
