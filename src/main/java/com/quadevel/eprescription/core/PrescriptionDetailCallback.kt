/*
 * Adapts a network callback for one PrescriptionRecord onto an IPresDetailCallback: a success
 * passes the record through unchanged, and a failure is turned into an error with
 * ErrorUtils.fromThrowable before it is forwarded to onError.
 */
package com.quadevel.eprescription.core

import com.quadevel.androidcommons.utils.ErrorUtils
import com.quadevel.eprescription.domain.model.PrescriptionRecord
import com.quadevel.eprescription.interfaces.IPresDetailCallback
import com.quadevel.eprescription.interfaces.IPrescriptionNetworkCallback

class PrescriptionDetailCallback : IPrescriptionNetworkCallback<PrescriptionRecord> {
    /**
     * Lateinit, so a result that arrives before this is assigned throws
     * UninitializedPropertyAccessException instead of being dropped.
     */
    internal lateinit var presDetailCallback: IPresDetailCallback

    override fun onSuccess(response: PrescriptionRecord) {
        presDetailCallback.onSuccess(response)
    }

    override fun onFailure(t: Throwable) {
        presDetailCallback.onError(ErrorUtils.fromThrowable(t))
    }
}
