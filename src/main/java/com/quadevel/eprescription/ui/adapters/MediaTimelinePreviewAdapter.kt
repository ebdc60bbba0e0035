/*
 * Builds each timeline row in code as a vertical layout holding a label and a horizontal image
 * list, and on binding gives that list a fresh MediaTimelineItemImageAdapter for the entry's
 * images. The timeline list is fixed at construction, and the click callback passes unchanged to
 * every inner adapter.
 */
package com.quadevel.eprescription.ui.adapters

import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.androidcommons.image.ImageTimeline

/**
 * The patient's media grouped by time: one row per timeline entry, its time label above a
 * horizontal list of its images. Tapping an image hands its URL to loadSelectedImage.
 */
class MediaTimelinePreviewAdapter(
    private val imageTimelineList: List<ImageTimeline>,
    private val imagePlaceHolderResId: Int,
    private val loadSelectedImage: (String) -> Unit
) : RecyclerView.Adapter<MediaTimelinePreviewAdapter.ViewHolder>() {

    /**
     * Keeps the label and inner list built in onCreateViewHolder, so binding needs no view
     * lookups.
     */
    class ViewHolder(itemView: LinearLayout, val timeLabel: TextView, val images: RecyclerView) :
        RecyclerView.ViewHolder(itemView)

    override fun getItemCount() = imageTimelineList.size

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): ViewHolder {
        val context = parent.context
        val timeLabel = TextView(context)
        val images = RecyclerView(context).apply {
            layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)
        }
        val itemView = LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            // RecyclerView.LayoutParams are used because the row's parent is the RecyclerView; the
            // row takes the full width and its height comes from its content.
            layoutParams = RecyclerView.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
            )
            addView(timeLabel)
            addView(images)
        }
        return ViewHolder(itemView, timeLabel, images)
    }

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val timeline = imageTimelineList[position]
        holder.timeLabel.text = timeline.timeLabel
        // A recycled row gets a new inner adapter each time it is bound, so images from the
        // previous entry never linger.
        holder.images.adapter =
            MediaTimelineItemImageAdapter(timeline.images, imagePlaceHolderResId, loadSelectedImage)
    }
}
