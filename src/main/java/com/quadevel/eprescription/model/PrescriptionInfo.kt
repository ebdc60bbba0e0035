/*
 * Holds one prescribed product line: product and selling unit, dosage, frequency with meal and
 * time labels, comments, quantity and the substitution setting, all private with no accessors.
 * isEditing becomes a transient field, which Java serialization and, by default, Gson skip.
 */
package com.quadevel.eprescription.model

import kotlin.jvm.Transient

class PrescriptionInfo {
    private var productId : String? = null
    private var productName : String? = null
    private var sellingUnit : String? = null
    private var sellingUnitValue : String? = null
    private var dosageQuantityUnit : String? = null
    private var dosageQuantityValue : Double? = null
    /**
     * Starts as "daily" while frequencyValue stays null.
     */
    private var frequencyUnit = "daily"
    private var frequencyValue : Int? = null
    private var frequencyMealLabels : String? = null
    private var frequencyTimeLabels : String? = null

    private var comments : String? = null
    private var quantity : Int? = null
    private var substituteAllowed : String? = null
    @Transient
    private var isEditing = false
}
