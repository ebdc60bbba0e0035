/*
 * Feeds doctor search results into a RecyclerView from one backing list that clearDoctors and
 * appendDoctors keep in sync with change notifications. Each Doctor's viewType picks its row type.
 * Specialist rows use a holder defined here, and every other row is handed to DoctorViewHolder.
 * When holders are created, the layout depends on whether the app is the midwife package. Clicks
 * on specialist rows are reported to the shared DoctorCardClickListener.
 */
package com.quadevel.eprescription.presentation.search

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.eprescription.databinding.ItemBidanReferSpecialistBinding
import com.quadevel.eprescription.databinding.ItemDoctorSearchBidanBinding
import com.quadevel.eprescription.databinding.ItemDoctorSearchBinding
import com.quadevel.eprescription.databinding.ItemReferSpecialistBinding
import com.quadevel.eprescription.domain.model.Doctor
import com.quadevel.eprescription.interfaces.DoctorCardClickListener
import com.quadevel.eprescription.presentation.search.bindAdapter.DoctorReferCardBindAdapter
import com.quadevel.eprescription.presentation.search.bindAdapter.ItemReferBidanAdapter
import com.quadevel.eprescription.util.isMidwifeAppPackage
import timber.log.Timber

class DoctorSearchAdapter(
    private val mContext: Context,
    private val doctorCardClickListener: DoctorCardClickListener,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Read by item count, view type and binding, so all three see the same data. appendDoctors may
     * replace the instance with a fresh copy when it is empty.
     */
    private var doctorsList: MutableList<Doctor> = ArrayList()
    private var speciality: String = ""
    private var isSpecialityClicked = false
    private var searchText: String = ""

    override fun getItemCount(): Int = doctorsList.size

    /**
     * A position outside the list, or a viewType other than the two mapped ones, logs a warning
     * and yields VIEW_TYPE_NONE.
     */
    override fun getItemViewType(position: Int): Int {
        val doctor = doctorsList.getOrNull(position)
        if (doctor == null) {
            Timber.tag("DoctorsAdapter").w(
                "No item found at position: $position, list size: ${doctorsList.size}",
            )
            return VIEW_TYPE_NONE
        }
        return when (doctor.viewType) {
            DoctorViewTypes.BINTAN_DOCTOR_VIEW -> VIEW_TYPE_BINTAN_DOCTOR_VIEW
            DoctorViewTypes.SPECIALIST_VIEW -> VIEW_TYPE_SPECIALIST_VIEW
            else -> VIEW_TYPE_NONE
        }
    }

    fun clearDoctors() {
        doctorsList.clear()
        notifyDataSetChanged()
    }

    /**
     * Null input is ignored. With items present, only the appended range is announced. For
     * example, 10 existing plus 5 new notifies an insertion of 5 starting at position 10. An empty
     * list is instead replaced by a copy of the input and fully refreshed.
     */
    fun appendDoctors(doctors: List<Doctor>?) {
        if (doctors != null) {
            if (!doctorsList.isEmpty()) {
                val currentListSize = doctorsList.size
                doctorsList.addAll(doctors)
                notifyItemRangeInserted(currentListSize, doctors.size)
            } else {
                doctorsList = ArrayList(doctors)
                notifyDataSetChanged()
            }
        }
    }

    fun setSpeciality(speciality: String) {
        this.speciality = speciality
    }

    fun setSpecialityClicked(specialityClicked: Boolean) {
        isSpecialityClicked = specialityClicked
    }

    override fun onBindViewHolder(
        viewHolder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        // Guarded like getItemViewType, so a stale position only logs and leaves the holder
        // unbound instead of throwing.
        val item = doctorsList.getOrNull(position)
        if (item == null) {
            Timber.tag("DoctorsAdapter").w(
                "No item found at position: $position, list size: ${doctorsList.size}",
            )
            return
        }

        // Binding dispatches on the holder class, not the view type, and any other holder class is
        // left unbound.
        if (viewHolder is SpecialistViewHolder) {
            val itemReferSpecialistBinding = viewHolder
            itemReferSpecialistBinding.bindDoctor(item)
        } else if (viewHolder is DoctorViewHolder) {
            val itemBintanBinding = viewHolder
            itemBintanBinding.bind(item)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        // Only the specialist type gets the refer layout. Every other value, including
        // VIEW_TYPE_NONE, falls through to the doctor card.
        if (viewType == VIEW_TYPE_SPECIALIST_VIEW) {
            val itemReferSpecialistBinding =
                if (isMidwifeAppPackage(parent.context)) {
                    ItemReferBidanAdapter(
                        null, ItemBidanReferSpecialistBinding.inflate(
                            LayoutInflater.from(parent.context),
                            parent,
                            false,
                        ),
                    )
                } else {
                    ItemReferBidanAdapter(
                        ItemReferSpecialistBinding.inflate(
                            LayoutInflater.from(parent.context),
                            parent,
                            false,
                        ),
                        null,
                    )
                }

            return SpecialistViewHolder(itemReferSpecialistBinding)
        } else {
            val itemBintanBinding =
                if (isMidwifeAppPackage(parent.context)) {
                    // Same split as the specialist row: the midwife binding goes in the second
                    // slot, and the standard binding goes in the first.
                    DoctorReferCardBindAdapter(
                        null, ItemDoctorSearchBidanBinding
                            .inflate(
                                LayoutInflater.from(parent.context),
                                parent,
                                false,
                            ),
                    )
                } else {
                    DoctorReferCardBindAdapter(
                        ItemDoctorSearchBinding
                            .inflate(LayoutInflater.from(parent.context), parent, false),
                        null,
                    )
                }

            return DoctorViewHolder(itemBintanBinding, doctorCardClickListener)
        }
    }

    inner class SpecialistViewHolder(
        private val itemReferSpecialistBinding: ItemReferBidanAdapter,
    ) : RecyclerView.ViewHolder(requireNotNull(itemReferSpecialistBinding.root)) {
        private var doctor: Doctor? = null

        init {
            // Set once per holder, the listener reads whichever doctor was bound most recently, so
            // a recycled holder reports its current item. If btRefer is null, the row has no refer
            // click.
            itemReferSpecialistBinding.btRefer?.setOnClickListener { this.notifySpecialistSelected() }
        }

        fun bindDoctor(doctor: Doctor) {
            this.doctor = doctor
            // The label is firstName prefixed with "Any ", so a firstName of "A" renders as "Any
            // A".
            showName("Any " + doctor.firstName)
        }

        fun notifySpecialistSelected() {
            // A click before any bindDoctor call is ignored instead of reaching the listener.
            if (doctor != null) {
                doctorCardClickListener.onDoctorCardClicked(
                    doctor!!,
                    DoctorViewTypes.SPECIALIST_VIEW,
                )
            }
        }

        fun showName(name: String) {
            itemReferSpecialistBinding.tvSpeciality?.text = name
        }
    }

    companion object {
        /**
         * Internal view-type codes, mapped from DoctorViewTypes in getItemViewType and read back
         * in onCreateViewHolder.
         */
        private const val VIEW_TYPE_BINTAN_DOCTOR_VIEW = 1
        private const val VIEW_TYPE_SPECIALIST_VIEW = 2
        private const val VIEW_TYPE_NONE = 3
    }
}
