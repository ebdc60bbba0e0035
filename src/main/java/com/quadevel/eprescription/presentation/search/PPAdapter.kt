/*
 * Shows preferred pharmacy results in a RecyclerView, one pharmacy_list_adapter row per entry.
 * Each row holder gets its item, its position and the shared check listener, so rows can report
 * checks back to the caller.
 */
package com.quadevel.eprescription.presentation.search

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.eprescription.R
import com.quadevel.eprescription.model.PreferredPharmacy
import java.util.ArrayList

class PPAdapter(
    private val mList: ArrayList<PreferredPharmacy.Result>,
    private val mIFilterItemCheck: PreferredPharmacyItemView.IFilterItemCheck
) : RecyclerView.Adapter<PPViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PPViewHolder {
        val view = LayoutInflater.from(parent.context)
            .inflate(R.layout.pharmacy_list_adapter, parent, false)
        return PPViewHolder(view)
    }

    override fun onBindViewHolder(holder: PPViewHolder, position: Int) {
        // Every row gets the same listener; items are read by position, so changes to mList must
        // be reported to the adapter.
        holder.bind(mList[position], position, mIFilterItemCheck)
    }

    override fun getItemCount(): Int {
        return mList.size
    }
}
