package com.quadevel.doctor.attribution

/** Identifies the attribution source for an [InstallAttributes] instance. */
object AttributionProvider {
    /**
     * Stored alongside the map so consumers can tell the source.
     */
    const val APPSFLYER = "appsflyer"
}
