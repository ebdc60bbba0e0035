/*
 * Shows categories in a RecyclerView, one row per item with its name, and reports row taps to a
 * listener. At bind time each row stores its Category in the root view's tag. The click handler,
 * set once per holder, reads that tag back, so a recycled row reports the category it currently
 * shows. replaceCategories refills the backing list in place and redraws every row.
 */
package com.quadevel.doctor.template.presentation.list

import android.content.Context
import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.databinding.ItemCategoryBinding
import com.quadevel.doctor.template.domain.model.Category

class TemplateCategoryAdapter(
    private val context: Context,
    private val categoryList: MutableList<Category>?,
    val categoryItemClickListner: CategoryItemClickListner
) : RecyclerView.Adapter<TemplateCategoryAdapter.ViewHolder>() {

    override fun onCreateViewHolder(
        viewGroup: ViewGroup,
        viewType: Int
    ): ViewHolder {
        val binding =
            ItemCategoryBinding.inflate(LayoutInflater.from(context), viewGroup, false)
        return ViewHolder(binding)
    }

    override fun onBindViewHolder(
        viewHolder: ViewHolder,
        position: Int
    ) {
        viewHolder.bindCategory(categoryList?.get(position))
    }

    override fun getItemCount(): Int {
        // A null backing list gives zero rows.
        return categoryList?.size ?: 0
    }

    inner class ViewHolder(private val categoryItemView: ItemCategoryBinding) :
        RecyclerView.ViewHolder(categoryItemView.root) {
        init {
            // The listener is registered once per holder rather than on every bind. Reading the
            // tag at click time keeps it matched to the latest bound item.
            categoryItemView.root.setOnClickListener {
                categoryItemClickListner.onCategoryClick(categoryItemView.root.tag as Category)
            }
        }

        fun bindCategory(category: Category?) {
            categoryItemView.root.tag = category
            categoryItemView.tvCategoryName.text = category?.name
        }
    }

    /**
     * Clears and refills the same list passed in at construction, then redraws everything. If that
     * list is null, both list calls do nothing.
     */
    fun replaceCategories(list: List<Category>?) {
        categoryList?.clear()
        categoryList?.addAll(list as Iterable<Category>)
        notifyDataSetChanged()
    }

    interface CategoryItemClickListner {
        fun onCategoryClick(category: Category)
    }
}
