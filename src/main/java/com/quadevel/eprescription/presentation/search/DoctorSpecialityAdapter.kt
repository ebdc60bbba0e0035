/*
 * Shows speciality names in a RecyclerView, inflating one of two row layouts depending on
 * isMidwifeAppPackage. Either layout is wrapped in DoctorSpecialityBindAdapter, so ViewHolder
 * binds the name the same way for both. addSpecialities fills the backing list and clear empties
 * it, and a tap on a row passes that row's name to the optional listener.
 */
package com.quadevel.eprescription.presentation.search

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.eprescription.databinding.SpecialityBidanItemViewBinding
import com.quadevel.eprescription.databinding.SpecialityItemViewBinding
import com.quadevel.eprescription.interfaces.SpecialityClickListener
import com.quadevel.eprescription.presentation.search.bindAdapter.DoctorSpecialityBindAdapter
import com.quadevel.eprescription.util.isMidwifeAppPackage

class DoctorSpecialityAdapter(
    private val specialityClickListener: SpecialityClickListener?
) : RecyclerView.Adapter<DoctorSpecialityAdapter.ViewHolder>() {

    /**
     * The root is force-unwrapped, so a bind adapter without a root throws here.
     */
    class ViewHolder(private val binding: DoctorSpecialityBindAdapter) : RecyclerView.ViewHolder(binding.root!!) {

        fun bind(name: String) {
            binding.tvSpecialityName?.text = name
        }
    }

    private var specialityList = mutableListOf<String>()

    override fun getItemCount(): Int {
        return specialityList.size
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        holder.bind(specialityList[position])
        // The name is looked up by the position captured at bind time; appends never shift earlier
        // rows, so it still matches.
        holder.itemView.setOnClickListener {
            specialityClickListener?.onSpecialityClicked(specialityList[position])
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {

        // Only one of the two bindings is passed; the other slot is null.
        val doctorView = if (isMidwifeAppPackage(parent.context)) {
            val doctorViewBajunya = SpecialityBidanItemViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            DoctorSpecialityBindAdapter(null, doctorViewBajunya)
        } else {
            val doctorViewBintan = SpecialityItemViewBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            DoctorSpecialityBindAdapter(doctorViewBintan, null)
        }
        return ViewHolder(doctorView)
    }

    fun addSpecialities(specialities: MutableList<String>) {
        // On a non-empty list, 3 existing plus 2 new gives startFrom 3 and announces rows 3 to 4
        // as inserted.
        if (specialityList.isNotEmpty()) {
            val startFrom = specialityList.size
            specialityList.addAll(startFrom, specialities)
            notifyItemRangeInserted(startFrom, specialities.size)
        } else {
            // The caller's list itself becomes the backing list, so later appends and clear also
            // change the caller's list.
            specialityList = specialities
            notifyDataSetChanged()
        }
    }

    fun clear() {
        specialityList.clear()
        notifyDataSetChanged()
    }

}
