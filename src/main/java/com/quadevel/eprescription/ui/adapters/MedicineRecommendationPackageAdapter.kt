/*
 * Shows prescription recommendations as RecyclerView rows, one per entry whose productType is
 * "package" or "product", and each row holds a nested list driven by a fresh
 * MedicineRecommendationAdapter. setData stores the entries, the benefit map and the
 * mini-consultation flag, then refreshes the list. getItemCount rebuilds the filtered list that
 * binding and click handling index into. The prescription actor from PrescriptionConfig picks the
 * patient or doctor layout when rows are created and bound. Each holder first stores its own
 * binding in the adapter's shared fields, so bindProductList and hidePatientTags change the row
 * being bound, and all clicks reach the single listener.
 */
package com.quadevel.eprescription.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.androidcommons.R
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.databinding.ItemMedicineRecommendationDoctorPackageBinding
import com.quadevel.eprescription.databinding.ItemMedicineRecommendationPatientPackageBinding
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.model.PrescriptionRecord
import com.quadevel.eprescription.util.MixpanelUtils
import com.quadevel.eprescription.util.filterPackageProductsByPackageId
import com.quadevel.eprescription.util.filterProductEntries

class MedicineRecommendationPackageAdapter(
    private val context: Context?
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * Raw entries from setData, including types that get no row; null makes getItemCount return 0.
     */
    private var dataList: List<PrescriptionInfo>? = null
    /**
     * Keyed by packageId, as the lookup in bindPatientInfo shows; only patient package rows read
     * it.
     */
    private var digitalClinicBenefit: Map<String, List<PrescriptionRecord.DigitalClinicBenefit>>? =
        null
    private var clickListener: DCOnRecommendationClickListener? = null
    /**
     * Shared by all patient holders; it points at whichever row was created or bound most
     * recently, and bindProductList and hidePatientTags act on it.
     */
    private var patientBinding: ItemMedicineRecommendationPatientPackageBinding? = null
    private var doctorBinding: ItemMedicineRecommendationDoctorPackageBinding? = null
    /**
     * Stored from setData, where null becomes false; it is also passed to every nested adapter.
     */
    private var isminiconsultation: Boolean = false

    /**
     * Rebuilt on every getItemCount call. For example, entries typed package, other, product give
     * two rows, and row 1 is the product entry.
     */
    private var filteredPackageOtherProductList: List<PrescriptionInfo> = mutableListOf()

    /**
     * Besides counting, this call refreshes filteredPackageOtherProductList. RecyclerView calls it
     * before binding, so positions follow the latest dataList.
     */
    override fun getItemCount(): Int {
        dataList?.let { data ->
            filteredPackageOtherProductList =
                data.filter { it.productType == "package" || it.productType == "product" }
            return filteredPackageOtherProductList.size
        }
        return 0
    }

    /**
     * Create a custom interface to listen to the click event of the user.
     */
    interface DCOnRecommendationClickListener {
        fun onRecommendationClick(
            position: Int,
            prescriptionInfo: PrescriptionInfo
        )
    }

    /**
     * Set custom click listener for user
     */
    fun setClickListener(clickListener: DCOnRecommendationClickListener?) {
        this.clickListener = clickListener
    }

    /**
     * Create the view holder for the current prescription actor.
     */
    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val actor = PrescriptionConfig.instance.prescriptionActor
        // An actor whose actor field is 0 gets the patient layout; a missing actor or any other
        // value gets the doctor layout.
        return if (actor != null && actor.actor == 0) {
            patientBinding = ItemMedicineRecommendationPatientPackageBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            MedicineRecommendationViewHolder(patientBinding!!)
        } else {
            doctorBinding = ItemMedicineRecommendationDoctorPackageBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
            MedicineRecommendationForDoctorViewHolder(doctorBinding!!)
        }
    }

    /**
     * Bind medicine item.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int
    ) {
        // Skips positions past the filtered list instead of indexing out of range.
        if (position < filteredPackageOtherProductList.size) {
            val actor = PrescriptionConfig.instance.prescriptionActor
            // The same actor test runs again here. A patient holder bound while the actor is not 0
            // is left unbound, and a doctor holder is bound as a doctor row whatever the actor is.
            if (actor != null && actor.actor == 0 && holder is MedicineRecommendationViewHolder) {
                holder.bindPatientInfo(filteredPackageOtherProductList[position], position)
            } else if (holder is MedicineRecommendationForDoctorViewHolder) {
                holder.bindDoctorInfo(filteredPackageOtherProductList[position])
            }
        }
    }

    /**
     * Method to set data.
     * @param dataList: List of medicine.
     */
    fun setData(
        dataList: List<PrescriptionInfo>?,
        digitalClinicBenefit: Map<String, List<PrescriptionRecord.DigitalClinicBenefit>>?,
        isMiniConsultation: Boolean?
    ) {
        this.dataList = dataList
        this.digitalClinicBenefit = digitalClinicBenefit
        this.isminiconsultation = isMiniConsultation ?: false
        // Triggers getItemCount again, which rebuilds the filtered list from the new dataList.
        notifyDataSetChanged()
    }

    /**
     * View holder class for recommendation
     */
    inner class MedicineRecommendationViewHolder(private val patientBinding: ItemMedicineRecommendationPatientPackageBinding) :
        RecyclerView.ViewHolder(patientBinding.root), View.OnClickListener {
        init {
            // Handles whole-row clicks until bindPatientInfo replaces this listener with its own
            // lambda.
            itemView.setOnClickListener(this)
        }

        fun bindPatientInfo(
            prescriptionInfo: PrescriptionInfo,
            position: Int
        ) {
            // Must come first, so that bindProductList and hidePatientTags target this row and not
            // one bound earlier.
            this@MedicineRecommendationPackageAdapter.patientBinding = patientBinding
            // Branch order matters: the mini-consultation product case must be tested before the
            // plain product case, because both match "product".
            when {
                prescriptionInfo.productType == "package" -> {
                    // Resets visibility and padding on every bind, because recycled views may
                    // still hold values from a product row.
                    patientBinding?.dcTvPackageName?.visibility = View.VISIBLE
                    patientBinding?.rvMedicineRecommendationWithPackage?.visibility = View.VISIBLE
                    patientBinding?.divider?.visibility = View.VISIBLE
                    patientBinding?.viewPackageConnector?.visibility = View.GONE
                    patientBinding?.rvMedicineRecommendationWithPackage?.setPadding(0, 0, 0, 0)
                    patientBinding?.dcTvPackageName?.text = prescriptionInfo.productName
                    val filteredList = dataList?.let { list ->
                        list.filterPackageProductsByPackageId(prescriptionInfo.productId)
                    }
                    bindProductList(filteredList)
                    // Flattens the benefits of every package, so the tag shows if any package has
                    // a benefit, even one that is not this row's. For example, {"A": [], "B": [x]}
                    // gives [x], and the tag is visible.
                    val benefitList = digitalClinicBenefit?.values?.flatMap { it.orEmpty() }
                    patientBinding?.dcBenefitDigitalErxInfoTag?.visibility =
                        if (benefitList.isNullOrEmpty()) View.GONE else View.VISIBLE
                    if (!benefitList.isNullOrEmpty()) {
                        var text = emptyList<String>()
                        filteredList?.forEach { productInfo ->
                            val packageId = productInfo.packageId
                            val benefits = digitalClinicBenefit?.get(packageId)
                            text = benefits?.map { it.name ?: "" } ?: emptyList()
                            benefits?.forEach { benefit ->
                                val value = benefit.duration?.value
                                val localizedUnit =
                                    MixpanelUtils.getInstance().localizeTimeUnit(benefit.duration?.unit, context)
                                val benefitName = benefit.name
                            }
                        }
                        patientBinding?.dcBenefitInfoTagText?.text =
                            context?.getString(R.string.dc_benefit_banner_body_expanded_text)
                    }
                }

                prescriptionInfo.productType == "product" && isminiconsultation -> {
                    // The heading only appears when the data also holds a package entry, which
                    // sets the other items apart from packages.
                    patientBinding?.dcTvPackageName?.visibility =
                        if (dataList?.any { it.productType == "package" } == true) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    patientBinding?.dcTvPackageName?.text =
                        context?.getString(com.quadevel.eprescription.R.string.dc_other_item)
                    patientBinding?.viewPackageConnector?.visibility = View.GONE
                    patientBinding?.rvMedicineRecommendationWithPackage?.setPadding(0, 0, 0, 0)
                    // In mini-consultation mode each product row nests just its own entry.
                    val medicines = listOf(prescriptionInfo).filterProductEntries()
                    bindProductList(medicines)
                    // Hides the benefit tag and divider, which a package row previously bound to
                    // this recycled view may have left visible.
                    hidePatientTags()
                }

                prescriptionInfo.productType == "product" -> {
                    patientBinding?.dcTvPackageName?.visibility =
                        if (dataList?.any { it.productType == "package" } == true) {
                            View.VISIBLE
                        } else {
                            View.GONE
                        }
                    patientBinding?.dcTvPackageName?.text =
                        context?.getString(com.quadevel.eprescription.R.string.dc_other_item)
                    patientBinding?.viewPackageConnector?.visibility = View.GONE
                    patientBinding?.rvMedicineRecommendationWithPackage?.setPadding(0, 0, 0, 0)
                    // Outside mini-consultation, every product row nests the filterProductEntries
                    // result of the whole dataList, so two product rows get the same list.
                    val otherProductList = dataList?.let {
                        it.filterProductEntries()
                    }
                    bindProductList(otherProductList)
                    hidePatientTags()
                }
            }
            // Replaces the listener set in init, and reports absoluteAdapterPosition together with
            // this row's entry.
            patientBinding?.root?.setOnClickListener { _ ->
                clickListener?.onRecommendationClick(absoluteAdapterPosition, prescriptionInfo)
            }
        }

        override fun onClick(view: View) {
            clickListener?.let { listener ->
                val position = bindingAdapterPosition

                // NO_POSITION means the holder is not currently placed, for example during a
                // pending layout, so the click is dropped.
                if (position != RecyclerView.NO_POSITION) {
                    // Notify the user with click event
                    dataList?.let {
                        listener.onRecommendationClick(position, filteredPackageOtherProductList[position])
                    }
                }
            }
        }
    }

    inner class MedicineRecommendationForDoctorViewHolder(private val doctorBinding: ItemMedicineRecommendationDoctorPackageBinding) :
        RecyclerView.ViewHolder(doctorBinding.root),
        View.OnClickListener {
        init {
            itemView.setOnClickListener(this)
        }

        override fun onClick(view: View) {
            clickListener?.let { listener ->
                val position = bindingAdapterPosition

                if (position != RecyclerView.NO_POSITION) {
                    // Notify the user with click event
                    dataList?.let {
                        listener.onRecommendationClick(position, filteredPackageOtherProductList[position])
                    }
                }
            }
        }

        fun bindDoctorInfo(prescriptionInfo: PrescriptionInfo) {
            // Must precede bindProductList, which reads the adapter-level doctorBinding.
            this@MedicineRecommendationPackageAdapter.doctorBinding = doctorBinding
            // Package rows show a header with name, quantity and selling unit, plus a connector,
            // and the nested list is indented by margin_28dp.
            if (prescriptionInfo.productType == "package") {
                doctorBinding?.layoutMedicinePackageView?.root?.visibility = View.VISIBLE
                doctorBinding?.viewPackageConnector?.visibility = View.VISIBLE
                doctorBinding?.root?.resources?.getDimension(R.dimen.margin_28dp)?.let { indent ->
                    doctorBinding?.rvMedicineRecommendationWithSubProducts?.setPadding(indent.toInt(), 0, 0, 0)
                }
                doctorBinding?.layoutMedicinePackageView?.tvProductName?.text = prescriptionInfo.productName
                doctorBinding?.layoutMedicinePackageView?.tvMedicineTotalQuantity?.text =
                    prescriptionInfo.quantity.toString()
                doctorBinding?.layoutMedicinePackageView?.tvMedicineSellingUnit?.text = prescriptionInfo.sellingUnit
                val filteredList = dataList?.let { list ->
                    list.filterPackageProductsByPackageId(prescriptionInfo.productId)
                }
                bindProductList(filteredList)
            } else if (prescriptionInfo.productType == "product" && isminiconsultation) {
                // Clears the package header, connector and indent that a recycled package row may
                // have left behind.
                doctorBinding?.layoutMedicinePackageView?.root?.visibility = View.GONE
                doctorBinding?.viewPackageConnector?.visibility = View.GONE
                doctorBinding?.rvMedicineRecommendationWithSubProducts?.setPadding(0, 0, 0, 0)
                val otherProductList = listOf(prescriptionInfo).filterProductEntries()
                bindProductList(otherProductList, prescriptionInfo.productType)
            } else if (prescriptionInfo.productType == "product") {
                doctorBinding?.layoutMedicinePackageView?.root?.visibility = View.GONE
                doctorBinding?.viewPackageConnector?.visibility = View.GONE
                doctorBinding?.rvMedicineRecommendationWithSubProducts?.setPadding(0, 0, 0, 0)
                val otherProductList = dataList?.let {
                    it.filterProductEntries()
                }
                bindProductList(otherProductList, prescriptionInfo.productType)
            }

            // Runs after bindProductList and overrides the divider it set. With three rows, size -
            // 1 is 2, so rows 0 and 1 show it and row 2 hides it.
            doctorBinding?.divider?.visibility =
                if (absoluteAdapterPosition >= filteredPackageOtherProductList.size - 1) View.GONE else View.VISIBLE // Hide divider for last item
            doctorBinding?.root?.setOnClickListener { _ ->
                clickListener?.onRecommendationClick(absoluteAdapterPosition, prescriptionInfo)
            }
        }
    }

    /**
     * Builds a new nested adapter on every bind and replaces the view's adapter and layout
     * manager.
     */
    private fun setupRecyclerView(
        view: RecyclerView?,
        filteredList: List<PrescriptionInfo>?
    ) {
        val prescriptionRecommendationDrugAdapter = context?.let {
            // A null context gives no adapter, so the nested view's adapter is set to null and its
            // list stays empty.
            MedicineRecommendationAdapter(it, isminiconsultation, true, false)
        }
        filteredList?.let {
            prescriptionRecommendationDrugAdapter?.submitData(filteredList)
        }

        // Nested clicks reach the outer listener with the position inside the nested list, not the
        // outer row position.
        prescriptionRecommendationDrugAdapter?.setClickListener { position, prescriptionInfo ->
            clickListener?.onRecommendationClick(position, prescriptionInfo)
        }

        view?.adapter = prescriptionRecommendationDrugAdapter
        view?.layoutManager = LinearLayoutManager(context)
    }

    /**
     * Acts on the shared patientBinding, so it must be called after the holder has assigned it.
     */
    private fun hidePatientTags() {
        patientBinding?.apply {
            dcBenefitDigitalErxInfoTag.visibility = View.GONE
            divider.visibility = View.GONE
        }
    }

    private fun bindProductList(products: List<PrescriptionInfo>?, productType: String? = null) {
        val actor = PrescriptionConfig.instance.prescriptionActor
        // Repeats the actor test from onCreateViewHolder to pick the binding whose nested list
        // gets filled.
        if (actor != null && actor.actor == 0) {
            setupRecyclerView(patientBinding?.rvMedicineRecommendationWithPackage, products)
        } else {
            // The doctor's divider is hidden only for package entries
            doctorBinding?.divider?.visibility = if (productType?.equals("package", ignoreCase = true) != true) View.VISIBLE else View.GONE
            // Any productType other than "package", including null, leaves the doctor divider
            // visible before setupRecyclerView runs.
            setupRecyclerView(doctorBinding?.rvMedicineRecommendationWithSubProducts, products)
        }
    }
}
