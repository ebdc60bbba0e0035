/*
 * Defines the callback contract: a nullable success value, or a UCError failure.
 */
package com.quadevel.doctor.online.consultation.domain

import com.quadevel.androidcommons.arch.UCError

abstract class ConsultationRepository {

    interface ConsultationRepositoryCallback<T> {
        fun onSuccess(value: T?)
        fun onFailure(error: UCError)
    }
}
