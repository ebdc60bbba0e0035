/*
 * Reports either a non-null PrescriptionRecord on success or a non-null UCError.
 */
package com.quadevel.eprescription.interfaces

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.eprescription.domain.model.PrescriptionRecord

interface IPresDetailCallback {
    fun onSuccess(record: PrescriptionRecord)
    fun onError(error: UCError)
}
