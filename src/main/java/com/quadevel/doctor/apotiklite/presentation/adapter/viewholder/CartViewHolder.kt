/*
 * Wraps one cart row for a RecyclerView: the CartItemView is found once when the holder is
 * created, and bind hands the item and its position straight to it.
 */
package com.quadevel.doctor.apotiklite.presentation.adapter.viewholder

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.R
import com.quadevel.doctor.apotiklite.data.remote.CartItem
import com.quadevel.doctor.apotiklite.presentation.adapter.commonviews.CartItemView

class CartViewHolder(itemView: View) : RecyclerView.ViewHolder(itemView) {

    private val cartItemView: CartItemView = itemView.findViewById(R.id.cart_item)

    fun bind(cartItem: CartItem, position: Int) {
        cartItemView.bindCartItem(cartItem, position)
    }
}
