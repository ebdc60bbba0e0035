package com.quadevel.location.presentation.ui.map

import android.location.Location
import com.quadevel.androidcommons.compose.view.ErrorView

/**
 * The app's side of the pick-on-map screen (HDLocationMapActivity is abstract): keeps what the
 * screen reports.
 */
class MapPickHostActivity : HDLocationMapActivity() {
    val confirmed = mutableListOf<Location?>()
    var failures = 0

    override fun onLocationConfirmed(location: Location?) {
        confirmed.add(location?.let { Location(it) })
    }

    override fun onLocationFailed() {
        failures++
    }

    override fun createErrorView(): ErrorView = ErrorView()

    override fun showNoConnection() {}

    /** The app opens the address search over the map (as its own search entry does). */
    fun openSearch() = showSearchSheet(null)

    /** "Select via map" in the search sheet: back to the map. */
    override fun onPickOnMap() {
        dismissSearchSheet()
    }
}
