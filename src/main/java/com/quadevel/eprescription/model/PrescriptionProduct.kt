/*
 * Wraps an IPrescriptionProduct with an editing flag that starts false; both stay private.
 */
package com.quadevel.eprescription.model

import com.quadevel.eprescription.interfaces.IPrescriptionProduct

class PrescriptionProduct(product: IPrescriptionProduct) {
    private var product: IPrescriptionProduct = product
    private var isEditing = false
}
