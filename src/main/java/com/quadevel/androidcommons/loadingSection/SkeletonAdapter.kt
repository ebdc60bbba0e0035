/*
 * Supplies placeholder rows for a RecyclerView. Each row is a ShimmerViewHolder that wraps the
 * layout held in mLayoutReference. Binding a row applies the default shimmer config to it and
 * starts the shimmer.
 */
package com.quadevel.androidcommons.loadingSection

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView

class SkeletonAdapter : RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    /**
     * Both fields start at 0, so the adapter reports no rows until they are changed.
     */
    private var mItemCount = 0
    private var mLayoutReference = 0

    override fun getItemCount(): Int {
        return mItemCount
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The cast relies on the root of layout_shimmer being a ShimmerLayout.
        val shimmerLayout = holder.itemView as ShimmerLayout
        // The config is applied and the shimmer started on every bind, including binds of recycled
        // holders.
        val shimmerConfig = ShimmerConfig.defaultConfig()
        shimmerConfig.apply {
            shimmerLayout.apply {
                setShimmerAnimationDuration(shimmerAnimationDuration)
                setShimmerAngle(shimmerAngle)
                setShimmerColor(ContextCompat.getColor(context, shimmerColor))
                setAutoStart(autoStart)
            }
        }
        shimmerLayout.enableShimmer()
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): RecyclerView.ViewHolder {
        val inflater = LayoutInflater.from(parent.context)
        // Every row uses the same layout, and viewType is ignored.
        return ShimmerViewHolder(inflater, parent, mLayoutReference)
    }


}
