package com.quadevel.h4ccommons.widget.couponholder.adapter.differ

import androidx.recyclerview.widget.DiffUtil

import com.quadevel.h4ccommons.widget.couponholder.adapter.CouponUiModel

object CouponUiModelDiffer : DiffUtil.ItemCallback<CouponUiModel>() {
    /**
     * Called to check whether two objects represent the same item.
     * For example, if your items have unique ids, this method should check their id equality.
     * [CouponUiModel] has no id so it compares the references instead.
     *
     * @param oldItem The item in the old list.
     * @param newItem The item in the new list.
     * @return True if the two items represent the same object or false if they are different.
     */
    override fun areItemsTheSame(oldItem: CouponUiModel, newItem: CouponUiModel): Boolean {
        // Reference identity means an equal model rebuilt for a new list counts as a different
        // item, so DiffUtil treats it as a removal plus an insertion.
        return oldItem === newItem
    }

    /**
     * Called to check whether two items have the same data.
     * This information is used to detect if the contents of an item have changed.
     * This method to check equality instead of [Object.equals] so that you can change its behavior depending on your UI.
     *
     * @param oldItem The item in the old list.
     * @param newItem The item in the new list.
     * @return True if the contents of the items are the same or false if they are different.
     * @see DiffUtil.Callback.areItemsTheSame
     * @see DiffUtil.Callback.areContentsTheSame
     */
    override fun areContentsTheSame(oldItem: CouponUiModel, newItem: CouponUiModel): Boolean {
        // couponValue and mode are left out, so a change to only those does not mark the item
        // changed.
        return oldItem.couponName == newItem.couponName
                && oldItem.couponMessage == newItem.couponMessage
                && oldItem.couponState == newItem.couponState
    }

}
