/*
 * Shows consume-time strings as checkboxes and keeps the user's choices in selectedItems, compared
 * case-insensitively. setConsumeTimeList supplies the rows, and selectMatchingItems pre-selects
 * from another list. setShouldEnable switches every row between enabled and greyed-out, clearing
 * selections when disabling. bind draws checked state from selectedItems, and the listener set in
 * onBindViewHolder changes selectedItems only on user presses.
 */
package com.quadevel.eprescription.ui.adapters

import android.view.LayoutInflater
import android.view.ViewGroup
import android.widget.CompoundButton
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.androidcommons.R
import com.quadevel.eprescription.databinding.ItemConsumeMedicineBinding

class TimeConsumeMedicineAdapter() : RecyclerView.Adapter<TimeConsumeMedicineAdapter.TimeConsumeMedicineViewHolder>() {

    private var consumeTimeList: List<String>? = null
    private var itemConsumeMedicineBinding: ItemConsumeMedicineBinding? = null
    private var shouldEnable: Boolean = true

    /**
     * Consume times currently selected by the user
     */

    val selectedItems = mutableListOf<String>()

    /**
     * Case-insensitive, so "Morning" counts as selected when "morning" is stored.
     */
    private fun containsSelectedItem(item: String) = selectedItems.any { it.equals(item, true) }

    inner class TimeConsumeMedicineViewHolder(val itemConsumeMedicineBinding: ItemConsumeMedicineBinding) :
        RecyclerView.ViewHolder(itemConsumeMedicineBinding.root) {

        fun bind(data: String, shouldEnable: Boolean) {
            itemConsumeMedicineBinding.cbTimeConsume.text = data
            // Checked state comes from selectedItems rather than from the view, so a recycled
            // checkbox shows this row's selection, not the previous row's.
            itemConsumeMedicineBinding.cbTimeConsume.isChecked = containsSelectedItem(data)
            if (shouldEnable) {
                itemConsumeMedicineBinding.cbTimeConsume.setTextColor(
                    ContextCompat.getColor(itemConsumeMedicineBinding.root.context, R.color.light_black),
                )
                itemConsumeMedicineBinding.cbTimeConsume.buttonTintList = ContextCompat.getColorStateList(
                    itemConsumeMedicineBinding.root.context,
                    com.quadevel.eprescription.R.color.blue_green,
                )
                itemConsumeMedicineBinding.cbTimeConsume.isEnabled = true
            } else {
                itemConsumeMedicineBinding.cbTimeConsume.setTextColor(
                    ContextCompat.getColor(
                        itemConsumeMedicineBinding.root.context,
                        com.quadevel.eprescription.R.color.disabled_grey_cccccc,
                    ),
                )
                itemConsumeMedicineBinding.cbTimeConsume.buttonTintList = ContextCompat.getColorStateList(
                    itemConsumeMedicineBinding.root.context,
                    com.quadevel.eprescription.R.color.disabled_grey_dadada,
                )
                itemConsumeMedicineBinding.cbTimeConsume.isEnabled = false
            }
        }
    }

    override fun getItemCount(): Int {
        return consumeTimeList?.size ?: return 0
    }

    fun setShouldEnable(shouldEnable: Boolean) {
        this.shouldEnable = shouldEnable

        // clear the selected items when disabled
        if (!shouldEnable) {
            selectedItems.clear()
        }

        // Rebinding after clearing shows every row unchecked and disabled; enabling again does not
        // restore earlier choices.
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: TimeConsumeMedicineViewHolder, position: Int) {
        // getItemCount is 0 while the list is null, so binding only runs once setConsumeTimeList
        // has supplied a list.
        val data = consumeTimeList!![position]

        holder.bind(consumeTimeList!![position], shouldEnable)

        // The listener is replaced only after bind, so while bind sets isChecked the previous
        // row's listener is still attached; the isPressed check keeps it from changing
        // selectedItems for the wrong item.
        holder.itemConsumeMedicineBinding.cbTimeConsume.setOnCheckedChangeListener { compoundButton: CompoundButton, _ ->
            // only react to user presses, not to programmatic changes while binding
            if (compoundButton.isPressed) {
                // A pressed box whose text is not yet selected is added; otherwise every
                // case-insensitive match is removed.
                if (!containsSelectedItem(data)) {
                    selectedItems.add(data)
                } else {
                    selectedItems.removeAll { it.equals(data, true) }
                }
            }
        }
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeConsumeMedicineViewHolder {
        itemConsumeMedicineBinding = ItemConsumeMedicineBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false,
        )
        return TimeConsumeMedicineViewHolder(itemConsumeMedicineBinding!!)
    }

    fun setConsumeTimeList(consumeTimeList: List<String>?) {
        this.consumeTimeList = consumeTimeList
        notifyDataSetChanged()
    }

    /**
     * Marks the consume times that also appear in [dataList] as selected.
     */

    fun selectMatchingItems(dataList: List<String>) {
        // The membership test against dataList is case-sensitive while the duplicate check is not:
        // with rows "Morning" and "Night" and dataList ["morning", "Night"], only "Night" is
        // added. Checkboxes show the new selection the next time rows bind.
        consumeTimeList?.let { list -> selectedItems.addAll(list.filter { it in dataList && !containsSelectedItem(it) }) }
    }

    interface OnCheckedListener
}
