/*
 * Holds intent extra keys, fully qualified activity class names and a checkout action prefix used
 * to open other modules' screens by name, plus request codes.
 */
package com.quadevel.eprescription

internal object PrescriptionConstants {
    const val IS_FROM_ERX: String = "EXTRA_FROM_ERX"
    const val PRESCRIPTION_CONSULTATION_SOURCE: String = "source"
    const val PRESCRIPTION_CONSULTATION_ID: String = "consultation_id"
    const val PRODUCT_DETAIL_INTENT = "com.quadevel.apotikantar.discovery.presentation.product.ProductDetailActivity"
    const val START_AA3_MAP = "com.quadevel.apotikantar.location.presentation.AAMapActivity"
    const val START_AA3_CHECKOUT = "com.quadevel.apotikantar.checkout"
    const val EXTRA_PRODUCT_ID = "EXTRA_PRODUCT_ID"

    /**
     * The request codes are consecutive from 4700 to 4703 so returning results can be told apart;
     * a new code must not reuse one of them.
     */
    object RequestCodes {
        const val PRODUCT_SEARCH: Int = 4700
        const val MEDICINE_LIST: Int = 4701
        const val PRODUCT_INFO: Int = 4702
        const val QUADEVEL_ADDRESS: Int = 4703
    }
}
