/*
 * Holds a login success flag that starts false and only this class can set.
 */
package com.quadevel.doctor.consultation.chat

class LoginState {

    var isSuccess: Boolean = false
        private set
}
