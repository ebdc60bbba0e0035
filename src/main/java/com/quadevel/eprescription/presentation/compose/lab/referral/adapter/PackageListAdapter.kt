/*
 * Shows lab packages as cards that each carry an add or added toggle. addPackages and
 * clearPackages change the rows. onBindViewHolder sends row taps and toggle taps to a
 * PackageClickListener, and markAdded and markRemoved let the host set a row's cart flag from
 * outside. Each PackageDomain keeps its cart state in isItemAddedToCart, and bind() reads that
 * flag to draw the toggle. Removing takes effect at once. Adding first goes through confirmAdd,
 * and the row is marked only when the callback reports that the user did not cancel.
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
import com.quadevel.eprescription.presentation.compose.lab.referral.model.PackageDomain

/**
 * The package counterpart of TestListAdapter. Holds the caller's list by reference and mutates it
 * in place, so clears, appends and cart flags are visible to whoever passed it in.
 */
class PackageListAdapter(
    private val packagesList: MutableList<PackageDomain>,
    private val isRecommendedPackageSection: Boolean,
    private val onItemClickListener: PackageClickListener,
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    /**
     * The count is read straight from the shared list, so every change to that list must be
     * followed by a notify call before the RecyclerView lays out again.
     */
    override fun getItemCount() = packagesList.size

    /**
     * Represents a listener of a package row's clicks and its cart state.
     */
    interface PackageClickListener {
        fun onPackageClicked(packageMain: PackageDomain, position: Int, isRecommended: Boolean)
        fun onPackageAdded(packageMain: PackageDomain, position: Int, isRecommended: Boolean)
        fun onPackageRemoved(packageMain: PackageDomain, position: Int)
        /**
         * The callback receives true when the user cancelled. Only false marks the item as added.
         */
        fun confirmAdd(packageMain: PackageDomain, callback: (Boolean) -> Unit)
    }

    @SuppressLint("NotifyDataSetChanged")
    fun clearPackages() {
        packagesList.clear()
        notifyDataSetChanged()
    }

    /**
     * Items already present are matched by externalId and skipped, as in TestListAdapter.addTests.
     */
    @SuppressLint("NotifyDataSetChanged")
    fun addPackages(list: List<PackageDomain>, shouldReset: Boolean) {
        var listItemsToBeAdded = list
        // A reset empties the list first, so the duplicate check below is skipped and the whole
        // incoming list is added.
        if (shouldReset) packagesList.clear()
        // Incoming items are only compared with rows already present, not with each other. For
        // example, existing [A, B] plus incoming [B, C] gives [A, B, C], while incoming [C, C]
        // after a reset gives [C, C].
        if (packagesList.isNotEmpty()) {
            listItemsToBeAdded = list.filter {
                packagesList.none { curItem -> it.externalId == curItem.externalId }
            }
        }
        packagesList.addAll(listItemsToBeAdded)
        notifyDataSetChanged()
    }

    override fun onCreateViewHolder(parent: ViewGroup, type: Int): RecyclerView.ViewHolder =
        PackageListViewHolder(
            PackageListingItemBinding.inflate(LayoutInflater.from(parent.context), parent, false)
        )

    /**
     * onCreateViewHolder creates only PackageListViewHolder, so this check passes for every holder
     * it produced.
     */
    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PackageListViewHolder) {
            holder.bind(packagesList[position])
            // The listeners read packagesList[position] when tapped, using the position captured
            // at bind time. That is correct only while the list has not changed since this bind.
            holder.binding.root.setOnClickListener {
                onItemClickListener.onPackageClicked(
                    packagesList[position], position, isRecommendedPackageSection
                )
            }
            // Recommended sections get a green-tinted card and a visible recommendation header.
            // Other sections get the grey background and no header.
            holder.binding.cardConstraintView.background = ResourceUtil.getDrawable(
                holder.itemView.context,
                if (isRecommendedPackageSection) R.color.color_E6F3EF else R.color.grey_background_bar
            )
            holder.binding.RecommendationHeaderLL.visibility =
                if (isRecommendedPackageSection) View.VISIBLE else View.GONE
            holder.binding.addLLContainer.setOnClickListener {
                // Removal needs no confirmation. The flag is cleared before the listener is told,
                // so onPackageRemoved sees the item already marked as not added.
                if (packagesList[position].isItemAddedToCart) {
                    packagesList[position].isItemAddedToCart = false
                    onItemClickListener.onPackageRemoved(packagesList[position], position)
                    notifyItemChanged(position)
                } else {
                    // The item is captured before the asynchronous confirmation. Inside the
                    // callback its row is found again by externalId, because the list may have
                    // been cleared or reordered in the meantime. If the item is no longer present
                    // (index -1), nothing is marked or reported.
                    val item = packagesList[position]
                    onItemClickListener.confirmAdd(item) { hasUserCanceledAction ->
                        val curPosition =
                            packagesList.indexOfFirst { it.externalId == item.externalId }
                        if (!hasUserCanceledAction && curPosition != -1) {
                            packagesList[curPosition].isItemAddedToCart = true
                            onItemClickListener.onPackageAdded(
                                packagesList[curPosition], curPosition, isRecommendedPackageSection
                            )
                            notifyItemChanged(curPosition)
                        }
                    }
                }
            }
        }
    }

    /**
     * Positions outside the list are ignored, so the host may call this with a position from an
     * older list without crashing.
     */
    fun markAdded(position: Int) {
        if (position in packagesList.indices) {
            packagesList[position].isItemAddedToCart = true
            notifyItemChanged(position)
        }
    }

    /**
     * Like markAdded, but it clears the flag. It does not call the listener, so the host handles
     * its own cart count.
     */
    fun markRemoved(position: Int) {
        if (position in packagesList.indices) {
            packagesList[position].isItemAddedToCart = false
            notifyItemChanged(position)
        }
    }

    class PackageListViewHolder(val binding: PackageListingItemBinding) :
        RecyclerView.ViewHolder(binding.root) {
        /**
         * Every view is set on each bind, because a recycled holder keeps whatever the previous
         * item left in it.
         */
        fun bind(packageDomain: PackageDomain) {
            binding.title.text = packageDomain.packageDetail?.name ?: ""
            binding.details.visibility = View.VISIBLE
            // The #testCount# placeholder is replaced with the package's test count. A null count
            // shows as 0.
            binding.details.text = binding.root.context.getString(R.string.lab_pckg_test_include)
                .replace("#testCount#", (packageDomain.testsCount ?: 0).toString())

            // Both branches set background, text colour, label and icon because recycled holders
            // keep the previous item's state.
            if (packageDomain.isItemAddedToCart) {
                binding.addLLContainer.setBackgroundResource(R.drawable.ic_add_button_default_bg)
                binding.add.setTextColor(ContextCompat.getColor(itemView.context, R.color.tint_icon_color))
                binding.add.text = binding.root.context.getString(R.string.lab_referral_label_added)
                binding.addIcon.setImageResource(R.drawable.hd_ic_minus)
            } else {
                binding.addLLContainer.setBackgroundResource(R.drawable.rect_209286_4)
                binding.add.setTextColor(ContextCompat.getColor(itemView.context, R.color.white))
                binding.add.text = binding.root.context.getString(R.string.lab_referral_label_add)
                binding.addIcon.setImageResource(R.drawable.hd_ic_plus_white)
            }

            // For example, unit "days" with value 2 gives "2 days", and the line then shows the
            // result label followed by that text. An empty result (missing value, or a unit other
            // than minute, hour or day) hides the line and blanks its text.
            val sla = formatSla(packageDomain.slaUnit, packageDomain.slaValue, binding.root.context)
            if (sla.isNotEmpty()) {
                binding.result.visibility = View.VISIBLE
                binding.result.text =
                    binding.root.resources.getString(R.string.lab_result_sla) + " " + sla
            } else {
                binding.result.visibility = View.GONE
                binding.result.text = ""
            }

            // The same inventory label string is shown for every package, whatever the item holds.
            binding.inventoryDetails.text =
                binding.root.context.getString(R.string.lab_pacakge_inventory_type)
        }
    }
}
