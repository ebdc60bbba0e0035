/*
 * Lists package prescription items. Each row shows the name, quantity with unit, an optional
 * estimated price and, for packages with sub-products, a nested non-editable MedicineDetailAdapter
 * list. The caller must set medicineDetailListener before any row binds and may set
 * consultationId, which each bind passes to AffordabilityEligibility to decide whether the price
 * appears. The product-detail, edit and remove icons send the row's PrescriptionInfo to that
 * listener, which is also handed to the nested adapter. updatePackageProducts swaps the list and
 * redraws every row.
 */
package com.quadevel.eprescription.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.core.content.ContextCompat
import androidx.fragment.app.FragmentManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import com.quadevel.eprescription.R
import com.quadevel.eprescription.databinding.ItemMedicineDetailWithPackageBinding
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.util.AffordabilityEligibility
import com.quadevel.eprescription.util.AffordabilityPriceText

class MedicineDetailWithPackageAdapter(
    private var packageProducts: List<PrescriptionInfo>,
    private var parentFragmentManager: FragmentManager,
    private val isMiniConsultation: Boolean
) :
    RecyclerView.Adapter<MedicineDetailWithPackageAdapter.MedicineDetailWithPackageViewHolder>() {

    /**
     * Holds one row's views and fills them from a PrescriptionInfo on each bind.
     */
    class MedicineDetailWithPackageViewHolder(
        private val binding: ItemMedicineDetailWithPackageBinding
    ) : RecyclerView.ViewHolder(binding.root) {
        private fun onProductDetailClick(
            listener: MedicineDetailAdapter.MedicineDetailListener,
            prescriptionInfo: PrescriptionInfo,
            view: View
        ) {
            listener.onProductDetailRequested(prescriptionInfo)
        }

        private fun onEditClick(
            listener: MedicineDetailAdapter.MedicineDetailListener,
            prescriptionInfo: PrescriptionInfo,
            view: View
        ) {
            listener.onEditRequested(prescriptionInfo)
        }

        private fun onRemoveClick(
            listener: MedicineDetailAdapter.MedicineDetailListener,
            prescriptionInfo: PrescriptionInfo,
            view: View
        ) {
            listener.onRemoveRequested(prescriptionInfo)
        }

        private fun bindEstimatedPrice(
            prescriptionInfo: PrescriptionInfo,
            isAffordabilityUser: Boolean
        ) {
            with(binding) {
                // The price shows only for an eligible user with a positive basePrice. A basePrice
                // of 0 hides the view even for an eligible user, and GONE frees its layout space.
                if (isAffordabilityUser && prescriptionInfo.basePrice > 0) {
                    val context = root.context
                    tvPackageEstPrice.text = AffordabilityPriceText.formatPriceText(
                        context, prescriptionInfo.basePrice, prescriptionInfo.sellingUnit
                    )
                    tvPackageEstPrice.visibility = View.VISIBLE
                } else {
                    tvPackageEstPrice.visibility = View.GONE
                }
            }
        }

        fun bind(
            parentFM: FragmentManager,
            prescriptionInfo: PrescriptionInfo,
            medicineDetailListener: MedicineDetailAdapter.MedicineDetailListener,
            isMiniConsultation: Boolean,
            isAffordabilityUser: Boolean
        ) {
            with(binding) {
                tvPackageName.text = prescriptionInfo.productName
                tvPackageQuantity.text = root.context.getString(
                    R.string.medicine_recommendation_prescription_template_item,
                    prescriptionInfo.quantity.toString(),
                    prescriptionInfo.sellingUnit
                )
                bindEstimatedPrice(prescriptionInfo, isAffordabilityUser)

                // Cleared first so a recycled row does not keep the previous package's
                // sub-products when this package has none.
                binding.rvMedicineDetail.adapter = null
                // A null or empty sub-product list leaves the nested list without an adapter.
                // Otherwise a fresh adapter is built on every bind, gets the shared listener, is
                // set non-editable and receives the sub-products.
                prescriptionInfo.subProducts?.takeIf { it.isNotEmpty() }?.let { subProducts ->
                    val medicineDetailAdapter = MedicineDetailAdapter(
                        root.context, parentFM, isMiniConsultation
                    )
                    binding.rvMedicineDetail.layoutManager = LinearLayoutManager(root.context)
                    binding.rvMedicineDetail.adapter = medicineDetailAdapter
                    binding.rvMedicineDetail.setBackgroundColor(
                        ContextCompat.getColor(binding.root.context, R.color.white)
                    )
                    medicineDetailAdapter.setMedicineDetailListener(medicineDetailListener)
                    medicineDetailAdapter.setEditable(false)
                    medicineDetailAdapter.setPrescriptionInfoList(subProducts)
                }

                // The listeners capture this bind's prescriptionInfo, so a recycled row reports
                // the item it currently shows.
                ivProductDetail.setOnClickListener {
                    onProductDetailClick(medicineDetailListener, prescriptionInfo, it)
                }

                ivEdit.setOnClickListener {
                    onEditClick(medicineDetailListener, prescriptionInfo, it)
                }

                btnRemove.setOnClickListener {
                    onRemoveClick(medicineDetailListener, prescriptionInfo, it)
                }
            }
        }
    }

    /**
     * Read on every bind, so changing it affects price visibility only for rows bound afterwards,
     * or after updatePackageProducts.
     */
    var consultationId: String? = null
    /**
     * Must be assigned before the first bind; onBindViewHolder reads it, and an unset lateinit
     * throws UninitializedPropertyAccessException.
     */
    lateinit var medicineDetailListener: MedicineDetailAdapter.MedicineDetailListener

    override fun getItemCount(): Int {
        return packageProducts.size
    }

    override fun onBindViewHolder(
        holder: MedicineDetailWithPackageViewHolder,
        position: Int
    ) {
        // Eligibility is evaluated again for every row bound, from the current consultationId.
        holder.bind(
            parentFragmentManager,
            packageProducts[position],
            medicineDetailListener,
            isMiniConsultation,
            AffordabilityEligibility.isEligible(consultationId)
        )
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): MedicineDetailWithPackageViewHolder {
        return MedicineDetailWithPackageViewHolder(
            ItemMedicineDetailWithPackageBinding.inflate(
                LayoutInflater.from(parent.context),
                parent,
                false
            )
        )
    }

    /**
     * Replaces the whole list and calls notifyDataSetChanged, so every visible row rebinds,
     * including its nested adapter.
     */
    fun updatePackageProducts(packageProducts: List<PrescriptionInfo>) {
        this.packageProducts = packageProducts
        notifyDataSetChanged()
    }
}
