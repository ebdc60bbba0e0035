/*
 * Shows a list of MedicalRecommendation entries in a RecyclerView, one row per entry, all using
 * the patient item layout. onCreateViewHolder inflates that layout and wraps it in a
 * MedicineRecommendationViewHolder, which looks up the row's views once. onBindViewHolder takes
 * the entry at the given position and hands it to bindPrescriptionInfo, which fills in the text
 * and decides which sub-rows stay visible. Both the item count and each bind read the list given
 * to the constructor, and a null list shows no rows.
 */
package com.quadevel.eprescription.consulthistory.ui

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.RecyclerView

import com.quadevel.eprescription.databinding.ItemMedicineRecommendationBinding
import com.quadevel.eprescription.databinding.ItemMedicineRecommendationPatientBinding
import com.quadevel.eprescription.network.model.MedicalRecommendation

class PrescriptionNotesAdapter(
    private var dataList: MutableList<MedicalRecommendation>?
) : RecyclerView.Adapter<PrescriptionNotesAdapter.MedicineRecommendationViewHolder>() {
    private var binding: ItemMedicineRecommendationBinding? = null
    /**
     * Each onCreateViewHolder call overwrites this, so it only ever points at the most recently
     * inflated row.
     */
    private var patientBinding: ItemMedicineRecommendationPatientBinding? = null
    private var context: Context? = null
    private var isFromDoctorApp: Boolean = false
    private var fromMC: Boolean = false
    private var dosageUnitLayout: LinearLayout? = null
    private var timeLayout: LinearLayout? = null
    private var tvDosageRxMc: TextView? = null

    /**
     * The binding must not be null: the !! on its root throws a NullPointerException while the
     * holder is being built.
     */
    class MedicineRecommendationViewHolder(binding: ItemMedicineRecommendationPatientBinding?) :
        RecyclerView.ViewHolder(binding?.root!!),
        View.OnClickListener {
        interface OnRecommendationClickListener

        private var divider: View? = null
        private var iv_product_detail: View? = null
        private var llNotesContainer: LinearLayout
        private var tvTime: TextView
        private var tvMedicineConsumeTime: TextView
        private var tvMedicineDosageUnit: TextView
        private var tvMedicineDosageValue: TextView
        private var tvMedicineFreqValue: TextView
        private var tvNotes: TextView
        private var tvMedicineTotalQuantity: TextView
        private var tvMedicineSellingUnit: TextView
        private var tvMedicineName: TextView
        private var tvDosageRxMc: TextView? = null
        private var dosageUnitLayout: LinearLayout? = null
        private var timeLayout: LinearLayout? = null
        /**
         * Saves the name view's start, top, end and bottom compound drawables as inflated, so a
         * later bind can put them back after an earlier bind cleared them.
         */
        private val productNameDrawables = binding!!.tvProductName.compoundDrawablesRelative


        /**
         * Looks up every view once, when the holder is created, so each bind only sets values and
         * visibility.
         */
        init {
            itemView.setOnClickListener(this)
            this.divider = binding?.divider
            this.llNotesContainer = binding?.notesContainer!!
            this.tvTime = binding.tvTime
            this.tvMedicineConsumeTime = binding.tvMedicineConsumeTime
            this.tvMedicineDosageUnit = binding.tvMedicineDosageUnit
            this.tvMedicineDosageValue = binding.tvMedicineDosageValue
            this.tvMedicineFreqValue = binding.tvMedicineFreqValue
            this.tvNotes = binding.tvNotes
            this.tvMedicineTotalQuantity = binding.tvMedicineTotalQuantity
            this.tvMedicineSellingUnit = binding.tvMedicineSellingUnit
            this.tvMedicineName = binding.tvProductName
            this.tvDosageRxMc = binding.tvDosageRxMc
            this.dosageUnitLayout = binding.dosageUnitLayout
            this.timeLayout = binding.layoutTime
        }

        override fun onClick(view: View) {
        }

        /**
         * Holders are reused, so each field below sets its views again on every bind. A dosageRx
         * hides the dosage unit, time and meal rows; without one they are shown, and the checks
         * further down hide those that have no value.
         */
        fun bindPrescriptionInfo(prescriptionInfo: MedicalRecommendation, position: Int) {
            // A null productId, or one starting with "EPS", clears the name's compound drawables.
            // Any other id restores the drawables the view had when the holder was built.
            prescriptionInfo.productId?.let {
                if (it.startsWith("EPS")) {
                    tvMedicineName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0,0)
                } else {
                    tvMedicineName.setCompoundDrawablesRelative(
                        productNameDrawables[0], productNameDrawables[1],
                        productNameDrawables[2], productNameDrawables[3]
                    )
                }
            } ?: tvMedicineName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)

            // An empty dosageRx still counts as present. Its own text view is hidden, and the
            // unit, time and meal rows are hidden too, so the row shows neither dosage form.
            prescriptionInfo.dosageRx?.let {
                if (it.isEmpty()) tvDosageRxMc?.visibility = View.GONE
                 else {
                     tvDosageRxMc?.text = it
                     tvDosageRxMc?.visibility = View.VISIBLE
                }
                dosageUnitLayout?.visibility = View.GONE
                timeLayout?.visibility = View.GONE
                tvMedicineConsumeTime.visibility = View.GONE

            } ?: run {
                tvDosageRxMc?.visibility = View.GONE
                dosageUnitLayout?.visibility = View.VISIBLE
                timeLayout?.visibility = View.VISIBLE
                tvMedicineConsumeTime.visibility = View.VISIBLE
            }

            tvMedicineName.setText(prescriptionInfo.productName)
            tvMedicineTotalQuantity.setText(prescriptionInfo.quantity.toString())
            tvMedicineSellingUnit.setText(prescriptionInfo.sellingUnit)

            // The frequency and the dosage value share dosageUnitLayout, so if either is missing
            // or zero the whole layout is hidden. For example, frequency 2 with dosage 0.0 hides
            // both. These checks only ever hide views, so they cannot re-show anything the
            // dosageRx branch above hid.
            if (prescriptionInfo.frequencyValue==null ||
                prescriptionInfo.frequencyValue==0
                ) {
                dosageUnitLayout?.visibility = View.GONE
            }else{
                tvMedicineFreqValue.setText(prescriptionInfo.frequencyValue.toString())
            }
            if (prescriptionInfo.dosageQuantityValue==null
            ) {
                dosageUnitLayout?.visibility = View.GONE
            }else if(prescriptionInfo.dosageQuantityValue==0.0){
                dosageUnitLayout?.visibility = View.GONE
            }else{
                // The value is a Double, so a dose of 2 is shown as " X 2.0" and a dose of 1.5 as
                // " X 1.5".
                tvMedicineDosageValue.setText(" X ${prescriptionInfo.dosageQuantityValue}")
            }
            // The unit gets one space on each side, and a null unit leaves just two spaces. This
            // text is set even when its layout was hidden above.
            tvMedicineDosageUnit.setText(" "+(prescriptionInfo.dosageQuantityUnit?:"")+" ")
            // Null or empty time labels hide the time row. Otherwise the labels are shown exactly
            // as given.
            if (prescriptionInfo.frequencyTimeLabels.isNullOrEmpty()) {
                timeLayout?.visibility = View.GONE
            }else{
                tvTime.setText(prescriptionInfo.frequencyTimeLabels)
            }
            if (prescriptionInfo.frequencyMealLabels.isNullOrEmpty()) {
                tvMedicineConsumeTime?.visibility = View.GONE
            }else{
                tvMedicineConsumeTime.setText(prescriptionInfo.frequencyMealLabels)
            }
            // Only null hides the notes. An empty comments string still shows the container, with
            // blank text.
            if (prescriptionInfo.comments != null) {
                llNotesContainer.setVisibility(View.VISIBLE)
                tvNotes.setText(prescriptionInfo.comments)
            } else {
                llNotesContainer.setVisibility(View.GONE)
            }
        }
    }

    /**
     * A null list reports zero items, so RecyclerView never calls onBindViewHolder and never
     * reaches its !! on the list.
     */
    override fun getItemCount(): Int {
        return if (dataList == null) 0 else dataList!!.size
    }

    override fun onBindViewHolder(holder: MedicineRecommendationViewHolder, position: Int) {
        // RecyclerView passes positions from 0 up to getItemCount minus one, so the list is
        // non-null and the index is in range here.
        val recommendation = dataList!!.get(position)
        holder.bindPrescriptionInfo(recommendation, position)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup, viewType: Int
    ): MedicineRecommendationViewHolder {
        // Every row uses the patient layout whatever the viewType is.
        patientBinding = ItemMedicineRecommendationPatientBinding.inflate(
            LayoutInflater.from(parent.context),
            parent, false
        )
        return MedicineRecommendationViewHolder(patientBinding!!)
    }

}
