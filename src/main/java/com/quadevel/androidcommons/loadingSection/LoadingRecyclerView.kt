/*
 * Swaps the adapter on one RecyclerView: the skeleton adapter while loading, and the actual
 * adapter once loading ends.
 */
package com.quadevel.androidcommons.loadingSection

import androidx.recyclerview.widget.RecyclerView

class LoadingRecyclerView : LoadingSection {
    private lateinit var mRecyclerView: RecyclerView
    private lateinit var mSkeletonAdapter: SkeletonAdapter
    private lateinit var mActualAdapter: RecyclerView.Adapter<*>

    override fun showLoading() {
        mRecyclerView.adapter = mSkeletonAdapter
    }

    override fun hideLoading() {
        mRecyclerView.adapter = mActualAdapter
    }
}
