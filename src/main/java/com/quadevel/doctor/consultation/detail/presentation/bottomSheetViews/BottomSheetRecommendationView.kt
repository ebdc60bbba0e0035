/*
 * Builds a bottom-sheet recommendation tile as a FrameLayout that reads an icon and a title from
 * its XML attributes, inflates its item layout into itself and shows both. Subclasses only supply
 * two drawable resource ids, and enableButton swaps between them while toggling isEnabled.
 * Attributes are read before initViews creates binding, so the initial image and title come from
 * XML.
 */
package com.quadevel.doctor.consultation.detail.presentation.bottomSheetViews

import android.content.Context
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.widget.FrameLayout
import com.quadevel.androidcommons.utils.ResourceUtil
import com.quadevel.doctor.consultation.databinding.RecommendationItemViewBinding
import com.quadevel.eprescription.R

abstract class BottomSheetRecommendationView : FrameLayout {

    var titleRecommendation: String = ""
    var imageSrc: Drawable? = null
    /**
     * Assigned in initViews during construction, so access before that point throws.
     */
    lateinit var binding: RecommendationItemViewBinding

    constructor(
        context: Context,
        attrs: AttributeSet?
    ) : super(context, attrs) {

        context.theme.obtainStyledAttributes(
            attrs,
            R.styleable.BottomSheetRecommendationView,
            0, 0
        ).apply {

            try {
                imageSrc = getDrawable(
                    R.styleable.BottomSheetRecommendationView_recommendationSrc
                )
                // The !! makes a layout that omits the title attribute fail at inflation with a
                // NullPointerException.
                titleRecommendation = getString(
                    R.styleable.BottomSheetRecommendationView_recommendationTitle
                )!!
            } finally {
                // Recycling runs in finally, so the TypedArray is released even when reading an
                // attribute throws.
                recycle()
            }
        }

        initViews()
    }

    private fun loadDrawable(drawableId: Int) =
        ResourceUtil.getDrawable(context, drawableId)

    private fun initViews() {
        binding = RecommendationItemViewBinding.inflate(
            LayoutInflater.from(context),
            this,
            true
        )
        setDrawable(imageSrc)
        setTitle(titleRecommendation)
    }

    // 0 shows the disabled drawable and disables the view; any other value enables it.
    fun enableButton(state: Int) {

        when (state) {
            0 -> {
                setDrawable(loadDrawable(disabledDrawableId))
                isEnabled = false
            }
            else -> {
                setDrawable(loadDrawable(enabledDrawableId))
                isEnabled = true
            }
        }
    }

    fun setDrawable(drawable: Drawable?) {
        binding.ivRecommendationImage.setImageDrawable(drawable)
    }

    fun setTitle(text: String) {
        binding.tvTitle.text = text
    }

    abstract val disabledDrawableId: Int
    abstract val enabledDrawableId: Int
}
