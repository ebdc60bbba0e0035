package com.quadevel.location.presentation.ui.map

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import com.google.android.gms.maps.SupportMapFragment
import timber.log.Timber
import java.util.HashSet

/**
 * SupportMapFragment that never lets a map-creation crash propagate.
 *
 * Exceptions thrown from onCreate, onCreateView, onStart or onResume are swallowed and
 * reported through [onMapCreationFailed] so the host can degrade gracefully. Once creation
 * has failed, onCreateView returns an empty placeholder view.
 */
class SafeSupportMapFragment : SupportMapFragment() {

    private var mapCreationFailed = false
    private var onMapCreationFailed: ((Throwable) -> Unit)? = null

    /**
     * Install a callback fired (once) when map creation crashes.
     */
    fun setOnMapCreationFailed(listener: ((Throwable) -> Unit)?) {
        onMapCreationFailed = listener
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        try {
            super.onCreate(savedInstanceState)
        } catch (e: Exception) {
            reportMapCreationFailure(e)
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        // Once a failure is recorded, super is skipped entirely and a blank view stands in for the
        // map.
        if (mapCreationFailed) return View(inflater.context)
        return try {
            // A null from super makes !! throw NullPointerException, which the catch below reports
            // as a creation failure.
            super.onCreateView(inflater, container, savedInstanceState)!!
        } catch (e: Exception) {
            reportMapCreationFailure(e)
            View(inflater.context)
        }
    }

    override fun onResume() {
        try {
            super.onResume()
        } catch (e: Exception) {
            reportMapCreationFailure(e)
        }
    }

    override fun onStart() {
        try {
            super.onStart()
        } catch (e: Exception) {
            reportMapCreationFailure(e)
        }
    }

    /**
     * Log the failure and notify the host (exactly once).
     */
    private fun reportMapCreationFailure(e: Throwable) {
        val reason = if (e.isTooManyRequests()) {
            "ConnectivityManager network-callback quota exhausted"
        } else {
            "unexpected exception"
        }
        Timber.e(e, "Map creation failed: $reason")
        // Every failure is logged, but the listener fires only for the first; a later crash in
        // onStart or onResume shows up only in the log.
        if (!mapCreationFailed) {
            mapCreationFailed = true
            onMapCreationFailed?.invoke(e)
        }
    }

    companion object {
        private const val TOO_MANY_REQUESTS = "TooManyRequestsException"

        /** Walks the cause chain (stopping at cycles) looking for a TooManyRequestsException. */
        fun Throwable.isTooManyRequests(): Boolean {
            val seen = HashSet<Throwable>()
            var current: Throwable? = this
            // seen.add returns false for a throwable already visited, so a cause chain that loops
            // back ends the walk instead of spinning forever.
            while (current != null && seen.add(current)) {
                if (current.javaClass.name.contains(TOO_MANY_REQUESTS)) {
                    return true
                }
                current = current.cause
            }
            return false
        }
    }
}
