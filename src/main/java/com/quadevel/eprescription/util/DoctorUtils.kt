/*
 * Looks up the display text for a doctor's assessment choices and classifies prescription records.
 * Each text getter resolves a sub-category through Utils.findSubCategory. It then reads either the
 * after-initial-assessment block or the current-condition block, taking that block's title or the
 * value of the choice whose externalId matches. A null id, a missing sub-category or no matching
 * choice gives null and does not throw. Record checks inspect only the first entry of
 * recordDetails.
 */
package com.quadevel.eprescription.util

import com.quadevel.eprescription.domain.model.PrescriptionRecord
import java.util.Locale

object DoctorUtils {
    fun getSignatureName(): String {
        // Comparing against Locale("in").language, not a literal, passes both sides through the
        // same language-code mapping the JDK applies.
        if (Locale.getDefault().language == Locale("in").language)
            return "Tim Dermacare"
        return "Dermacare Team"
    }

    private fun findChoiceText(targetId: String?, subCategoryId: String?): String? {
        return Utils.findSubCategory(subCategoryId)?.patientConditionAfterInitialAssessment?.choices
            ?.find { it.externalId == targetId }?.value

    }

    private fun findOtherChoiceText(targetId: String?, subCategoryId: String?): String? {
        return Utils.findSubCategory(subCategoryId)?.patientCurrentCondition?.choices
            ?.find { it.externalId == targetId }?.value
    }

    fun getChoiceText(targetId: String?, subCategoryId: String?): String? {
        return findChoiceText(targetId, subCategoryId)
    }

    fun getFirstFormatText(subCategoryId: String?): String? {
        return Utils.findSubCategory(subCategoryId)?.patientConditionAfterInitialAssessment?.title
    }

    fun getSecondFormatText(subCategoryId: String?): String? {
        return Utils.findSubCategory(subCategoryId)?.patientCurrentCondition?.title
    }

    fun getOtherChoiceText(targetId: String?, subCategoryId: String?): String? {
        return findOtherChoiceText(targetId, subCategoryId)
    }



    /**
     * Needs a non-empty recordDetails. The first entry's status must equal "not_valid" ignoring
     * case, and its medicineOrderStatus must exactly match one of three lowercase values. For
     * example, "NOT_VALID" with "shipped" gives true, but "Shipped" gives false.
     */
    fun isDispensedRecord(record: PrescriptionRecord?): Boolean {
        if (!record?.recordDetails.isNullOrEmpty()) {
            val isOrderStatusStateValid = "not_valid".equals(record?.recordDetails?.get(0)?.status, ignoreCase = true)
            if (!record?.recordDetails?.get(0)?.medicineOrderStatus.isNullOrEmpty() && isOrderStatusStateValid &&
                (record?.recordDetails?.get(0)?.medicineOrderStatus == "approved" ||
                        record?.recordDetails?.get(0)?.medicineOrderStatus == "confirmed" ||
                        record?.recordDetails?.get(0)?.medicineOrderStatus == "shipped")
            ) {
                return true
            }
        }
        return false
    }


    /**
     * True when the prescription's first record already has a medicine order, so its CTA tracks
     * that order instead of adding to the cart.
     */
    fun hasMedicineOrder(record: PrescriptionRecord?): Boolean =
        !record?.recordDetails?.firstOrNull()?.medicineOrderId.isNullOrEmpty()
}
