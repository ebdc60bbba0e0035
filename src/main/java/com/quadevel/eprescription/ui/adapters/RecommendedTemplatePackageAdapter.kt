/*
 * Renders each recommended template product as a package card: the adapter hands every holder its
 * product plus the total count, and the holder fills the divider, label, name, quantity line and a
 * nested list of sub-products. Numbering and divider visibility come from the holder's
 * absoluteAdapterPosition, so they follow the item's current place in the list.
 */
package com.quadevel.eprescription.ui.adapters

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.eprescription.R
import com.quadevel.eprescription.data.source.remote.RecommendedTemplate
import com.quadevel.eprescription.databinding.ItemRecommendedTemplatePackageBinding

class RecommendedTemplatePackageAdapter(
    private val packageProducts: List<RecommendedTemplate.TemplateProduct>,
) : RecyclerView.Adapter<RecommendedTemplatePackageAdapter.RecommendedTemplatePackageViewHolder>() {

    // Method to get the number of items in the dataset
    override fun getItemCount(): Int = packageProducts.size

    // Method to bind data to views
    override fun onBindViewHolder(holder: RecommendedTemplatePackageViewHolder, position: Int) {
        // The holder is a nested, not inner, class and cannot read the adapter, so the total count
        // is passed in to decide whether package labels get numbered.
        holder.bind(packageProducts[position], itemCount)
    }

    // Inflate layout and initialize ViewHolder
    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecommendedTemplatePackageViewHolder {
        val binding = ItemRecommendedTemplatePackageBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return RecommendedTemplatePackageViewHolder(binding)
    }

    class RecommendedTemplatePackageViewHolder(private val binding: ItemRecommendedTemplatePackageBinding) :
        RecyclerView.ViewHolder(binding.root) {

        /**
         * Position 0 hides the divider and every later package shows it. With more than one
         * package, the label gets position plus one, e.g. the second of three packages gets "2",
         * while a lone package gets the plain title.
         */
        fun bind(templateProduct: RecommendedTemplate.TemplateProduct, itemCount: Int) {

            // hide package section divider for first package
            binding.divider.visibility = if (absoluteAdapterPosition != 0) View.VISIBLE else View.GONE

            // package label
            binding.tvPackage.text = if (itemCount > 1) {
                String.format(binding.root.context.getString(R.string.title_package_s, "${absoluteAdapterPosition + 1}"))
            } else {
                binding.root.context.getString(R.string.title_package)
            }

            // package name
            binding.tvPackageName.text = templateProduct.productName

            // package quantity and unit
            binding.tvPackageQuantity.text = binding.root.context.getString(
                R.string.medicine_recommendation_prescription_template_item,
                templateProduct.quantity,
                templateProduct.sellingUnit,
            )

            // package medicines
            if (templateProduct.subProducts.isNullOrEmpty().not()) {
                // A fresh LinearLayoutManager and RecommendedTemplateMedicineAdapter are made on
                // each bind, listing only this product's sub-products.
                binding.recyclerviewRecommendedTemplateMedicine.layoutManager = LinearLayoutManager(binding.root.context)
                binding.recyclerviewRecommendedTemplateMedicine.adapter =
                    RecommendedTemplateMedicineAdapter(templateProduct.subProducts)
            } else {
                // Clearing the adapter keeps a recycled holder from still showing the previous
                // package's medicines when this product has none.
                binding.recyclerviewRecommendedTemplateMedicine.adapter = null
            }
        }
    }
}
