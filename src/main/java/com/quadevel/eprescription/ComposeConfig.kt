/*
 * Holds a private compose configuration reference that starts as null.
 */
package com.quadevel.eprescription

import com.quadevel.eprescription.model.PrescriptionComposeConfiguration

class ComposeConfig {

    private var prescriptionComposeConfiguration: PrescriptionComposeConfiguration? = null
}
