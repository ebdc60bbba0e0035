/*
 * A FrameLayout that reads the viewTemplate attribute from XML and inflates either the
 * product-detail or the product-list price layout into itself. init reads the attribute before
 * inflating, so viewType is set before the layout is chosen.
 */
package com.quadevel.androidcommons.widget.pricewidget

import android.content.Context
import android.util.AttributeSet
import android.view.View
import android.widget.FrameLayout

import com.quadevel.androidcommons.R

class ProductPriceWidget : FrameLayout {

    private var viewType = 0
    private lateinit var view: View

    constructor(con: Context, attrs: AttributeSet?) : super(con, attrs) {
        init(attrs)
    }

    private fun init(attrs: AttributeSet?) {
        attrs?.let { attributes ->
            val typedArray = context.theme.obtainStyledAttributes(
                attributes,
                R.styleable.ProductPriceWidget,
                0, 0
            )
            try {
                // Defaults to 0, the list value, when the attribute is absent. The finally block
                // recycles the array even if reading it throws.
                viewType = typedArray.getInt(R.styleable.ProductPriceWidget_viewTemplate, 0)
            } finally {
                typedArray.recycle()
            }
        }
        inflateView()

    }

    private fun inflateView(){
        // Only 1 selects the detail layout, and any other value, such as 2, falls through to the
        // list layout.
        view = if (viewType == ProductPriceWidgetViewType.ProductDetailPriceViewType.value){
            View.inflate(context, R.layout.view_type_product_detail_price, this)
        } else {
            View.inflate(context, R.layout.view_type_product_list_price, this)
        }
    }

}
