/*
 * Binds each pharmacy availability result to a PPViewHolder and gives every row the same callbacks
 * object for the card's actions. Rows read the list passed in by the caller, so changes on either
 * side are shared.
 */
package com.quadevel.doctor.apotiklite.presentation.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.R
import com.quadevel.doctor.apotiklite.data.remote.ProductAvailability
import com.quadevel.doctor.apotiklite.presentation.adapter.viewholder.PPViewHolder
import com.quadevel.doctor.ui.views.PPFulfilmentCardView

/** Preferred pharmacies, one PPFulfilmentCardView each, shown from the caller's list in place. */
class PPListAdapter(
    private val mList: MutableList<ProductAvailability.Result>,
    private val mCallBacks: PPFulfilmentCardView.IPreferredPharmacyCallBacks
) : RecyclerView.Adapter<PPViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PPViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.pp_list_adapter, parent, false)
        return PPViewHolder(view)
    }

    override fun onBindViewHolder(holder: PPViewHolder, position: Int) {
        holder.bind(mList[position], position, mCallBacks)
    }

    override fun getItemCount(): Int = mList.size

    /**
     * This empties the caller's own list, because mList is the list that was passed in, and then
     * redraws every row.
     */
    fun clearItems() {
        mList.clear()
        notifyDataSetChanged()
    }
}
