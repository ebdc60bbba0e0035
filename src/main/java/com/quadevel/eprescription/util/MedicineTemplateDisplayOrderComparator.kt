/*
 * Orders MedicineTemplateConfiguration items by ascending displayOrder using compareValues, which
 * places a null displayOrder before any non-null value.
 */
package com.quadevel.eprescription.util

import com.quadevel.eprescription.network.model.MedicineTemplateConfiguration

class MedicineTemplateDisplayOrderComparator<T> : Comparator<MedicineTemplateConfiguration> {
    override fun compare(first: MedicineTemplateConfiguration, second: MedicineTemplateConfiguration): Int {
        return compareValues(first.displayOrder, second.displayOrder)
    }
}
