/*
 * Names the services a transaction can belong to; TransactionEvent marks its serviceType with the
 * Service annotation, so lint flags any other string passed there.
 */
package com.quadevel.transporter.errorevent.events

import androidx.annotation.StringDef

abstract class ServiceType private constructor() {

    companion object {
        @Retention(AnnotationRetention.SOURCE)
        @StringDef(
            TELECONSULTATION,
            LABS,
            PHARMACY_DELIVERY,
            APPOINTMENTS
        )
        annotation class Service

        const val TELECONSULTATION = "Teleconsultation"
        const val LABS = "Labs"
        const val PHARMACY_DELIVERY = "Pharmacy_delivery"
        const val APPOINTMENTS = "Appointments"
    }
}
