/*
 * Shows the caller's cart items in a RecyclerView, inflating cart_list_adapter for each row and
 * handing the item and its position to CartViewHolder.bind.
 */
package com.quadevel.doctor.apotiklite.presentation.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.doctor.R
import com.quadevel.doctor.apotiklite.data.remote.CartItem
import com.quadevel.doctor.apotiklite.presentation.adapter.viewholder.CartViewHolder

/** The cart's items, one CartItemView each. */
class CartListAdapter(
    private val mCartItems: List<CartItem>
) : RecyclerView.Adapter<CartViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): CartViewHolder {
        val view = LayoutInflater.from(parent.context).inflate(R.layout.cart_list_adapter, parent, false)
        return CartViewHolder(view)
    }

    override fun onBindViewHolder(holder: CartViewHolder, position: Int) {
        // Rows read the caller's list directly by position, so a change to that list appears only
        // after the adapter is notified.
        holder.bind(mCartItems[position], position)
    }

    override fun getItemCount(): Int = mCartItems.size
}
