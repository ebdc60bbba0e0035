/*
 * Shows ValidityItem values as text rows in a RecyclerView and tracks one selected row by index.
 * The init block turns the preselected item into that index. A tap on a row moves the index and
 * redraws the list. getItem returns the item at the current index.
 */
package com.quadevel.eprescription.presentation.compose

import android.content.Context
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.eprescription.R
import com.quadevel.eprescription.model.ValidityItem

class ValidityAdapter<T : ValidityItem>(
    private val context: Context, private val items: List<T>, selectedItem: T?
) : RecyclerView.Adapter<ValidityAdapter<T>.ItemViewHolder>() {

    /**
     * Defaults to 0, so the first row shows as selected when no preselected item is given.
     */
    private var selectedPos = 0

    init {
        if (selectedItem != null) {
            selectedPos = items.indexOf(selectedItem)
            // indexOf gives -1 when the item is not in the list, so the first row is used instead.
            if (selectedPos < 0) {
                selectedPos = 0
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ItemViewHolder {
        val item = LayoutInflater.from(context).inflate(R.layout.item_validity, parent, false)

        return ItemViewHolder(item)
    }

    override fun onBindViewHolder(holder: ItemViewHolder, position: Int) {
        holder.itemText?.text = items[position].toString()
        holder.itemView?.isSelected = position == selectedPos
    }

    override fun getItemCount() = items.size

    inner class ItemViewHolder(item: View) : RecyclerView.ViewHolder(item) {

        val itemText: TextView = item.findViewById(R.id.tv_validity_text)

        init {
            item.setOnClickListener {
                // If the holder has no adapter position this becomes -1, and getItem then returns
                // null.
                selectedPos = adapterPosition
                // Rebinds every row so the previously selected row loses its selected state.
                notifyDataSetChanged()
            }
        }
    }

    public fun getItem(): T? {
        // Returns null for an empty list.
        return if (selectedPos >= 0 && items.isNotEmpty()) items[selectedPos] else null
    }
}
