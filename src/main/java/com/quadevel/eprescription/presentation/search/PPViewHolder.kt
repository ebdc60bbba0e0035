/*
 * Wraps one pharmacy row in the list, holding the PreferredPharmacyItemView found in the row
 * layout and passing each row's data and check listener to it.
 */
package com.quadevel.eprescription.presentation.search

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.eprescription.R
import com.quadevel.eprescription.model.PreferredPharmacy

class PPViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {
    private var mPPView: PreferredPharmacyItemView
    fun bind(preferredResult: PreferredPharmacy.Result?, position: Int, check: PreferredPharmacyItemView.IFilterItemCheck?) {
        // When no listener is given, the row is not rebound and keeps whatever it showed before.
        check?.let { mPPView.bind(preferredResult, position, it) }
    }

    init {
        mPPView = itemView.findViewById<View>(
                R.id.pharmacy_view_item
        ) as PreferredPharmacyItemView
    }
}
