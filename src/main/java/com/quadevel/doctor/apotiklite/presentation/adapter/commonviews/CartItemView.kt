/*
 * Shows one cart row with product name and unit, price, available quantity and thumbnail. The
 * layout is inflated in the constructor, the child lookups happen in onFinishInflate, and
 * bindCartItem then fills them. Price text is derived from string prices, compared as strings,
 * with a strike-through for a changed price and an unavailable mask for zero stock.
 */
package com.quadevel.doctor.apotiklite.presentation.adapter.commonviews

import android.content.Context
import android.graphics.Paint
import android.text.TextUtils
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.TextView
import com.quadevel.androidcommons.misc.CurrencyFormatter
import com.quadevel.androidcommons.utils.imageloaderutils.Configurations
import com.quadevel.androidcommons.utils.imageloaderutils.IImageLoader
import com.quadevel.androidcommons.utils.imageloaderutils.ImageLoader
import com.quadevel.doctor.R
import com.quadevel.doctor.apotiklite.data.remote.CartItem

class CartItemView @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : RelativeLayout(context, attrs, defStyleAttr) {

    /**
     * inflate with attachToRoot true returns the parent, so this holds this view itself and
     * lookups search the inflated children.
     */
    private lateinit var mView: View

    private lateinit var ivMedicine: ImageView

    private lateinit var mTvMedicineName: TextView

    private lateinit var tvPrice: TextView

    /**
     * Holds the available price only when it differs from the requested one, and is empty
     * otherwise.
     */
    private lateinit var tvPrice2: TextView

    private lateinit var tvAvailableQuantity: TextView

    private lateinit var mUnavailableMaskView: View

    init {
        inflateLayout(context)
    }

    private fun inflateLayout(context: Context) {
        val inflater: LayoutInflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        mView = inflater.inflate(R.layout.cart_item_view, this, true)
    }

    /**
     * Runs from onFinishInflate, so every lateinit field is set only after inflation finishes, and
     * bindCartItem needs them set.
     */
    private fun bindViews() {
        ivMedicine= mView.findViewById(R.id.image_medicine)
        mTvMedicineName = mView.findViewById(R.id.tv_medicine_name)
        tvPrice = mView.findViewById(R.id.tv_price)
        tvPrice2 = mView.findViewById(R.id.tv_product_price_2)
        tvAvailableQuantity = mView.findViewById(R.id.tv_quantity)
        mUnavailableMaskView = mView.findViewById(R.id.unavailable_mask)
    }

    override fun onFinishInflate() {
        super.onFinishInflate()
        bindViews()
    }

    /**
     * A null item returns with nothing changed. Prices are parsed as float then truncated to a
     * long, so "12500.75" shows as 12500, and null or non-numeric text shows as 0.
     */
    fun bindCartItem(cartItem: CartItem?, position: Int) {
        cartItem ?: return
        mTvMedicineName.text = "${cartItem.productName} (${cartItem.sellingUnit}) "
        with(cartItem) {
            tvPrice.text =  CurrencyFormatter.format(context.getString(R.string.rp), requestedPrice?.toFloatOrNull()?.toLong()?:0)
            // Requested and available prices are compared as raw strings, so "10000" and "10000.0"
            // count as different and trigger the strike-through.
            if(requestedPrice != availablePrice) {
                tvPrice.text = CurrencyFormatter.format("Rp", requestedPrice?.toFloatOrNull()?.toLong()?:0)
                tvPrice.paintFlags = tvPrice.paintFlags or Paint.STRIKE_THRU_TEXT_FLAG
                if(!TextUtils.isEmpty(availablePrice)) {
                    tvPrice2.text = CurrencyFormatter.format("Rp", availablePrice?.toFloatOrNull()?.toLong()?:0)
                } else {
                    tvPrice2.text = ""
                }
            } else {
                // Clears only the strike-through bit, so a flag left from an earlier bind is
                // removed while other paint flags stay.
                tvPrice.paintFlags = tvPrice.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                tvPrice2.text = ""
            }
            // Zero stock overrides the price logic above: the mask shows, the strike and second
            // price are cleared and the price text becomes the unavailable label.
            if(cartItem.availableQuantity == 0) {
                mUnavailableMaskView.visibility = View.VISIBLE
                tvAvailableQuantity.text = ""
                tvPrice2.text = ""
                tvPrice.paintFlags = tvPrice.paintFlags and Paint.STRIKE_THRU_TEXT_FLAG.inv()
                tvPrice.text = context.getString(R.string.unavailable_text)
            } else {
                // The requested price text is rewritten, but any strike-through set above is kept,
                // so a changed price stays struck. A quantity of 3 shows "3x".
                tvPrice.text =  CurrencyFormatter.format(context.getString(R.string.rp), requestedPrice?.toFloatOrNull()?.toLong()?:0)
                mUnavailableMaskView.visibility = View.GONE
                tvAvailableQuantity.text = "${cartItem.availableQuantity}x"
            }

            // A null thumbnail URL is passed as an empty string, with the product placeholder
            // drawable set for the image.
            ImageLoader.create()
                    .load(Configurations.ImageUrlConfig(cartItem.productThumbnailUrl ?: ""))
                    .placeholder(Configurations.PlaceHolderUrlConfig(R.drawable.ic_product_placeholder))
                    .format(Configurations.FormatConfig(IImageLoader.Formats.fit))
                    .format(Configurations.FormatConfig(IImageLoader.Formats.centerCrop))
                    .into(ivMedicine)
        }


    }
}
