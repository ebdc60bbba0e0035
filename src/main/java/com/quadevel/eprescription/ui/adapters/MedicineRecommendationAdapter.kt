/*
 * Shows prescription items in a RecyclerView, nesting each package's sub-products in an inner list
 * under a package row. submitData attaches sub-products to each package item, drops the
 * package_product rows owned by a listed package, and stores the result in dataList.
 * getItemViewType then decides package or product rows. onCreateViewHolder picks patient or doctor
 * layouts from PrescriptionConfig's actor and records the choice in isFromDoctorApp, which product
 * holders read when built and bound. Row clicks report the adapter position and the dataList item,
 * and clicks inside a nested list are forwarded with the enclosing package's position.
 */
package com.quadevel.eprescription.ui.adapters

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.R
import com.quadevel.eprescription.databinding.ItemMedicineRecommendationBinding
import com.quadevel.eprescription.databinding.ItemMedicineRecommendationDoctorPackageBinding
import com.quadevel.eprescription.databinding.ItemMedicineRecommendationPatientBinding
import com.quadevel.eprescription.databinding.ItemMedicineRecommendationPatientPackageBinding
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.util.filterPackageProductsByPackageId

/**
 * The constructor flags are passed unchanged to every nested child adapter. In this class,
 * fromDigitalCLinic hides product dividers and isProductRecommendation hides the medicine icon.
 */
