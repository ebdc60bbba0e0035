/*
 * Declares a source-only annotation whose companion holds the current, saved and recent
 * address-kind strings.
 */
package com.quadevel.location.presentation.utils

/**
 * SOURCE retention drops the annotation at compile time, so it adds no runtime check.
 */
@Retention(AnnotationRetention.SOURCE)
@Target(
    AnnotationTarget.FIELD,
    AnnotationTarget.FUNCTION,
    AnnotationTarget.VALUE_PARAMETER,
    AnnotationTarget.LOCAL_VARIABLE,
)
annotation class AddressTypeDef {
    companion object {
        const val CURRENT_ADDRESS: String = "current_address"
        const val SAVED_ADDRESS: String = "saved_address"
        const val RECENT_ADDRESS: String = "recent_address"
    }
}
