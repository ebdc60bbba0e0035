/*
 * Names six integer user-state commands, numbered 1 to 6, and a source-only marker annotation for
 * fields, parameters and locals that hold one of them.
 */
package com.quadevel.doctor.data

@Retention(AnnotationRetention.SOURCE)
@Target(AnnotationTarget.FIELD, AnnotationTarget.VALUE_PARAMETER, AnnotationTarget.LOCAL_VARIABLE)
annotation class UserStateCommand {
    companion object {
        const val COMMAND_OTP_OK = 1
        const val COMMAND_OTP_FAILURE = 2
        const val COMMAND_ACCOUNT_ACTIVE = 3
        const val COMMAND_ACCOUNT_PENDING = 4
        const val COMMAND_ACCOUNT_LOGGED_OUT = 5
        const val COMMAND_ACCOUNT_BANNED = 6
    }
}
