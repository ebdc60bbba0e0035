/*
 * Spinner adapter that draws each entry of a string list with one inflated row layout. The closed
 * spinner uses a medium-weight face and a down arrow. The drop-down uses a regular face without
 * the arrow. The arrow is also hidden on the closed spinner when the screen state is
 * ONLY_NOTES_ENABLED or ALL_DISABLED.
 */
package com.quadevel.eprescription.presentation.compose

import android.content.Context
import android.graphics.Typeface
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import com.quadevel.eprescription.databinding.FollowUpSpinnerItemBinding

class FollowUpSpinnerAdapter(
    private val mContext: Context,
    private val list: List<String>,
    private val screenState: SCREEN_STATE
) : ArrayAdapter<String>(mContext, 0) {

    private lateinit var inflater: LayoutInflater
    private val STYLE_SAN_SERIF = "sans-serif"
    private val STYLE_SAN_SERIF_MEDIUM = "sans-serif-medium"

    private fun inflateItemBinding(parent: ViewGroup?): FollowUpSpinnerItemBinding {
        val inflater = LayoutInflater.from(parent?.context)
        return FollowUpSpinnerItemBinding.inflate(inflater, parent, false)
    }

    /**
     * Counts from list, since the base adapter is built with no items of its own.
     */
    override fun getCount() = list.size

    override fun getDropDownView(itemPosition: Int, convertView: View?, parent: ViewGroup?): View {
        // Inflates a new row on each call and does not reuse convertView.
        var binding = inflateItemBinding(parent)

        // Positions past the end of the list keep the layout's default text.
        if (itemPosition < list.size)
            binding.tvName.text = list[itemPosition]

        binding.tvName.typeface = Typeface.create(STYLE_SAN_SERIF, Typeface.NORMAL)
        binding.ivDown.visibility = View.GONE

        return binding.root
    }

    override fun getView(itemPosition: Int, convertView: View?, parent: ViewGroup): View {
        var binding = inflateItemBinding(parent)

        if (itemPosition < list.size)
            binding.tvName.text = list[itemPosition]

        binding.tvName.typeface = Typeface.create(STYLE_SAN_SERIF_MEDIUM, Typeface.NORMAL)
        binding.ivDown.visibility =  if(screenState == SCREEN_STATE.ONLY_NOTES_ENABLED || screenState == SCREEN_STATE.ALL_DISABLED) View.GONE else View.VISIBLE


        return binding.root
    }
}
