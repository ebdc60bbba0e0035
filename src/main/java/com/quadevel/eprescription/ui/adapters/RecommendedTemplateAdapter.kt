/*
 * Shows recommended templates as cards, each with its name, nested package and medicine lists, and
 * a warning banner, and reports which template the user selects. Callers set the consultation id
 * and listener, then pass the list through setData, which redraws every row. On each bind the
 * adapter derives affordability eligibility from the consultation id and hands it to the view
 * holder. The holder first lays out products and the allergy, substitution and pregnancy warnings,
 * then adds the price-sensitivity line and renumbers whichever warnings ended up visible. Pressing
 * a card's select button passes that template's id and products to the listener.
 */
package com.quadevel.eprescription.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.eprescription.R
import com.quadevel.eprescription.data.source.remote.RecommendedTemplate
import com.quadevel.eprescription.databinding.ItemRecommendedTemplateBinding
import com.quadevel.eprescription.ui.activity.DoctorNotesActivity
import com.quadevel.eprescription.util.AffordabilityEligibility
import com.quadevel.eprescription.util.Utils
import com.quadevel.eprescription.util.containsAllergicProduct
import com.quadevel.eprescription.util.containsPackageProduct
import com.quadevel.eprescription.util.containsProduct

class RecommendedTemplateAdapter : RecyclerView.Adapter<RecommendedTemplateAdapter.RecommendedTemplateViewHolder>() {
    /**
     * Read on every bind to decide affordability eligibility, so a new value only reaches rows
     * bound afterwards, for example after setData.
     */
    private var consultationId: String? = null
    private var data: List<RecommendedTemplate> = listOf()
    /**
     * While null, select clicks do nothing because handleSelectClick skips the call.
     */
    private var listener: OnSelectButtonClickListener? = null

    companion object {
        // Matches a leading "1. " style numbering on warning texts
        private val NUMBER_PREFIX = Regex("^\\d+\\.\\s")

        /**
         * Looks up the template at the position captured when the row was bound and passes its id
         * and products to the listener; the clicked view is not used.
         */
        private fun handleSelectClick(
            adapter: RecommendedTemplateAdapter,
            position: Int,
            view: View
        ) {
            adapter.listener?.onTemplateSelected(
                adapter.data[position].id,
                adapter.data[position].templateProducts
            )
        }
    }

    override fun getItemCount(): Int {
        return data.size
    }

