/*
 * Shows a nullable list of TimeLinePointData in a RecyclerView, one ComposeView row per item.
 * onCreateViewHolder makes an empty ComposeView, and onBindViewHolder passes the holder the item,
 * whether it is the first or last row, and the adapter's single color. The holder then replaces
 * the view's composable content with a TimelineItem.
 */
package com.quadevel.androidcommons.timeline

import android.content.Context
import android.view.ViewGroup

import androidx.compose.ui.platform.ComposeView
import androidx.recyclerview.widget.RecyclerView

import com.quadevel.androidcommons.compose.view.TimelineItem

class TimeLineViewAdapter(
    private var context: Context,
    private var timeLinePointDataList: ArrayList<TimeLinePointData>?,
    private var color: Int
) : RecyclerView.Adapter<TimeLineViewAdapter.TimeLineViewHolder>() {

    override fun getItemCount(): Int {
        // A null list counts as empty, so RecyclerView asks for no rows and never binds one.
        return  timeLinePointDataList?.size ?: 0
    }

    override fun onBindViewHolder(holder: TimeLineViewHolder, position: Int) {
        val data = timeLinePointDataList!![position]
        // For 3 items, position 0 is first and position 2 is last. A single item is both, so
        // TimelineItem gets true for both flags.
        holder.bind(data,position == 0, position == timeLinePointDataList!!.size - 1, color)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TimeLineViewHolder {
        // Create a ComposeView, which will be cached and reused
        val composeView = ComposeView(context)
        return TimeLineViewHolder(composeView)
    }

    class TimeLineViewHolder(private val composeView: ComposeView) : RecyclerView.ViewHolder(composeView) {
        fun bind(data: TimeLinePointData?, isFirst: Boolean, isLast:Boolean, color : Int) {
            // Reuse the ComposeView by setting new Composable content
            composeView.setContent {
                // setContent replaces what the recycled view showed for its previous position.
                TimelineItem(data!!, isFirst, isLast, color, data.firstDotLineColor, data.secondDotLineColor )
            }
        }
    }
}
