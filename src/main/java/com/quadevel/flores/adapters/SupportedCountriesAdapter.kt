/*
 * Shows SupportedCountry entries in a RecyclerView, one SupportCountryViewHolder row each, and
 * passes row taps to the given callback. Rows read mList directly, so this adapter and whoever
 * passed the list share one instance. updateCountryList rewrites that instance and redraws every
 * row.
 */
package com.quadevel.flores.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import com.quadevel.flores.databinding.FlSupportCountryViewHolderBinding
import com.quadevel.flores.utils.SupportedCountry
import com.quadevel.flores.viewholder.SupportCountryViewHolder

/**
 * Keeps the list instance passed in. updateCountryList empties and refills that same instance.
 */
class SupportedCountriesAdapter(
    private val mList: ArrayList<SupportedCountry>,
    private val context: Context,
    private val callBack: SupportCountryViewHolder.CountryClickedCallBack
) : RecyclerView.Adapter<SupportCountryViewHolder>() {

    // create a new view
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SupportCountryViewHolder {
        // attachToRoot is false because RecyclerView adds the row view to the parent itself.
        val binding = FlSupportCountryViewHolderBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return SupportCountryViewHolder(binding)
    }

    override fun getItemCount(): Int {
        return mList.size
    }

    // binds the list items to a view
    override fun onBindViewHolder(holder: SupportCountryViewHolder, position: Int) {
        // Position indexes mList directly with no header offset. Every row gets the same callback.
        holder.bind(mList[position], callBack)
    }

    fun updateCountryList(list: ArrayList<SupportedCountry>) {
        mList.clear()
        mList.addAll(list)
        // Reports the whole list as changed, so every visible row is rebound and no per-item
        // animations run.
        notifyDataSetChanged()
    }
}
