package com.quadevel.location.presentation.ui.map

import android.os.Bundle
import android.os.Handler
import android.os.ResultReceiver
import java.lang.ref.WeakReference

/**
 * Receives results and passes them back to the map activity.
 */
class AddressResultReceiver(handler: Handler,
                            /**
                             * Weak reference to the activity, so this receiver does not keep
                             * the activity alive after it is destroyed.
                             */
                            private val activityRef: WeakReference<HDLocationMapActivity>
) : ResultReceiver(handler) {

    override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
        // If the activity has already been garbage collected, get() returns null and the result is
        // dropped without error or retry.
        activityRef.get()?.handleResultReceived(resultCode, resultData)
    }
}
