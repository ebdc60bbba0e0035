/*
 * Forwards prescription-screen log messages to TransporterInstance.logGenericEvent, either as
 * given or wrapped with the product name and id by buildProductMessage. A single instance is
 * created on the first getInstance call and reused after that.
 */
package com.quadevel.eprescription.util

import com.quadevel.androidcommons.misc.GeneratedAliasExcludeFromTestCoverage
import com.quadevel.transporter.errorevent.TransporterInstance

/**
 * Logs prescription screen messages through TransporterInstance.
 */
internal class PrescriptionTransporterLogger {

    private fun buildProductMessage(productName: String, productId: String, message: String): String {
        // Example: name "A", id "1" and message "m" give "product name = A, product id= 1 card =
        // erx , m".
        return "product name = $productName, product id= $productId card = erx , $message"
    }

    /**
     * Wraps TransporterInstance.logGenericEvent with screenName / consultationId / message.
     */
    fun logScreenMessage(screenName: String, consultationId: String, message: String) {
        TransporterInstance.logGenericEvent(screenName, consultationId, message)
    }

    /**
     * Logs a product-card message with the standard
     * "product name = X, product id= Y card = erx , message" wrapper.
     */
    fun logProductMessage(
        screenName: String,
        consultationId: String,
        productId: String,
        productName: String,
        message: String
    ) {
        TransporterInstance.logGenericEvent(
            screenName,
            consultationId,
            buildProductMessage(productName, productId, message)
        )
    }

    companion object {
        const val SCREEN_NAME_EDIT_MEDICINE = "edit medicine"

        private var INSTANCE: PrescriptionTransporterLogger? = null

        @GeneratedAliasExcludeFromTestCoverage
        fun getInstance(): PrescriptionTransporterLogger {
            // Reading INSTANCE into a local lets the null check smart-cast it, so the return needs
            // no !!.
            var logger = INSTANCE
            if (logger == null) {
                logger = PrescriptionTransporterLogger()
                INSTANCE = logger
            }
            return logger
        }
    }
}
