/*
 * Lists one template's medicine entries inside a recommended-template card, one row per entry
 * showing the product name and a formatted quantity line. The list is fixed at construction, and
 * the enclosing card builds a new adapter with a freshly filtered list on every bind.
 */
package com.quadevel.eprescription.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.eprescription.R
import com.quadevel.eprescription.data.source.remote.RecommendedTemplate
import com.quadevel.eprescription.databinding.ItemRecommendedTemplateMedicineBinding

class RecommendedTemplateMedicineAdapter(
    private val templateProducts: List<RecommendedTemplate.TemplateProduct>
) : RecyclerView.Adapter<RecommendedTemplateMedicineAdapter.RecommendedTemplateMedicineViewHolder>() {
    override fun getItemCount(): Int {
        return templateProducts.size
    }

    override fun onBindViewHolder(holder: RecommendedTemplateMedicineViewHolder, position: Int) {
        holder.bind(templateProducts[position])
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecommendedTemplateMedicineViewHolder {
        val binding = ItemRecommendedTemplateMedicineBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return RecommendedTemplateMedicineViewHolder(binding)
    }

    class RecommendedTemplateMedicineViewHolder(val binding: ItemRecommendedTemplateMedicineBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(templateProduct: RecommendedTemplate.TemplateProduct) {
            binding.textviewMedicineName.text = templateProduct.productName
            // The string resource receives the quantity first and the selling unit second, in that
            // argument order.
            binding.textviewMedicineQuantity.text = binding.root.context.getString(
                R.string.medicine_recommendation_prescription_template_item,
                templateProduct.quantity,
                templateProduct.sellingUnit
            )
        }

    }

}
