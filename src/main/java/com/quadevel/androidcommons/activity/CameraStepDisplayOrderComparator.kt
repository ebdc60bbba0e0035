/*
 * Sorts camera steps in ascending display order, and a step with no display order counts as zero.
 */
package com.quadevel.androidcommons.activity

import com.quadevel.androidcommons.data.CameraStep

private class CameraStepDisplayOrderComparator : Comparator<CameraStep> {
    override fun compare(o1: CameraStep, o2: CameraStep): Int {
        // So a null order and an explicit 0 compare as equal.
        val firstOrder = o1.displayOrder ?: 0
        val secondOrder = o2.displayOrder ?: 0
        return compareValues(firstOrder, secondOrder)
    }
}
