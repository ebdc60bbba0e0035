/*
 * Renders one doctor card. bind stores the Doctor and sets the name, photo and speciality, and it
 * fills the experience, practice and education sections only when doctorProfileSections is
 * present. The expand state is kept on the Doctor in isExpandedViewCard. toggleCollapsed flips
 * that state on the model and then re-applies it, so a recycled card shows whatever state its
 * current doctor carries. The consult button sends the bound doctor, tagged BINTAN_DOCTOR_VIEW, to
 * the optional listener.
 */
package com.quadevel.eprescription.presentation.search

import android.text.TextUtils
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.androidcommons.utils.imageloaderutils.Configurations
import com.quadevel.androidcommons.utils.imageloaderutils.IImageLoader
import com.quadevel.androidcommons.utils.imageloaderutils.ImageLoader
import com.quadevel.eprescription.R
import com.quadevel.eprescription.domain.model.Doctor
import com.quadevel.eprescription.interfaces.DoctorCardClickListener
import com.quadevel.eprescription.presentation.search.bindAdapter.DoctorReferCardBindAdapter

class DoctorViewHolder(
    private val binding: DoctorReferCardBindAdapter,
    private val doctorCardClickListener: DoctorCardClickListener? = null
) : RecyclerView.ViewHolder(binding.root!!) {

    /**
     * Set on every bind so that the listeners, attached once in init, act on the doctor currently
     * shown.
     */
    private var doctor: Doctor? = null

    /**
     * The toggle text, the arrow and the whole card all flip the expand state.
     */
    init {
        binding.btnConsultReferral?.setOnClickListener {
            onDoctorClick()
        }

        binding.textToggle?.setOnClickListener {
            toggleCollapsed()
        }
        binding.viewToggle?.setOnClickListener {
            toggleCollapsed()
        }
        binding.cardView?.setOnClickListener { toggleCollapsed() }
    }

    /**
     * Both branches hide topCardNextAvailable; only midContainer, the arrow and the label differ.
     */
    private fun updateExpandState(doctor: Doctor?) {
        // A missing doctor is shown expanded
        if (doctor?.isExpandedViewCard != false) {
            binding.topCardNextAvailable?.visibility = View.GONE
            binding.midContainer?.visibility = View.VISIBLE
            binding.viewToggle?.setImageResource(R.drawable.ic_arrow_up)
            binding.textToggle?.setText(R.string.see_less)
        } else {
            binding.topCardNextAvailable?.visibility = View.GONE
            binding.midContainer?.visibility = View.GONE
            binding.viewToggle?.setImageResource(R.drawable.ic_arrow_down)
            binding.textToggle?.setText(R.string.see_more)
        }
    }

    fun bind(doctor: Doctor?) {
        this.doctor = doctor
        updateExpandState(doctor)
        binding.doctorName?.text = doctor?.fullName

        // The thumbnail is preferred when non-empty; an empty thumbnail falls back to imageUrl,
        // and a null result is passed to the loader as an empty string.
        val imageUrl =
            if (!TextUtils.isEmpty(doctor?.thumbnailUrl)) doctor?.thumbnailUrl else doctor?.imageUrl
        binding.doctorImage?.let {
            ImageLoader.create()
                .load(Configurations.ImageUrlConfig(imageUrl ?: ""))
                .format(Configurations.FormatConfig(IImageLoader.Formats.fitCenter))
                .into(it)
        }

        binding.doctorSpeciality?.text = doctor?.formattedDoctorSpeciality

        if (doctor?.doctorProfileSections != null) {

            binding.viewToggle?.visibility = View.VISIBLE
            binding.textToggle?.visibility = View.VISIBLE

            // Formatting the experience needs a Context, taken from textToggle; without textToggle
            // the result is null and the experience row is hidden.
            val experience = binding.textToggle?.context?.let { doctor.getFormattedDoctorExperience(it) }
            if (TextUtils.isEmpty(experience)) {
                binding.experienceTv?.visibility = View.GONE
            } else {
                binding.experienceTv?.text = experience
                binding.experienceTv?.visibility = View.VISIBLE
            }

            val doctorPlaceOfPractice = doctor.formattedDoctorPlaceOfPractice
            // divider2 is shown and hidden together with the place-of-practice block.
            if (TextUtils.isEmpty(doctorPlaceOfPractice)) {
                binding.doctorOfficeContainer?.visibility = View.GONE
                binding.divider2?.visibility = View.GONE
            } else {
                binding.doctorPlaceOfPractice?.text = doctorPlaceOfPractice
                binding.doctorOfficeContainer?.visibility = View.VISIBLE
                binding.divider2?.visibility = View.VISIBLE
            }

            val doctorEducation = doctor.formattedPlaceOfEducation
            if (TextUtils.isEmpty(doctorEducation)) {
                binding.doctorEducationContainer?.visibility = View.GONE
            } else {
                binding.doctorPlaceOfEducation?.text = doctorEducation
                binding.doctorEducationContainer?.visibility = View.VISIBLE
            }
        } else {
            // The toggles become INVISIBLE so they keep their space, while the sections become
            // GONE; every section is reset here because holders are reused from earlier binds.
            binding.viewToggle?.visibility = View.INVISIBLE
            binding.textToggle?.visibility = View.INVISIBLE
            binding.experienceTv?.visibility = View.GONE
            binding.doctorOfficeContainer?.visibility = View.GONE
            binding.divider2?.visibility = View.GONE
            binding.doctorEducationContainer?.visibility = View.GONE
        }
    }

    fun onDoctorClick() {
        doctorCardClickListener?.onDoctorCardClicked(doctor, DoctorViewTypes.BINTAN_DOCTOR_VIEW)
    }

    fun toggleCollapsed() {
        // With no doctor bound nothing flips, and updateExpandState shows the card expanded.
        this.doctor?.toggleCollapsedState()
        updateExpandState(this.doctor)
    }
}
