/*
 * Passes each result delivered to this ResultReceiver on to HDLocationManager.handleAddressResult.
 * It holds the manager only through a weak reference.
 */
package com.quadevel.location.presentation

import android.os.Bundle
import android.os.ResultReceiver
import java.lang.ref.WeakReference

internal class AddressResultReceiver internal constructor() : ResultReceiver(null) {

    internal lateinit var managerRef: WeakReference<HDLocationManager>

    override fun onReceiveResult(resultCode: Int, resultData: Bundle) {
        // If the manager has been garbage-collected, the result is dropped.
        managerRef.get()?.handleAddressResult(resultCode, resultData)
    }
}
