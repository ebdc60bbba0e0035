/*
 * Holds the string keys for package fields and their attributes as compile-time constants in a
 * companion object, so callers read them as Constants.PACKAGE_NAME and similar without creating an
 * instance.
 */
package com.quadevel.madura

class Constants {
    companion object {
        const val PACKAGE_NAME = "name"
        const val PACKAGE_INVENTORY_ID = "inventory_id"
        const val PACKAGE_STATUS = "status"
        const val PACKAGE_QUANTITY = "quantity"
        const val PACKAGE_REQUESTED_QUANTITY = "requested_quantity"
        const val PACKAGE_LISTING_ID = "listing_id"
        const val PACKAGE_ITEMS = "package_items"
        const val PACKAGE_ATTRIBUTES = "attributes"
        const val PACKAGE_ATTRIBUTES_UNIT_QUANTITY = "unit_quantity"
        const val PACKAGE_ATTRIBUTES_SELLING_UNIT = "selling_unit"
        const val PACKAGE_ATTRIBUTES_DOSAGE = "dosage"
        const val PACKAGE_ATTRIBUTES_DOSAGE_FORM = "dosage_form"
        const val PACKAGE_ATTRIBUTES_ALLOWED_DOSAGES = "allowed_dosages"
        const val PACKAGE_ATTRIBUTES_DOSAGERX = "dosage_rx"
    }
}
