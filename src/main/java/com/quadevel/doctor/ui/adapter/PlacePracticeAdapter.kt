/*
 * Shows a doctor's places of practice from a list given at construction, with the locality as the
 * heading and the place and city beneath it. Each row's text is set directly on the holder's two
 * text views during binding.
 */
package com.quadevel.doctor.ui.adapter

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.databinding.ItemPlacePracticeBinding
import com.quadevel.doctor.network.model.Profile

class PlacePracticeAdapter(
    private val context: Context,
    private val placesOfPractice: List<Profile.DoctorProfileSections.PlaceOfPractice>) : RecyclerView.Adapter<PlacePracticeAdapter.PlacePracticeViewHolder>() {

    override fun getItemCount(): Int {
        return placesOfPractice.size
    }

    override fun onBindViewHolder(holder: PlacePracticeViewHolder, position: Int) {
        val practice = placesOfPractice[position]
        holder.tvHospitalName.text = practice.locality
        // Joined with a comma and space; for example, place "Andheri" and city "Mumbai" give
        // "Andheri, Mumbai".
        holder.tvHospitalPlace.text = practice.place + ", " + practice.city
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PlacePracticeViewHolder {
        val binding =  ItemPlacePracticeBinding.inflate(
            LayoutInflater.from(context), parent, false)
        return PlacePracticeViewHolder(binding)
    }

   inner class PlacePracticeViewHolder(itemView: ItemPlacePracticeBinding) : RecyclerView.ViewHolder(itemView.root) {
        val tvHospitalName: TextView = itemView.tvHospitalName
        val tvHospitalPlace: TextView = itemView.tvHospitalPlace
    }
}
