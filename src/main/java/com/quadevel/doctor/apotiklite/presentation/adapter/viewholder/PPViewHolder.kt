/*
 * Wraps one pharmacy availability card for a RecyclerView: the PPFulfilmentCardView is found once
 * at creation, and bind forwards the result, its position and the caller's callback object to it,
 * so click handling lives in that callback.
 */
package com.quadevel.doctor.apotiklite.presentation.adapter.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.R
import com.quadevel.doctor.apotiklite.data.remote.ProductAvailability
import com.quadevel.doctor.ui.views.PPFulfilmentCardView

class PPViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val ppView: PPFulfilmentCardView = itemView.findViewById(R.id.pp_view_item)

    fun bind(
        preferredPharmacy: ProductAvailability.Result,
        position: Int,
        iPreferredPharmacyCallBacks: PPFulfilmentCardView.IPreferredPharmacyCallBacks
    ) {
        ppView.bindPreferredPharmacy(preferredPharmacy, position, iPreferredPharmacyCallBacks)
    }
}
