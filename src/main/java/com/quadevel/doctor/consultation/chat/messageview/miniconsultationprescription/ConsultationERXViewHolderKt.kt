/*
 * Looks up an order item's iterEligible flag by listing id, returning null for a missing id or
 * list, or when no item matches.
 */
@file:JvmName("ConsultationERXViewHolderKt")

package com.quadevel.doctor.consultation.chat.messageview.miniconsultationprescription

import com.quadevel.madura.chat.messagetypes.miniconsultationprescription.MiniConsultationOrderItem

fun findItemFlag(orderItems: List<MiniConsultationOrderItem?>?,listingId: String?): Boolean?{
   if(listingId.isNullOrEmpty() || orderItems==null) return null
    return orderItems.find { it?.listingId==listingId }?.iterEligible
}
