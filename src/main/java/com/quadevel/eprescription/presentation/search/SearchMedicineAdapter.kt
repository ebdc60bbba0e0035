package com.quadevel.eprescription.presentation.search

import android.annotation.SuppressLint
import android.content.Context
import android.text.TextUtils
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import androidx.constraintlayout.widget.Group
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.androidcommons.language.LangUtil
import com.quadevel.androidcommons.utils.imageloaderutils.Configurations
import com.quadevel.androidcommons.utils.imageloaderutils.IImageLoader
import com.quadevel.androidcommons.utils.imageloaderutils.ImageLoader
import com.quadevel.eprescription.Prescription
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.R
import com.quadevel.eprescription.data.source.remote.RiskType
import com.quadevel.eprescription.databinding.ItemAddMedicineBinding
import com.quadevel.eprescription.databinding.ItemSearchMedicineBinding
import com.quadevel.eprescription.domain.model.Product
import com.quadevel.eprescription.model.CatalogMedicineRestriction
import com.quadevel.eprescription.util.AffordabilityEligibility
import com.quadevel.eprescription.util.AffordabilityPriceText
import com.quadevel.eprescription.util.applyPregnancyRisk
import timber.log.Timber

/**
 * Adapter for the medicines list in the search medicines screen.
 */
class SearchMedicineAdapter(
    private val context: Context,
    private var prescriptionProductList: MutableList<Product>,
    private var adapterType: Int
) : RecyclerView.Adapter<SearchMedicineAdapter.SearchMedicineViewHolder>() {

    /**
     * Read once when the adapter is created, so later config changes do not reach this adapter. A
     * null at any step leaves bind() on its final category fallback text.
     */
    private val catalogMedicineRestriction: CatalogMedicineRestriction? =
        Prescription.prescriptionConfig?.awaitComposeConfigInfo()?.prescriptionComposeConfiguration?.catalogMedicineRestriction

    // Consultation id used for the affordability eligibility check, set after creating the adapter.
    var consultationId: String? = null

    override fun getItemCount(): Int {
        return prescriptionProductList.size
    }

    /**
     * TextUtils.isEmpty is true for both null and "", so a product without a productId is a
     * manual-search row.
     */
    override fun getItemViewType(position: Int): Int {
        return if (TextUtils.isEmpty(prescriptionProductList[position].productId)) {
            TYPE_MANUAL_SEARCH
        } else {
            TYPE_POPULATED
        }
    }

    /**
     * Appends new products to the list and notifies the adapter of dataset changes.
     *
     * @param prescriptionProducts A list of new [Product] objects to be added.
     */
    fun addProducts(prescriptionProducts: List<Product>) {
        // Every row is rebound, including rows that were already shown.
        prescriptionProductList.addAll(prescriptionProducts)
        notifyDataSetChanged()
    }

    /**
     * Clears the existing products from the list and notifies the adapter of dataset changes.
     */
    fun clearProducts() {
        prescriptionProductList.clear()
        notifyDataSetChanged()
    }

    /**
     * While null, row clicks and name clicks do nothing.
     */
    private var searchMedicineListener: SearchMedicineListener? = null

    fun setSearchMedicineListener(listener: SearchMedicineListener) {
        searchMedicineListener = listener
    }

    interface SearchMedicineListener {

        fun onProductSelected(product: Product, position: Int, adapterType: Int, isSubstitutionMode: Boolean)

        fun onProductViewed(product: Product, position: Int) {}

        /**
         * Handles clicks on unavailable products.
         *
         * @param product An [Product] to be set as the selected medicine.
         * @param position The position of the selected medicine.
         * @param isSubstitutionMode Boolean to let know whether we are in substitution mode
         */
        fun onUnavailableProductClicked(product: Product, position: Int, isSubstitutionMode: Boolean)
    }

    /**
     * Binds the data of the [Product] at the specified position to the ViewHolder.
     *
     * @param holder The ViewHolder to bind the data to.
     * @param position The position of the item in the dataset.
     */
    override fun onBindViewHolder(holder: SearchMedicineViewHolder, position: Int) {
        holder.bind(prescriptionProductList[position])
    }

    /**
     * Inflates the appropriate layout based on the view type and returns a ViewHolder for it.
     *
     * @param parent The ViewGroup into which the new View will be added.
     * @param viewType The view type of the new View.
     * @return A new instance of [SearchMedicineViewHolder].
     */
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): SearchMedicineViewHolder {
        // Preferred-medicine and substitution lists always use the search layout. Only the search
        // adapter shows the add-medicine layout, and only for rows without a productId.
        return if (adapterType == ADAPTER_TYPE_PREF_MEDICINE ||
            adapterType == ADAPTER_TYPE_SUBSTITUTION ||
            viewType == TYPE_POPULATED ) {
            SearchMedicineViewHolder(
                ItemSearchMedicineBinding.inflate(
                    LayoutInflater.from(parent.context), parent, false
                )
            )
        } else {
            SearchMedicineViewHolder(
                ItemAddMedicineBinding.inflate(LayoutInflater.from(parent.context), parent, false)
            )
        }
    }

    /**
     * ViewHolder class for representing an individual medicine item in the list.
     */
    inner class SearchMedicineViewHolder : RecyclerView.ViewHolder, View.OnClickListener {
        /**
         * Views that both layouts provide. tvProductEstPrice stays null for the add-medicine
         * layout.
         */
        private var tvProductName: TextView
        private var tvProductCategory: TextView? = null
        private var tvProductEstPrice: TextView? = null
        private var tvPackageItems: TextView
        private var ivProduct: ImageView
        private var visualCueLayout: LinearLayout
        private var tvPPName: TextView
        private var limitedStock: Group
        private var alaternativeButton: Button
        private var limitedStockTextView: TextView
        private var pregnancyRisktv: TextView
        private var allergyRisktv: TextView
        private var insurancetv: TextView
        private var providertv: TextView

        constructor(binding: ItemSearchMedicineBinding): super(binding.root) {
            itemView.setOnClickListener(this)
            tvProductName = binding.tvProductName
            tvProductCategory = binding.tvProductCategory
            tvProductEstPrice = binding.tvProductEstPrice
            tvPackageItems = binding.tvPackageItems
            ivProduct = binding.imgProduct
            visualCueLayout = binding.visualCueLayout
            tvPPName = binding.tvPpName
            limitedStock = binding.limitedStockGroup
            alaternativeButton = binding.limitedStockButton
            limitedStockTextView = binding.limitedStockTextView
            pregnancyRisktv = binding.pregnancyRisktv
            allergyRisktv = binding.allergyRisktv
            insurancetv = binding.insurancetv
            providertv = binding.providertv
            // Name taps go to onProductNameClicked, not onClick, so they report unavailable
            // products instead of selecting.
            tvProductName.setOnClickListener {
                onProductNameClicked(it)
            }
            itemView.setOnClickListener {
                onClick(it)
            }

            // The "select alternative" button makes the same selection as tapping the row.
            alaternativeButton.setOnClickListener {
                onClick(it)
            }

        }
        constructor(binding: ItemAddMedicineBinding) : super(binding.root) {
            itemView.setOnClickListener(this)
            tvProductName = binding.tvProductName
            tvProductCategory = binding.tvProductCategory
            tvPackageItems = binding.tvPackageItems
            ivProduct = binding.imgProduct
            visualCueLayout = binding.visualCueLayout
            tvPPName = binding.tvPpName
            limitedStock = binding.limitedStockGroup
            alaternativeButton = binding.limitedStockButton
            limitedStockTextView = binding.limitedStockTextView
            pregnancyRisktv = binding.pregnancyRisktv
            allergyRisktv = binding.allergyRisktv
            insurancetv = binding.insurancetv
            providertv = binding.providertv
            tvProductName.setOnClickListener {
                onProductNameClicked(it)
            }
            itemView.setOnClickListener {
                onClick(it)
            }

            alaternativeButton.setOnClickListener {
                onClick(it)
            }
        }

        private fun isSubstitutionMode(): Boolean {
            return adapterType == ADAPTER_TYPE_SUBSTITUTION
        }

        /**
         * Shows the category text, hides the package items layout.
         */
        private fun showCategoryText() {
            tvPackageItems.visibility = View.GONE
            tvProductCategory?.visibility = View.VISIBLE
        }

        /**
         * Shows the package items layout, hides the category text.
         */
        private fun showPackageItems() {
            tvPackageItems.visibility = View.VISIBLE
            tvProductCategory?.visibility = View.GONE
        }

        /**
         * Handles the click event for the viewholder.
         *
         * @param v The view that was clicked.
         */
        override fun onClick(v: View) {
            searchMedicineListener?.let {
                // The tag is set in bind(), so a holder must be bound before it is clicked.
                val product = tvProductName.tag as Product
                when {
                    // Preferred-medicine rows select only products that allow substitution. Other
                    // products in that list ignore clicks.
                    ADAPTER_TYPE_PREF_MEDICINE == adapterType ->
                        if (product.allowSubstitution) {
                            it.onProductSelected(
                                product,
                                prescriptionProductList.indexOf(product),
                                adapterType,
                                isSubstitutionMode()
                            )
                        }
                    // Only a null productId blocks selection here; an empty one still selects,
                    // unlike the view-type check.
                    product.productId != null ->
                        it.onProductSelected(
                            product,
                            prescriptionProductList.indexOf(product),
                            adapterType,
                            isSubstitutionMode()
                        )
                }
            }
        }

        /**
         * Shows the estimated price only when the adapter is in search mode, the product has a
         * positive base price and the consultation passes the affordability eligibility check;
         * otherwise hides it.
         *
         * When hidden, setting GONE is sufficient; stale text cannot bleed from
         * RecyclerView reuse because we always re-set either visible+text or GONE.
         */
        private fun updateEstimatedPrice(product: Product) {
            // The add-medicine layout has no price view, so there is nothing to update.
            val tv = tvProductEstPrice ?: return

            val shouldShow = adapterType == ADAPTER_TYPE_SEARCH_MEDICINE &&
                product.basePrice > 0 &&
                AffordabilityEligibility.isEligible(consultationId)

            if (!shouldShow) {
                tv.visibility = View.GONE
                return
            }

            tv.text = AffordabilityPriceText.formatPriceText(context, product.basePrice, product.sellingUnit)
            tv.visibility = View.VISIBLE
        }

        @SuppressLint("SetTextI18n")
        fun bind(product: Product) {
            // Category is the default. Each branch below overrides it or writes its text, so a
            // recycled row does not keep the wrong one.
            tvProductName.text = product.productName
            // Reset to default state so views are not left in a partial state
            // due to RecyclerView view recycling across different data types.
            showCategoryText()

            if (product.isPackageAvailable()) {
                showPackageItems()
                tvPackageItems.text = product.description
            } else if (tvProductCategory != null && !TextUtils.isEmpty(product.sellingUnit)) {
                tvProductCategory?.text = product.sellingUnit?.trim() ?: ""
            } else if (catalogMedicineRestriction != null) {
                // The restriction message replaces this text only when onlyCatalogMedicine is true.
                tvProductCategory?.text = context.getString(R.string.medicine_not_available_add_anyway)
                updateCategoryFromRestriction()
            } else {
                tvProductCategory?.text = context.getString(R.string.medicine_not_available_add_anyway)
            }

            // Timber.d logs at debug level.
            product.productThumbNail?.let {
                Timber.d("Image thumbnail $it")
                ImageLoader.create().load(Configurations.ImageUrlConfig(url = it))
                    .placeholder(Configurations.PlaceHolderUrlConfig(imageSrc = R.drawable.ic_product_placeholder)) // set place holder image
                    .format(Configurations.FormatConfig(IImageLoader.Formats.fit))
                    .format(Configurations.FormatConfig(IImageLoader.Formats.centerCrop))
                    .into(ivProduct)
            } ?: run {
                // With no thumbnail, the placeholder is shown, the background is cleared and no image load starts.
                Timber.d("Image thumbnail null")
                ivProduct.setImageResource(R.drawable.ic_product_placeholder)
                ivProduct.background = null
            }

            // The click handlers read the product from this tag, not from the position.
            tvProductName.tag = product
            // The merchant cue is hidden for online consultations even when a merchant name
            // exists.
            if (!product.merchantName.isNullOrEmpty() &&
                !PrescriptionConfig.instance.serviceType.equals("online_consultations", ignoreCase = true)
                ) {
                visualCueLayout.visibility = View.VISIBLE
                // The leading space separates the name from whatever precedes it in the cue
                // layout.
                tvPPName.text = " ${product.merchantName}"
            } else {
                visualCueLayout.visibility = View.GONE
            }

            // Both branches set the drawable, so a recycled row never keeps another product's info
            // icon.
            if (product.isTimor()) {
                tvProductName.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.ic_product_info, 0)
            } else {
                // Update compound drawable
                tvProductName.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
            }

            val visibility = product.visualCue
            if (visibility.isNullOrEmpty()) {
                insurancetv.visibility = View.GONE
                providertv.visibility = View.GONE
            } else {
                // Each formulary badge is decided on its own, so a product can show both, one or
                // neither.
                insurancetv.visibility = if (visibility.contains("payer_formulary")) View.VISIBLE else View.GONE
                providertv.visibility = if (visibility.contains("provider_formulary")) View.VISIBLE else View.GONE
            }

            // Products that allow substitution are shown as limited stock and offer an
            // alternative.
            if (product.allowSubstitution) {
                limitedStock.visibility = View.VISIBLE
                limitedStockTextView.setText(R.string.limited_stock_in)
                alaternativeButton.setText(R.string.select_alternative)
            } else {
                limitedStock.visibility = View.GONE
            }
            if (!product.productRisks.isNullOrEmpty()) {
                var showPregnancyRiskTv = false
                // Only the first risk whose type matches pregnancy, ignoring case, is shown. Later
                // pregnancy entries are ignored.
                for (risk in product.productRisks) {
                    if (risk.type.equals(RiskType.PREGNANCY.value, ignoreCase = true)) {
                        showPregnancyRiskTv = true
                        pregnancyRisktv.visibility = View.VISIBLE
                        pregnancyRisktv.applyPregnancyRisk(context, risk.level)
                        break
                    }
                }
                // Hidden when no pregnancy risk is found, so a recycled row does not show a stale
                // badge.
                if (!showPregnancyRiskTv) {
                    pregnancyRisktv.visibility = View.GONE
                }
            } else {
                pregnancyRisktv.visibility = View.GONE
            }
            allergyRisktv.visibility = if (product.allergicToPatient) View.VISIBLE else View.GONE

            // Called last, after every other view of the row has been set.
            updateEstimatedPrice(product)
        }

        fun onProductNameClicked(v: View) {
            searchMedicineListener?.let {
                val product = tvProductName.tag as Product
                // Only products that have a productId and do not allow substitution are reported
                // here. Substitutable ones are handled through onClick.
                if (product.productId != null && !product.allowSubstitution) {
                    // bindingAdapterPosition is RecyclerView.NO_POSITION (-1) when the holder is
                    // not bound to an adapter.
                    it.onUnavailableProductClicked(product, bindingAdapterPosition, isSubstitutionMode())
                }
            }
        }

        private fun updateCategoryFromRestriction(){
            catalogMedicineRestriction?.takeIf {
                it.onlyCatalogMedicine == true
            }?.let {
                // English uses defaultValue and every other language uses id. Either may be null,
                // which clears the text.
                tvProductCategory?.text = if (LangUtil.isEnglishVersion(context)) {
                    it.message?.getDefaultValue()
                } else {
                    it.message?.id
                }
            }
        }
    }

    companion object {
        /**
         * Row view types chosen from whether the product has a productId.
         */
        private const val TYPE_POPULATED = 0
        private const val TYPE_MANUAL_SEARCH = 1

        /**
         * Which screen the adapter serves. It controls the layout choice, the click rules and
         * whether the price is shown.
         */
        const val ADAPTER_TYPE_SEARCH_MEDICINE = 0
        const val ADAPTER_TYPE_PREF_MEDICINE = 1
        const val ADAPTER_TYPE_SUBSTITUTION = 2
    }
}