class MedicineRecommendationAdapter(
    private val context: Context,
    private val fromMC: Boolean,
    private val fromDigitalCLinic: Boolean,
    private val isFromValidation: Boolean,
    private val isProductRecommendation: Boolean = false,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Holds only the most recently inflated doctor product binding and is overwritten on each
     * creation. Every holder keeps its own view references, so rows never read this field.
     */
    private var binding: ItemMedicineRecommendationBinding? = null
    private var patientBinding: ItemMedicineRecommendationPatientBinding? = null
    /**
     * Stays null until submitData runs, so getItemCount reports 0 and binding returns early.
     */
    private var dataList: List<PrescriptionInfo>? = null
    /**
     * Set from the actor in onCreateViewHolder and stays false until the first holder is created.
     * Holder constructors and bind read it, so it must be assigned before a holder is built.
     */
    private var isFromDoctorApp = false
    /**
     * While this is null, invokeClickListener does nothing and clicks are dropped.
     */
    private var clickListener: OnRecommendationClickListener? = null

    /**
     * Being a fun interface lets callers pass a Kotlin lambda, as bindPackage does for its child
     * adapter.
     */
    fun interface OnRecommendationClickListener {
        fun onItemClick(
            position: Int,
            info: PrescriptionInfo,
        )
    }

    fun setClickListener(listener: OnRecommendationClickListener) {
        clickListener = listener
    }

    private fun invokeClickListener(
        position: Int,
        info: PrescriptionInfo,
    ) {
        clickListener?.onItemClick(position, info)
    }

    /**
     * An item counts as a package only if its productType equals "package" ignoring case and its
     * subProducts is non-empty. A package with no sub-products, or a position outside the list,
     * falls back to the product row.
     */
    override fun getItemViewType(position: Int): Int {
        val item = dataList?.getOrNull(position)
        return if (item?.productType?.equals("package", ignoreCase = true) == true &&
            !item?.subProducts.isNullOrEmpty()
        ) {
            VIEW_TYPE_PACKAGE
        } else {
            VIEW_TYPE_PRODUCT
        }
    }

    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
    ) {
        // Positions past the end of dataList bind nothing.
        val item = dataList?.getOrNull(position) ?: return
        when (holder) {
            is MedicineRecommendationViewHolder -> holder.bind(item, position)
            is PackageViewHolder -> holder.bindPackage(item, position)
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): RecyclerView.ViewHolder {
        val config = PrescriptionConfig.instance
        val actor = config.prescriptionActor
        // Actor value 0 marks the patient side
        val isPatient = actor?.actor == 0
        // A null actor makes isPatient false, so doctor layouts are used. The flag is adapter-wide
        // and is set before the holder constructor below reads it.
        isFromDoctorApp = !isPatient

        // Four layouts are possible: patient or doctor, each as a package or a product row.
        return if (viewType == VIEW_TYPE_PACKAGE) {
            if (isPatient) {
                val binding =
                    ItemMedicineRecommendationPatientPackageBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false,
                    )
                PackageViewHolder(binding)
            } else {
                val binding =
                    ItemMedicineRecommendationDoctorPackageBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false,
                    )
                PackageViewHolder(binding)
            }
        } else {
            if (isPatient) {
                patientBinding =
                    ItemMedicineRecommendationPatientBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false,
                    )
                MedicineRecommendationViewHolder(patientBinding!!)
            } else {
                binding =
                    ItemMedicineRecommendationBinding.inflate(
                        LayoutInflater.from(parent.context),
                        parent,
                        false,
                    )
                MedicineRecommendationViewHolder(binding!!)
            }
        }
    }

    override fun getItemCount(): Int = dataList?.size ?: 0

    /**
     * Worked example: for [P package id A, X package_product packageId A, Y package_product
     * packageId B, Z product], P gets its sub-products, X is dropped, and Y stays because no
     * package B is listed. The result is [P, Y, Z]. The items in the passed list are changed in
     * place.
     */
    fun submitData(list: List<PrescriptionInfo>) {
        // Packages with a null productId add nothing to the set, so their package_product rows are
        // never removed.
        val packageProductIds =
            list
                .filter { it.productType.equals("package", true) }
                .mapNotNull { it.productId }
                .toSet()

        list.forEach { item ->
            if (item.productType.equals("package", true)) {
                // subProducts is replaced on every call, so resubmitting the same items does not
                // pile up children.
                item.subProducts = list.filterPackageProductsByPackageId(item.productId)
            }
        }

        val filtered =
            list.filterNot {
                it.productType.equals("package_product", true) &&
                    it.packageId in packageProductIds
            }

        this.dataList = filtered
        // Every row is rebound, because the list may have changed in size and in view types.
        notifyDataSetChanged()
    }

    /**
     * Exactly one of the two bindings is non-null, chosen by the constructor used. That means only
     * one of the apply blocks in bindPackage runs.
     */
    inner class PackageViewHolder : RecyclerView.ViewHolder, View.OnClickListener {
        private var patientPackageBinding: ItemMedicineRecommendationPatientPackageBinding? = null
        private var doctorPackageBinding: ItemMedicineRecommendationDoctorPackageBinding? = null

        constructor(binding: ItemMedicineRecommendationPatientPackageBinding) : super(binding.root) {
            patientPackageBinding = binding
            itemView.setOnClickListener(this)
        }

        constructor(binding: ItemMedicineRecommendationDoctorPackageBinding) : super(binding.root) {
            doctorPackageBinding = binding
            itemView.setOnClickListener(this)
        }

        /**
         * A new child adapter is built on every bind. It receives the package's sub-products
         * through submitData and creates its own holders, so it reads the actor again.
         */
        fun bindPackage(
            pkg: PrescriptionInfo,
            position: Int,
        ) {
            val subList = pkg.subProducts ?: emptyList()

            val childAdapter =
                MedicineRecommendationAdapter(
                    context,
                    fromMC,
                    fromDigitalCLinic,
                    isFromValidation,
                    isProductRecommendation,
                )
            // The child's own position is ignored. The outer listener gets this package's position
            // together with the clicked sub-product's info.
            childAdapter.setClickListener { childPosition, childInfo ->
                this@MedicineRecommendationAdapter.invokeClickListener(position, childInfo)
            }
            childAdapter.submitData(subList)

            // Example: with itemCount 3, position 2 is last, so its divider is hidden.
            val isLastItem =
                position == this@MedicineRecommendationAdapter.itemCount -
                    1
            // The indent is used only in the doctor layout, as left padding on the nested list.
            val indentPx = context.resources.getDimension(com.quadevel.androidcommons.R.dimen.margin_28dp).toInt()

            doctorPackageBinding?.apply {
                layoutMedicinePackageView.root.visibility =
                    View.VISIBLE
                // Product recommendations hide the package icon, matching the same rule in product
                // rows.
                layoutMedicinePackageView.imgIconMedicine.visibility =
                    if (this@MedicineRecommendationAdapter.isProductRecommendation) {
                        View.GONE
                    } else {
                        View.VISIBLE
                    }
                layoutMedicinePackageView.tvProductName.text = pkg.productName
                layoutMedicinePackageView.tvMedicineTotalQuantity.text = pkg.quantity.toString()
                layoutMedicinePackageView.tvMedicineSellingUnit.text = pkg.sellingUnit
                viewPackageConnector.visibility = View.VISIBLE
                rvMedicineRecommendationWithSubProducts.setPadding(indentPx, 0, 0, 0)
                rvMedicineRecommendationWithSubProducts.layoutManager =
                    LinearLayoutManager(context)
                rvMedicineRecommendationWithSubProducts.adapter =
                    childAdapter

                divider.visibility = if (isLastItem) View.GONE else View.VISIBLE
            }

            // In the patient layout, the nested list gets no indent and the package connector and
            // digital eRx benefit tag are hidden.
            patientPackageBinding?.apply {
                dcTvPackageName.visibility =
                    View.VISIBLE
                dcTvPackageName.text = pkg.productName
                viewPackageConnector.visibility =
                    View.GONE
                rvMedicineRecommendationWithPackage.setPadding(0, 0, 0, 0)
                rvMedicineRecommendationWithPackage.layoutManager =
                    LinearLayoutManager(context)
                rvMedicineRecommendationWithPackage.adapter =
                    childAdapter

                dcBenefitDigitalErxInfoTag.visibility =
                    View.GONE

                divider.visibility = if (isLastItem) View.GONE else View.VISIBLE
            }
        }

        /**
         * bindingAdapterPosition is NO_POSITION while the row is being removed or rebound, and
         * such clicks are ignored. The item is looked up in dataList at click time.
         */
        override fun onClick(v: View) {
            val pos = bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                val info = dataList?.getOrNull(pos)
                if (info != null) {
                    this@MedicineRecommendationAdapter.invokeClickListener(pos, info)
                }
            }
        }
    }

    /**
     * Both constructors copy views from their binding into the same nullable fields, so bind works
     * for either layout.
     */
    inner class MedicineRecommendationViewHolder : RecyclerView.ViewHolder, View.OnClickListener {
        private var tvMedicineDosageUnit: TextView? = null
        private var tvMedicineDosageValue: TextView? = null
        private var tvMedicineConsumeTime: TextView? = null
        private var dosageUnitLayout: LinearLayout? = null
        private var timeLayout: LinearLayout? = null
        private var tvMedicineTotalQuantity: TextView? = null
        private var tvMedicineName: TextView? = null
        private var tvMedicineSellingUnit: TextView? = null
        private var tvMedicineFreqValue: TextView? = null
        private var tvTime: TextView? = null
        private var tvDosageRxMc: TextView? = null
        private var divider: View? = null
        private var imgIconMedicine: View? = null
        private var tvNotes: TextView? = null
        private var llNotesContainer: LinearLayout? = null
        private var iv_product_detail: View? = null

        /**
         * iv_product_detail is looked up only on the doctor side. Otherwise it stays null and the
         * safe calls in bind skip it.
         */
        constructor(bindingId: ItemMedicineRecommendationPatientBinding) : super(bindingId.root) {
            if (isFromDoctorApp) iv_product_detail = itemView.findViewById(R.id.iv_product_detail)
            imgIconMedicine = itemView.findViewById(R.id.img_icon_medicine)
            itemView.setOnClickListener(this)
            divider = bindingId.divider
            llNotesContainer = bindingId.notesContainer
            tvTime = bindingId.tvTime
            tvMedicineConsumeTime = bindingId.tvMedicineConsumeTime
            tvMedicineDosageUnit = bindingId.tvMedicineDosageUnit
            tvMedicineDosageValue = bindingId.tvMedicineDosageValue
            tvMedicineFreqValue = bindingId.tvMedicineFreqValue
            tvNotes = bindingId.tvNotes
            tvMedicineTotalQuantity = bindingId.tvMedicineTotalQuantity
            tvMedicineSellingUnit = bindingId.tvMedicineSellingUnit
            tvMedicineName = bindingId.tvProductName
            tvDosageRxMc = bindingId.tvDosageRxMc
            dosageUnitLayout = bindingId.dosageUnitLayout
            timeLayout = bindingId.layoutTime
        }

        /**
         * In the doctor layout, name, quantity and selling unit live inside the nested
         * layoutMedicineBasicDetails.
         */
        constructor(bindingId: ItemMedicineRecommendationBinding) : super(bindingId.root) {
            if (isFromDoctorApp) iv_product_detail = itemView.findViewById(R.id.iv_product_detail)
            imgIconMedicine = itemView.findViewById(R.id.img_icon_medicine)
            itemView.setOnClickListener(this)
            divider = bindingId.divider
            llNotesContainer = bindingId.notesContainer
            tvTime = bindingId.tvTime
            tvMedicineConsumeTime = bindingId.tvMedicineConsumeTime
            tvMedicineDosageUnit = bindingId.tvMedicineDosageUnit
            tvMedicineDosageValue = bindingId.tvMedicineDosageValue
            tvMedicineFreqValue = bindingId.tvMedicineFreqValue
            tvNotes = bindingId.tvNotes
            tvMedicineTotalQuantity = bindingId.layoutMedicineBasicDetails.tvMedicineTotalQuantity
            tvMedicineSellingUnit = bindingId.layoutMedicineBasicDetails.tvMedicineSellingUnit
            tvMedicineName = bindingId.layoutMedicineBasicDetails.tvProductName
            tvDosageRxMc = bindingId.tvDosageRxMc
            dosageUnitLayout = bindingId.dosageUnitLayout
            timeLayout = bindingId.layoutTime
        }

        fun bind(
            item: PrescriptionInfo,
            position: Int,
        ) {
            val isPackageProduct = item.productType.equals("package_product", true)
            imgIconMedicine?.visibility = if (isProductRecommendation) View.GONE else View.VISIBLE

            // A null productId makes contains return null rather than false, so it takes the else
            // branch and hides the detail icon. Patient rows clear the name's compound drawables
            // in both branches.
            if (item.productId?.contains("EPS") == false) {
                if (isFromDoctorApp) {
                    iv_product_detail?.visibility = View.VISIBLE
                } else {
                    tvMedicineName?.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        0,
                        0,
                    )
                }
            } else {
                if (isFromDoctorApp) {
                    iv_product_detail?.visibility = View.GONE
                } else {
                    tvMedicineName?.setCompoundDrawablesWithIntrinsicBounds(
                        0,
                        0,
                        0,
                        0,
                    )
                }
            }
            // The eRx dosage label shows only for a non-null, non-empty dosageERx.
            if (item.dosageERx != null) {
                if (item.dosageERx?.isEmpty() == true) {
                    tvDosageRxMc?.visibility = View.GONE
                } else {
                    tvDosageRxMc?.text = item.dosageERx
                    tvDosageRxMc?.visibility = View.VISIBLE
                }
            } else {
                tvDosageRxMc?.visibility = View.GONE
            }
            // Holders are recycled, so these views start visible on every bind and are hidden below
            // as needed, rather than keeping the previous item's state.
            dosageUnitLayout?.visibility = View.VISIBLE
            timeLayout?.visibility = View.VISIBLE
            tvMedicineConsumeTime?.visibility = View.VISIBLE
            tvMedicineName?.text = item.productName
            tvMedicineTotalQuantity?.text = item.quantity.toString()
            tvMedicineSellingUnit?.text = item.sellingUnit

            // Either a null or zero frequency here, or a null or zero dosage below, hides the
            // dosage layout. Example: frequency 2 with dosage 0.0 hides it.
            if (item.frequencyValue != null) {
                if (item.frequencyValue == 0) {
                    dosageUnitLayout?.visibility = View.GONE
                } else {
                    tvMedicineFreqValue?.text = item.frequencyValue.toString()
                }
            } else {
                dosageUnitLayout?.visibility = View.GONE
            }

            if (item.dosageQuantityValue != null) {
                if (item.dosageQuantityValue == 0.0) {
                    dosageUnitLayout?.visibility = View.GONE
                } else {
                    // Example: a dosage of 1.5 displays as " X 1.5".
                    tvMedicineDosageValue?.text = " X ${item.dosageQuantityValue}"
                }
            } else {
                dosageUnitLayout?.visibility = View.GONE
            }

            if (item.dosageQuantityUnit != null) {
                tvMedicineDosageUnit?.text = " ${item.dosageQuantityUnit} "
            }

            // A null or empty time label hides the whole time layout.
            if (!item.frequencyTimeLabels.isNullOrEmpty()) {
                tvTime?.text = item.frequencyTimeLabels
            } else {
                timeLayout?.visibility = View.GONE
            }

            // An empty meals string hides the consume-time label.
            if (item.frequencyMeals.isEmpty()) {
                tvMedicineConsumeTime?.visibility = View.GONE
            } else {
                tvMedicineConsumeTime?.text = item.frequencyMeals
            }
            // Any non-null comment, even an empty one, shows the notes container.
            if (item.comments != null) {
                llNotesContainer?.visibility = View.VISIBLE
                tvNotes?.text = item.comments
            } else {
                llNotesContainer?.visibility = View.GONE
            }
            // Sub-products inside a package and digital clinic lists never show dividers.
            // Otherwise only the last row hides its divider. Example: with itemCount 4, position 3
            // hides it and position 2 shows it.
            if (isPackageProduct || fromDigitalCLinic) {
                divider?.visibility = View.GONE
            } else if (position == itemCount - 1 && divider != null) {
                divider?.visibility = View.GONE
            } else {
                divider?.visibility = View.VISIBLE
            }

            // On the doctor side, a package shown as a product row, because it has no
            // sub-products, hides the eRx dosage label set earlier.
            if (isFromDoctorApp) {
                if (item.productType != null && item.productType.equals("package", true)) {
                    tvDosageRxMc?.visibility = View.GONE
                }
            }
        }

        override fun onClick(v: View) {
            val pos = bindingAdapterPosition
            if (pos != RecyclerView.NO_POSITION) {
                val info = dataList?.getOrNull(pos)
                if (info != null) {
                    this@MedicineRecommendationAdapter.invokeClickListener(pos, info)
                }
            }
        }
    }

    /**
     * These values are returned by getItemViewType and compared in onCreateViewHolder.
     */
    companion object {
        private const val VIEW_TYPE_PRODUCT = 0
        private const val VIEW_TYPE_PACKAGE = 1
    }
}
