/*
 * Wraps prescription items with their validity info as recommendation content.
 */
package com.quadevel.eprescription.domain.model

class PrescriptionInfos(
    var prescriptionInfoList: List<PrescriptionInfo>,
    val erxValidityInfo: ErxValidityInfo
) : RecommendationContent()
