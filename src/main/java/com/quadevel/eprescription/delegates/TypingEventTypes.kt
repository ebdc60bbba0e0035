/*
 * String constants naming what is being composed; the annotation marks String parameters expected
 * to hold one of them.
 */
package com.quadevel.eprescription.delegates

/**
 * Kept at runtime, so reflection can read the annotation.
 */
@Retention(
    AnnotationRetention.RUNTIME
)
annotation class TypingEventTypes {
    companion object {
        const val COMPOSING_MESSAGE = "COMPOSING_MESSAGE"
        const val COMPOSING_FOLLOW_UP = "COMPOSING_FOLLOW_UP"
        const val COMPOSING_REFERRAL = "COMPOSING_REFERRAL"
        const val COMPOSING_MR = "COMPOSING_MR"
        const val COMPOSING_NOTES = "COMPOSING_NOTES"
    }
}
