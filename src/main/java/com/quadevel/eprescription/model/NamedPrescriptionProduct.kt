/*
 * Wraps an optional product name as an IPrescriptionProduct and adds no members of its own.
 */
package com.quadevel.eprescription.model

import com.quadevel.eprescription.interfaces.IPrescriptionProduct

class NamedPrescriptionProduct(private val name: String?): IPrescriptionProduct {

}
