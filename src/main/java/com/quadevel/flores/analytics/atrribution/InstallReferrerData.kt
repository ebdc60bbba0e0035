/*
 * Holds install attributes keyed by name, together with the supplying provider's name.
 */
package com.quadevel.flores.analytics.atrribution

data class InstallReferrerData(val installAttributes: Map<String, String>, val provider: String)