    override fun onBindViewHolder(holder: RecommendedTemplateViewHolder, position: Int) {
        // Eligibility is recomputed on every bind from the current consultation id, so rows bound
        // in one pass share the same flag.
        holder.bind(data[position], AffordabilityEligibility.isEligible(consultationId))
        // The click handler is replaced on each bind so a recycled holder reports the position of
        // the template it now shows.
        holder.binding.buttonSelect.setOnClickListener { handleSelectClick(this, position, it) }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecommendedTemplateViewHolder {
        val binding =
            ItemRecommendedTemplateBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return RecommendedTemplateViewHolder(binding)
    }

    fun setConsultationId(consultationId: String?) {
        this.consultationId = consultationId
    }

    fun setListener(listener: OnSelectButtonClickListener?) {
        this.listener = listener
    }

    fun setData(data: List<RecommendedTemplate>) {
        this.data = data
        // Redraws all rows, since the whole list is replaced at once.
        notifyDataSetChanged()
    }

    /**
     * Receives the selected template's id and its full product list, with packages and medicines
     * together.
     */
    interface OnSelectButtonClickListener {
        fun onTemplateSelected(
            templateId: Int,
            templateProducts: List<RecommendedTemplate.TemplateProduct>
        )
    }

    /**
     * The binding is public so the adapter can attach the select click to the card's button.
     */
    class RecommendedTemplateViewHolder(val binding: ItemRecommendedTemplateBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Computed once per holder on first use, so a later change to
         * DoctorNotesActivity.CONSULTATION_TYPE is not seen by a holder that has already read it;
         * it picks which warning text variant is shown.
         */
        private val isDigitalClinicConsultation: Boolean by lazy {
            checkDigitalClinicConsultation()
        }

        companion object {
            private fun checkDigitalClinicConsultation(): Boolean {
                return Utils.isDigitalClinic(DoctorNotesActivity.CONSULTATION_TYPE)
            }
        }

        /**
         * Order matters: bindPriceSensitivity reads the visibility and texts of the warnings that
         * bindProducts leaves, then renumbers them.
         */
        fun bind(recommendedTemplate: RecommendedTemplate, isAffordabilityEligible: Boolean) {
            binding.textviewTemplateName.text = recommendedTemplate.templateName
            bindProducts(recommendedTemplate)
            bindPriceSensitivity(isAffordabilityEligible)
        }

        private fun bindProducts(recommendedTemplate: RecommendedTemplate) {
            if (recommendedTemplate.templateProducts.isNotEmpty()) {
                // With package entries, the divider and label are shown above the package list;
                // without any, the nested adapter is cleared so a recycled row shows no stale
                // packages.
                if (recommendedTemplate.templateProducts.containsPackageProduct()) {
                    binding.layoutOtherProducts.dividerOtherProducts.visibility = View.VISIBLE
                    binding.layoutOtherProducts.tvOtherProducts.visibility = View.VISIBLE

                    binding.rvPackage.layoutManager = LinearLayoutManager(binding.root.context)
                    // A new layout manager and nested adapter are made on every bind, holding only
                    // entries whose productType equals "package", ignoring case.
                    binding.rvPackage.adapter = RecommendedTemplatePackageAdapter(
                        recommendedTemplate.templateProducts.filter {
                            it.productType.equals("package", true)
                        }
                    )
                } else {
                    binding.layoutOtherProducts.dividerOtherProducts.visibility = View.GONE
                    binding.layoutOtherProducts.tvOtherProducts.visibility = View.GONE
                    binding.rvPackage.adapter = null
                }

                // Entries whose productType equals "product", ignoring case, fill the medicine
                // list; the whole container is hidden when there are none.
                if (recommendedTemplate.templateProducts.containsProduct()) {
                    binding.layoutOtherProducts.clOtherProducts.visibility = View.VISIBLE
                    binding.layoutOtherProducts.rvOtherProducts.layoutManager =
                        LinearLayoutManager(binding.root.context)
                    binding.layoutOtherProducts.rvOtherProducts.adapter =
                        RecommendedTemplateMedicineAdapter(
                            recommendedTemplate.templateProducts.filter {
                                it.productType.equals("product", true)
                            }
                        )
                } else {
                    binding.layoutOtherProducts.clOtherProducts.visibility = View.GONE
                }

                // productSubstituted is nullable; only true shows the limited-stock line, and null
                // is treated like false.
                if (recommendedTemplate.productSubstituted == true) {
                    binding.templateLimitedStockTextView.visibility = View.VISIBLE
                    binding.templateLimitedStockIcon.visibility = View.VISIBLE
                } else {
                    binding.templateLimitedStockTextView.visibility = View.GONE
                    binding.templateLimitedStockIcon.visibility = View.GONE
                }

                // When the limited-stock line is also shown, the allergy and limited-stock texts
                // are numbered 1 and 2; otherwise the allergy text stands alone. The text variant
                // depends on whether the consultation is a digital-clinic one.
                if (recommendedTemplate.templateProducts.containsAllergicProduct()) {
                    binding.allergyAvailabilityReviewBanner.visibility = View.VISIBLE
                    binding.allergicWarningTv.visibility = View.VISIBLE
                    binding.templateLimitedStockIcon.visibility = View.VISIBLE

                    if (binding.templateLimitedStockTextView.visibility == View.VISIBLE) {
                        val allergyWarningText = if (isDigitalClinicConsultation) {
                            R.string.allergic_erx_template_dc
                        } else {
                            R.string.allergic_erx_template_cd
                        }

                        binding.allergicWarningTv.text =
                            "1. ${binding.root.context.getString(allergyWarningText)}"
                        binding.templateLimitedStockTextView.text =
                            "2. ${binding.root.context.getString(R.string.product_adjusted_on_availability)}"
                    } else {
                        if (isDigitalClinicConsultation) {
                            binding.allergicWarningTv.text =
                                binding.root.context.getString(R.string.allergic_erx_template_dc)
                        } else {
                            binding.allergicWarningTv.text =
                                binding.root.context.getString(R.string.allergic_erx_template_cd)
                        }
                    }
                } else {
                    // The icon is hidden here whatever the limited-stock line shows;
                    // bindPriceSensitivity may turn it on again.
                    binding.allergicWarningTv.visibility = View.GONE
                    binding.templateLimitedStockIcon.visibility = View.GONE
                }
                // An allergy warning takes precedence, so the pregnancy scan below is skipped.
                if (binding.allergicWarningTv.visibility == View.VISIBLE) {
                    return
                }
                if (recommendedTemplate.templateProducts.isNullOrEmpty()) {
                    binding.templateLimitedStockIcon.visibility = View.GONE
                    binding.allergicWarningTv.visibility = View.GONE
                    return
                }
                // Show the warning when any product carries a pregnancy risk
                for (product in recommendedTemplate.templateProducts) {
                    if (product.productRisk.isNullOrEmpty()) {
                        continue
                    }

                    for (risk in product.productRisk) {
                        // Risk types match ignoring case; the first pregnancy risk found shows the
                        // same text as the allergy warning and ends the scan.
                        if (risk.type.equals("PREGNANCY", true)) {
                            binding.allergyAvailabilityReviewBanner.visibility = View.VISIBLE
                            binding.templateLimitedStockIcon.visibility = View.VISIBLE
                            binding.allergicWarningTv.visibility = View.VISIBLE

                            binding.allergicWarningTv.text =
                                binding.root.context.getString(
                                    if (isDigitalClinicConsultation)
                                        R.string.allergic_erx_template_dc
                                    else
                                        R.string.allergic_erx_template_cd
                                )

                            return
                        }
                    }
                }
                // Reached only when there is no allergy warning and no product carries a pregnancy
                // risk.
                binding.templateLimitedStockIcon.visibility = View.GONE
                binding.allergicWarningTv.visibility = View.GONE
            } else {
                // A recycled row must not keep the products and warnings of its previous template.
                binding.rvPackage.adapter = null
                binding.layoutOtherProducts.clOtherProducts.visibility = View.GONE
                binding.templateLimitedStockTextView.visibility = View.GONE
                binding.templateLimitedStockIcon.visibility = View.GONE
                binding.allergicWarningTv.visibility = View.GONE
            }
        }

        private fun bindPriceSensitivity(isAffordabilityEligible: Boolean) {
            // When not eligible, the other warnings keep the texts and numbering that bindProducts
            // gave them.
            if (!isAffordabilityEligible) {
                binding.priceSensitivityReplacementTv.visibility = View.GONE
                return
            }
            binding.priceSensitivityReplacementTv.text =
                binding.root.context.getString(R.string.template_price_sensitivity_replacement)
            binding.priceSensitivityReplacementTv.visibility = View.VISIBLE

            val visibleTextViews = listOf(
                binding.allergicWarningTv,
                binding.templateLimitedStockTextView,
                binding.priceSensitivityReplacementTv
            ).filter { it.visibility == View.VISIBLE }
            // The replacement line was just made visible, so the list always holds at least that
            // view, and banner and icon are shown.
            val hasAtLeastOneVisibleWarning = visibleTextViews.isNotEmpty()
            binding.allergyAvailabilityReviewBanner.visibility =
                if (hasAtLeastOneVisibleWarning) View.VISIBLE else View.GONE
            binding.templateLimitedStockIcon.visibility =
                if (hasAtLeastOneVisibleWarning) View.VISIBLE else View.GONE

            // Renumber the visible warnings; a single warning gets no number
            visibleTextViews.forEachIndexed { index, view ->
                val unnumbered = view.text.toString().replace(NUMBER_PREFIX, "")
                // For example, "1. A" and "2. B" plus the replacement text C become "1. A", "2. B"
                // and "3. C"; if only C is visible it stays unnumbered. Stripping first keeps a
                // number set by bindProducts from being doubled, as in "1. 1. A".
                view.text =
                    if (visibleTextViews.size > 1) "${index + 1}. $unnumbered" else unnumbered
            }
        }
    }

}
