/*
 * Shows lab tests as cards in a RecyclerView and lets the user add each test to the cart or remove
 * it. The adapter edits testsList in place. addTests and clearTests refill or empty the list and
 * redraw every row. markAdded, markRemoved and the add button each flip isItemAddedToCart on one
 * item and redraw only that row. TestListViewHolder.bind turns that flag into the button's look.
 * Every change is reported through TestClickListener, and an add waits for the answer from
 * confirmAdd.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.core.content.ContextCompat
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.androidcommons.utils.ResourceUtil
import com.quadevel.eprescription.R
import com.quadevel.eprescription.databinding.PackageListingItemBinding
import com.quadevel.eprescription.presentation.compose.lab.referral.formatSla
import com.quadevel.eprescription.presentation.compose.lab.referral.model.TestDomain

/**
 * testsList is held by reference and changed in place, so the caller's list changes too.
 * isRecommendedPackageSection sets the card styling and is passed on to the click callbacks.
 */
class TestListAdapter(
    private val testsList: MutableList<TestDomain>,
    private val isRecommendedPackageSection: Boolean,
    private val onItemClickListener: TestClickListener,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount() = testsList.size

    /**
     * Represents a listener of item's click and it's states
     */
    interface TestClickListener {
        fun onTestClicked(testDomain: TestDomain, position: Int, isRecommendedPackageSection: Boolean)
        fun onTestAdded(testDomain: TestDomain, position: Int, isRecommendedPackageSection: Boolean)
        fun onTestRemoved(testDomain: TestDomain, position: Int)
        /**
         * The callback's Boolean means the user cancelled, so only false goes on to mark the item
         * as added.
         */
        fun confirmAdd(testDomain: TestDomain, callback: (Boolean) -> Unit)
    }

    /**
     * Clears all previous test
     */
    @SuppressLint("NotifyDataSetChanged")
    fun clearTests() {
        testsList.clear()
        notifyDataSetChanged()
    }

    /**
     * When shouldReset is false, incoming items whose externalId already appears in the list are
     * dropped. For example, with ids [A, B] shown and [B, C] passed in, only C is appended.
     */
    fun addTests(list: List<TestDomain>, shouldReset: Boolean) {
        var listItemsToBeAdded = list
        if (shouldReset) testsList.clear()
        // Items are compared only with those already in the list, so repeated ids within the
        // incoming list are all added.
        if (testsList.isNotEmpty()) {
            listItemsToBeAdded = list.filter {
                testsList.none { curItem -> it.externalId == curItem.externalId }
            }
        }
        testsList.addAll(listItemsToBeAdded)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder =
        TestListViewHolder(
            PackageListingItemBinding.inflate(
                LayoutInflater.from(
                    parent.context
                ),
                parent,
                false
            )
        )

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TestListViewHolder) {
            holder.bind(testsList[position])
            // The click handlers read testsList at the position captured when the row was bound.
            holder.binding.root.setOnClickListener {
                onItemClickListener.onTestClicked(testsList[position], position, isRecommendedPackageSection)
            }
            // only for Recommended Packages
            if (isRecommendedPackageSection) {
                holder.binding.cardConstraintView.background =
                    ResourceUtil.getDrawable(holder.itemView.context, R.color.color_E6F3EF)
            } else {
                holder.binding.cardConstraintView.background =
                    ResourceUtil.getDrawable(holder.itemView.context, R.color.grey_background_bar)
            }
            // The recommendation header is shown only in the recommended-package section. Setting
            // it in both branches matters because rows are reused.
            holder.binding.RecommendationHeaderLL.visibility =
                if (isRecommendedPackageSection) View.VISIBLE else View.GONE

            // The button toggles. An added item is unmarked and reported right away. A new add is
            // applied only after confirmAdd's callback reports no cancel. Both paths redraw only
            // this row.
            holder.binding.addLLContainer.setOnClickListener {
                if (testsList[position].isItemAddedToCart) {
                    testsList[position].isItemAddedToCart = false
                    onItemClickListener.onTestRemoved(testsList[position], position)
                    notifyItemChanged(position)
                } else {
                    onItemClickListener.confirmAdd(
                        testsList[position],
                    ) { hasUserCanceledAction ->
                        if (!hasUserCanceledAction) {
                            testsList[position].isItemAddedToCart = true
                            onItemClickListener.onTestAdded(
                                testsList[position],
                                position,
                                isRecommendedPackageSection,
                            )
                            notifyItemChanged(position)
                        }
                    }
                }
            }
        }
    }

    /**
     * Positions outside the list are ignored, so no exception is thrown.
     */
    fun markAdded(position: Int) {
        if (position in testsList.indices) {
            val testObj = testsList[position]
            testObj.isItemAddedToCart = true
            testsList[position] = testObj
            notifyItemChanged(position)
        }
    }

    fun markRemoved(position: Int) {
        if (position in testsList.indices) {
            val testObj = testsList[position]
            testObj.isItemAddedToCart = false
            testsList[position] = testObj
            notifyItemChanged(position)
        }
    }

    class TestListViewHolder(val binding: PackageListingItemBinding) : RecyclerView.ViewHolder(binding.root) {
        fun bind(testDomain: TestDomain) {
            // The details view is always hidden for individual tests.
            binding.details.visibility = View.GONE
            binding.title.text = testDomain.title

            // Both branches set the background, text colour, label and icon, so a recycled row
            // never keeps the look of the item it showed before.
            if (testDomain.isItemAddedToCart) {
                binding.addLLContainer.setBackgroundResource(R.drawable.ic_add_button_default_bg)
                binding.add.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.tint_icon_color,
                    ),
                )
                binding.add.text = binding.root.context.getString(R.string.lab_referral_label_added)
                binding.addIcon.setImageResource(R.drawable.hd_ic_minus)
            } else {
                binding.addLLContainer.setBackgroundResource(R.drawable.rect_209286_4)
                binding.add.setTextColor(
                    ContextCompat.getColor(
                        itemView.context,
                        R.color.white,
                    ),
                )
                binding.add.text = binding.root.context.getString(R.string.lab_referral_label_add)
                binding.addIcon.setImageResource(R.drawable.hd_ic_plus_white)
            }

            val sla = formatSla(testDomain.slaUnit, testDomain.slaValue, binding.root.context)
            // An empty SLA string hides the result line and clears its text. Otherwise the SLA is
            // shown after the lab_result_sla label with one space between them.
            if (sla.isNotEmpty()) {
                binding.result.visibility = View.VISIBLE
                val label = binding.root.resources.getString(R.string.lab_result_sla) + " " + sla
                binding.result.text = label
            } else {
                binding.result.visibility = View.GONE
                binding.result.text = ""
            }

            binding.inventoryDetails.text = binding.root.context.getString(R.string.individual_test_inventory_type)
        }
    }
}
