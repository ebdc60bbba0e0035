/*
 * Shows a product's title, description and an optional pregnancy safety label inside a
 * FrameLayout. Construction reads the title XML attribute, inflates and adds the layout, then
 * applies the title. The public setters update single views afterward, and the text setters skip
 * null or empty input.
 */
package com.quadevel.eprescription.ui.widget

import android.content.Context
import android.content.res.TypedArray
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.FrameLayout
import com.quadevel.eprescription.R
import com.quadevel.eprescription.databinding.WidgetProductDetailBinding

class ProductDetailWidget @JvmOverloads constructor(context: Context, attrs: AttributeSet?) :
    FrameLayout(context, attrs) {

    private var title: String? = ""
    lateinit var binding: WidgetProductDetailBinding

    init {
        this.initialize(attrs)
    }

    private fun initialize(attrs: AttributeSet?) {
        val typedArray: TypedArray =
            context.theme.obtainStyledAttributes(attrs, R.styleable.MedicalRecommendationView, 0, 0)

        // The TypedArray is recycled in finally so it is released even if reading the attribute
        // throws.
        try {
            this.title =
                typedArray.getString(R.styleable.MedicalRecommendationView_title)
        } finally {
            typedArray.recycle()
        }

        binding = WidgetProductDetailBinding.inflate(LayoutInflater.from(context))
        this.addView(binding.root)

        // A missing or empty attribute leaves the layout's own title text in place.
        setTitle(title)
    }

    fun showPregnancySafetyLabel(
        text: String?,
        background: Drawable?,
        textColor: Int?
    ) {
            // Each call makes the label visible; a null background clears it and null text empties
            // it, while a null textColor keeps the current color.
            binding.pregnancySafetyLabel.visibility = View.VISIBLE
            binding.pregnancySafetyLabel.background = background
            binding.pregnancySafetyLabel.text = text
            textColor?.let {
                binding.pregnancySafetyLabel.setTextColor(it)
            }
    }

    fun setDescription(description: String?) {
        // Null or empty descriptions leave the previously shown text.
        if (description != null && description.isNotEmpty()) {
            binding.tvDictionaryDescription.text = description
        }
    }

    fun setTitle(title: String?) {
        if (title != null && title.isNotEmpty()) {
            binding.tvDictionaryTitle.text = title
        }
    }
}
