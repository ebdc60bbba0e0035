/*
 * Shows product rows followed by at most one footer row, whose state the caller drives.
 * updateItems appends a page and sets the footer from hasNextPage, showErrorFooter turns the
 * footer into a retry button, and clearItems resets both for a new query. Every change calls
 * notifyDataSetChanged, so all rows are rebound. A click on retry switches the footer back to
 * loading before calling onRetry, so the caller only needs to request the page again.
 */
@file:JvmName("SearchMedicineAdapterKt")

package com.quadevel.doctor.medicinedictionary.presentation.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.databinding.ItemViewErrorBinding
import com.quadevel.doctor.databinding.ItemViewSearchMedicineBinding
import com.quadevel.eprescription.domain.model.Product

/**
 * The footer uses VIEW_TYPE_ERROR in both its loading and error states; its holder switches
 * between them.
 */
private const val VIEW_TYPE_MEDICINE = 23
private const val VIEW_TYPE_ERROR = 22

/**
 * The medicine dictionary's product rows (name and selling unit); while more pages exist a footer
 * row shows loading, and after a failed page it offers a retry.
 */
class SearchMedicineAdapter(
    private val items: MutableList<Product>,
    private val onProductClick: (Int, Product) -> Unit,
    private val onRetry: (() -> Unit)? = null,
) : RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    private enum class Footer { NONE, LOADING, ERROR }

    private var footer = Footer.NONE

    /**
     * Returns the backing list itself, so later appends or clears show through it.
     */
    fun getItems(): List<Product> = items

    fun clearItems() {
        items.clear()
        footer = Footer.NONE
        notifyDataSetChanged()
    }

    /**
     * Appends rather than replaces, and a null page adds nothing but still sets the footer; 20
     * items plus 20 more with hasNextPage true gives 41 rows, the last a loading footer.
     */
    fun updateItems(products: List<Product>?, hasNextPage: Boolean = false) {
        items.addAll(products.orEmpty())
        footer = if (hasNextPage) Footer.LOADING else Footer.NONE
        notifyDataSetChanged()
    }

    fun hideFooter() {
        footer = Footer.NONE
        notifyDataSetChanged()
    }

    fun showErrorFooter() {
        footer = Footer.ERROR
        notifyDataSetChanged()
    }

    /**
     * Any footer state other than NONE adds one row; 20 products with LOADING gives 21.
     */
    override fun getItemCount(): Int = items.size + if (footer == Footer.NONE) 0 else 1

    /**
     * Relies on the footer being the only row at or after items.size.
     */
    override fun getItemViewType(position: Int): Int =
        if (position < items.size) VIEW_TYPE_MEDICINE else VIEW_TYPE_ERROR

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        return if (viewType == VIEW_TYPE_MEDICINE) {
            MedicineViewHolder(ItemViewSearchMedicineBinding.inflate(inflater, parent, false))
        } else {
            FooterViewHolder(ItemViewErrorBinding.inflate(inflater, parent, false))
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        when (holder) {
            is MedicineViewHolder -> holder.bind(items[position])
            is FooterViewHolder -> holder.bind(footer == Footer.ERROR)
        }
    }

    private inner class MedicineViewHolder(private val binding: ItemViewSearchMedicineBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(product: Product) {
            binding.tvProductName.text = product.productName
            binding.tvProductCategory.text = product.sellingUnit?.trim().orEmpty()
            binding.root.setOnClickListener {
                // The position is read when the click happens, not when the row is bound, so it
                // stays correct after the list changes; NO_POSITION means the row is being removed
                // or awaiting layout.
                val position = bindingAdapterPosition
                if (position != RecyclerView.NO_POSITION) onProductClick(position, items[position])
            }
        }
    }

    private inner class FooterViewHolder(private val binding: ItemViewErrorBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(isError: Boolean) {
            // Loading shows only the progress bar, and an error shows only the retry button.
            binding.progressBar.visibility = if (isError) View.GONE else View.VISIBLE
            binding.buttonRetry.visibility = if (isError) View.VISIBLE else View.GONE
            binding.buttonRetry.setOnClickListener {
                // Setting LOADING first makes the footer show progress at once, and items.size is
                // the footer's position, so only that row is rebound.
                footer = Footer.LOADING
                notifyItemChanged(items.size)
                onRetry?.invoke()
            }
        }
    }
}
