/*
 * Declares a class whose companion holds a volatile, nullable INSTANCE field that starts as null.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.room

class LabReferralLocalDataSource {
    companion object {
        @Volatile
        private var INSTANCE: LabReferralLocalDataSource? = null
    }
}
