/*
 * Renders each image URL as a tile and loads it with Picasso into a holder; the holder shows or
 * hides its selection checkbox once, when it is created. Binding is posted to the item view and
 * done by companion helpers that receive the adapter explicitly, reading its settings and its
 * selectedPositions set. In profile mode with a grid, tiles past the first row are hidden, and the
 * last tile of that row shows a count of the rest. Clicks and checkbox changes are reported to the
 * listener from PatientMediaList, with lastVisibleItemIndex passed as the image count.
 */
package com.quadevel.eprescription.presentation.compose

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CheckBox
import android.widget.CompoundButton
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import androidx.core.content.ContextCompat
import androidx.core.view.isVisible
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.androidcommons.utils.ResourceUtil
import com.quadevel.eprescription.R
import com.quadevel.eprescription.consulthistory.ui.ProgressNotesTimeLineAdapter
import com.quadevel.eprescription.ui.activity.DoctorNotesDetailActivity
import com.squareup.picasso.Picasso

class PatientMediaListAdapter(
    private val imageUrls: List<String>,
    private val itemClickListener: PatientMediaList.onPatientMediaClick?,
    private val isCheckboxEnabled: Boolean,
    private val imageSize: Int?,
    private val patientMediaList: PatientMediaList,
    private val isProfileSection: Boolean
) : RecyclerView.Adapter<PatientMediaListAdapter.PatientMediaViewHolder>() {

    /**
     * Span count recorded during profile-mode binding; it stays 0 otherwise and is reported to
     * listeners as imageCount.
     */
    private var lastVisibleItemIndex = 0

    /**
     * Checked positions are kept here rather than on the views, so a recycled holder shows the
     * right state for its new position.
     */
    private val selectedPositions = mutableSetOf<Int>()

    class PatientMediaViewHolder(itemView: View, isCheckboxEnabled: Boolean) :
        RecyclerView.ViewHolder(itemView) {
        val imagePatient: ImageView = itemView.findViewById(R.id.imgPatient)
        val cbSelectMedia: CheckBox = itemView.findViewById(R.id.cbMediaSelect)
        val tvRemainCount: TextView = itemView.findViewById(R.id.overlayTextView)
        val containerCheckBox: RelativeLayout = itemView.findViewById(R.id.rlMediaSelect)
        val tvcheckBoxLabel: TextView = itemView.findViewById(R.id.cbMediaLabel)
        init {
            // Visibility is fixed here for the holder's lifetime; bindImage never changes it.
            if (isCheckboxEnabled) {
                cbSelectMedia.visibility = View.VISIBLE
                containerCheckBox.visibility = View.VISIBLE
            } else {
                cbSelectMedia.visibility = View.GONE
                containerCheckBox.visibility = View.GONE
            }
        }
    }

    override fun onBindViewHolder(holder: PatientMediaViewHolder, position: Int) {
        // Posting defers binding until the view is attached, which bindImage needs because it
        // reads itemView.parent to find the GridLayoutManager; a runnable posted on a detached
        // view waits until attachment.
        holder.itemView.post {
            bindImage(holder, this,position)
        }
    }

    override fun getItemCount(): Int {
        return imageUrls.size
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): PatientMediaViewHolder {
        val itemView =
            LayoutInflater.from(parent.context).inflate(R.layout.item_patient_media, parent, false)
        return PatientMediaViewHolder(itemView, isCheckboxEnabled)
    }


    private companion object {

        private fun bindImage(
            holder: PatientMediaViewHolder,
            adapter: PatientMediaListAdapter,
            position: Int
        ) {
            val layoutParams = holder.imagePatient.layoutParams
            // With imageSize set, the tile is square at that size; otherwise only the width is set
            // to dp_150, and the height keeps its layout value.
            if (adapter.imageSize != null) {
                layoutParams.height = adapter.imageSize
                layoutParams.width =  adapter.imageSize
            } else {
                layoutParams.width =  holder.itemView.context.resources.getDimensionPixelSize(R.dimen.dp_150)
            }

            holder.imagePatient.layoutParams = layoutParams

            // Load image from URL
            val imageUrl = adapter.imageUrls[position]

            // fit() resizes to the view's measured bounds and centerCrop fills them; the
            // placeholder differs in profile mode.
            Picasso.get().load(imageUrl).fit().placeholder(if(adapter.isProfileSection) com.quadevel.flores.R.drawable.bg_grey_filled else com.quadevel.androidcommons.R.drawable.aa_product_placeholder ).centerCrop()
                .into(holder.imagePatient)

            holder.itemView.setOnClickListener {
                // position is captured at bind time, so the click reports the position this holder
                // was last bound to.
                notifyItemClick(adapter,position,it)
            }

            if (adapter.isProfileSection){
                    // This is null unless the parent is a RecyclerView with a GridLayoutManager,
                    // and in that case the run block is skipped.
                    val layoutManager = ((holder.itemView.parent as? RecyclerView)?.layoutManager as? GridLayoutManager)
                    layoutManager?.run {
                        val numColumns = spanCount
                        val totalItemCount = adapter.itemCount

                        // The first row, spanCount items, is treated as the visible set.
                        val lastVisibleItem = numColumns

                        adapter.lastVisibleItemIndex = lastVisibleItem

                        holder.imagePatient.isVisible = true
                        holder.imagePatient.background = null
                        // Check if the current position is the last visible item
                        if (position == lastVisibleItem - 1) {
                            // Example with 4 columns and 10 URLs: positions 0 to 2 show normally,
                            // position 3 gets "+   7 Others" (6 remaining plus itself), and
                            // positions 4 to 9 hide their image.
                            val remainingItems = totalItemCount - lastVisibleItem
                            // When every item fits in the first row, the last tile has no overlay.
                            if (remainingItems > 0) {
                                holder.imagePatient.background =
                                    ResourceUtil.getDrawable(holder.itemView.context,com.quadevel.flores.R.drawable.bg_grey_filled)
                                holder.tvRemainCount.text = "+   ${remainingItems + 1}\n Others"
                                holder.tvRemainCount.isVisible = true
                            } else {
                                holder.tvRemainCount.isVisible = false
                            }

                        } else if (position > lastVisibleItem - 1) {
                            holder.tvRemainCount.isVisible = false
                            holder.imagePatient.isVisible = false
                        } else {
                            holder.tvRemainCount.isVisible = false
                        }
                    }
            } else{
                holder.tvRemainCount.isVisible = false
            }


            // The listener is cleared before isChecked is set, so restoring a recycled holder's
            // state does not fire onSelectionChanged for the new position.
            holder.cbSelectMedia.setOnCheckedChangeListener(null)
            val selected = position in adapter.selectedPositions
            holder.cbSelectMedia.isChecked = selected
            holder.containerCheckBox.setBackgroundColor(ContextCompat.getColor(holder.itemView.context, if (selected) R.color.write_note_aida_banner_background else R.color.color_f2f2f2))
            holder.tvcheckBoxLabel.text = holder.itemView.context.getString(if (selected) R.string.selected else R.string.select)
            holder.cbSelectMedia.setOnCheckedChangeListener { buttonView, isChecked ->
                onSelectionChanged(adapter,position,holder,buttonView,isChecked)
            }

        }

        private fun notifyItemClick(adapter: PatientMediaListAdapter,position: Int ,itemView: View){
            val itemClickListener = adapter.itemClickListener
            // Only these three listener types receive item clicks; any other listener is ignored
            // here, though onSelectionChanged still calls it. isChecked is always false for a
            // click.
            if ((itemClickListener is DoctorNotesDetailActivity
                        || itemClickListener is ProgressNotesTimeLineAdapter.PatientMediaViewHolder
                        ||
                        itemClickListener is PatientDetailFragment) && itemClickListener != null) {
                itemClickListener.onItemClick(position, false,adapter.lastVisibleItemIndex)
            }
        }

        private fun onSelectionChanged(
            adapter: PatientMediaListAdapter,
            position: Int,
            holder: PatientMediaViewHolder,
            buttonView: CompoundButton,
            isChecked: Boolean
        ) {
            val itemClickListener = adapter.itemClickListener
            // The listener is told before selectedPositions and the checkbox styling are updated.
            itemClickListener?.onItemClick(position, isChecked,adapter.lastVisibleItemIndex)
            if(isChecked){
                // The background colour and label match what bindImage applies for a selected
                // position, so live toggles and rebinding look the same.
                adapter.selectedPositions.add(position)
                val color = ContextCompat.getColor(holder.itemView.context, R.color.write_note_aida_banner_background)
                holder.containerCheckBox.setBackgroundColor(color)
                holder.tvcheckBoxLabel.text = holder.itemView.context.getString(R.string.selected)
            }
            else{
                adapter.selectedPositions.remove(position)
                val color = ContextCompat.getColor(holder.itemView.context, R.color.color_f2f2f2)
                holder.containerCheckBox.setBackgroundColor(color)
                holder.tvcheckBoxLabel.text = holder.itemView.context.getString(R.string.select)
            }

        }
    }
}
