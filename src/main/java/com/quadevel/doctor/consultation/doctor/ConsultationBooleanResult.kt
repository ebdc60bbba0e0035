/*
 * Result of a consultation request that yields a yes/no answer: loading, an error, or success.
 */
package com.quadevel.doctor.consultation.doctor

import com.quadevel.androidcommons.arch.UCError

sealed class ConsultationBooleanResult {

    object Loading : ConsultationBooleanResult()
    class Error(val error: UCError) : ConsultationBooleanResult()
    class Success(val isBoolean: Boolean) : ConsultationBooleanResult()
}
