/*
 * Shows a profile's education entries as a fixed list, with the university name on one line and
 * the completion month and year on the other. The list is taken once at construction, and the
 * adapter offers no way to replace it.
 */
package com.quadevel.doctor.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.databinding.ItemEducationBinding
import com.quadevel.doctor.network.model.Profile

class EducationAdapter(
    private val context: Context,
    private val educationDetails: List<Profile.DoctorProfileSections.Education>) : RecyclerView.Adapter<EducationAdapter.PlacePracticeViewHolder>() {

    override fun getItemCount(): Int {
        return educationDetails.size
    }

    override fun onBindViewHolder(holder: PlacePracticeViewHolder, position: Int) {
        holder.bind(educationDetails[position])
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlacePracticeViewHolder {
        val binding =  ItemEducationBinding.inflate(
            LayoutInflater.from(context), parent, false)
        return PlacePracticeViewHolder(binding)
    }

    /**
     * bind writes both text views from the given entry, so a recycled holder never keeps text from
     * its earlier row.
     */
    class PlacePracticeViewHolder(private val binding: ItemEducationBinding) : RecyclerView.ViewHolder(binding.root){
        fun bind(education: Profile.DoctorProfileSections.Education) {
            binding.tvEdutcationTitle.text = education.universityName
            // A month of June and a year of 2015 show as "June, 2015".
            binding.tvEducationPlace.text = education.completedMonth+", "+education.completedYear
        }
    }
}
