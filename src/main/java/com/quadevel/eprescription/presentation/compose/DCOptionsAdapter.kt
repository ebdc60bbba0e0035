/*
 * Lists choices as radio-button rows in a RecyclerView and leaves only the clicked choice
 * selected. The adapter and every holder work on the same ArrayList, so a row click changes the
 * isSelected flags of the caller's Choices objects directly. It then reports the clicked position
 * to the optional listener and rebinds all rows so the checked states follow the model.
 */
package com.quadevel.eprescription.presentation.compose

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.eprescription.databinding.ItemDcRadioOptionBinding
import com.quadevel.eprescription.model.Choices

internal class DCOptionsAdapter(
    private val radioOptionList: ArrayList<Choices>,
    private val onItemClickListener: ItemClickListener?
) : RecyclerView.Adapter<DCOptionsAdapter.AttachmentViewHolder>() {

    override fun getItemCount(): Int {
        return radioOptionList.size
    }

    /**
     * Gets the whole list as well as its own option, so a click can clear every other selection.
     */
    internal class AttachmentViewHolder(private val binding: ItemDcRadioOptionBinding) :
        RecyclerView.ViewHolder(binding.root) {
        fun bindOption(
            radioOptionList: ArrayList<Choices>,
            radioOption: Choices,
            listener: ItemClickListener?
        ) {
            binding.apply {
                with(binding) {
                    // The checked state is set from the model on each bind, so a recycled row does
                    // not keep the state of the choice it showed before.
                    radioButton.isChecked = radioOption.isSelected
                    radioButton.text = radioOption.value
                }

                root.setOnClickListener {
                    // The model list changes here, then the adapter is notified so other visible
                    // rows are rebound with the new selection.
                    for (option in radioOptionList) {
                        option.isSelected = false
                    }
                    // The position is read when the click happens, not when the row was bound, so
                    // it refers to this row's current place in the list.
                    radioOptionList[absoluteAdapterPosition].isSelected = true
                    listener?.onItemClick(absoluteAdapterPosition)
                    bindingAdapter?.notifyDataSetChanged()
                }
            }
        }
    }

    override fun onBindViewHolder(holder: AttachmentViewHolder, position: Int) {
        val radioOption = radioOptionList[position]
        holder.bindOption(radioOptionList, radioOption, onItemClickListener)
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int,
    ): AttachmentViewHolder {
        val binding = ItemDcRadioOptionBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        return AttachmentViewHolder(binding)
    }
}
