/*
 * A RecyclerView of patient images that starts as a horizontal list; the setters store settings,
 * and bindImages builds a PatientMediaListAdapter from them. The adapter takes the listener,
 * checkbox flag, image size and profile flag when it is created. So those setters must be called
 * before bindImages to have any effect. A grid count set beforehand switches the list to a
 * GridLayoutManager with that many columns.
 */
package com.quadevel.eprescription.presentation.compose

import android.content.Context
import android.util.AttributeSet
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.eprescription.R

class PatientMediaList @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : RecyclerView(context, attrs, defStyleAttr) {

    private var itemClickListener: onPatientMediaClick? = null
    private var mediaSelectListener: onMediaSelectListener? = null
    private var imageSize: Int? = null
    private var isCheckboxEnabled = false
    /**
     * Column count for grid mode; while it is null, the horizontal linear layout from init is
     * kept.
     */
    private var mediaCount: Int? = null
    private var isProfileSection: Boolean = false

    init {
        layoutManager = LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false)

        // Obtain custom attributes from XML
        val typedArray = context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.PatientMediaList,
            0,
            0
        )

        // The attribute defaults to true when absent from XML, so selection checkboxes show unless
        // they are turned off.
        try {
            // Set the value of isCheckboxEnabled based on the custom attribute
            isCheckboxEnabled = typedArray.getBoolean(R.styleable.PatientMediaList_isMediaSelection, true)
        } finally {
            typedArray.recycle()
        }
    }

    interface onMediaSelectListener {
    }

    fun setOnItemClickListener(listener: onPatientMediaClick) {
        itemClickListener = listener
    }

    fun setGridCount(grids: Int) {
        this.mediaCount = grids
    }

    fun setIsProfileSection(enable: Boolean) {
        this.isProfileSection = enable
    }

    fun setCheckboxEnabled(enable: Boolean) {
        isCheckboxEnabled = enable
    }

    fun bindImages(imageUrls: List<String>) {
        if (mediaCount != null) {
            layoutManager = GridLayoutManager(context, mediaCount ?: 4)
        }
        adapter = PatientMediaListAdapter(
            imageUrls,
            itemClickListener,
            isCheckboxEnabled,
            imageSize,
            this,
            isProfileSection
        )
    }

    fun setImageSize(size: Int) {
        imageSize = size
    }

    fun getLastVisiblePosition(): Int {
        // This also works in grid mode, because GridLayoutManager is a LinearLayoutManager; it
        // returns RecyclerView.NO_POSITION when no item is fully visible.
        return (layoutManager as LinearLayoutManager).findLastCompletelyVisibleItemPosition()
    }

    interface onPatientMediaClick {
        /**
         * imageCount receives the adapter's lastVisibleItemIndex: the grid span count in profile
         * mode, and 0 otherwise.
         */
        fun onItemClick(position: Int, isChecked: Boolean, imageCount: Int)
    }
}
