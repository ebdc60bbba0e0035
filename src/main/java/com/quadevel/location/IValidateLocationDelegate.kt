/*
 * Contract, registered on HDLocationConfig, for validating an HDLocation and reporting through a
 * UCError-typed callback.
 */
package com.quadevel.location

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.location.domain.location.HDLocation

interface IValidateLocationDelegate {
    interface ResultCallBack<T, E>
    fun validateLocation(location: HDLocation, callback: ResultCallBack<UCError, UCError>)
}
