/*
 * Shows recommended lab packages followed by recommended tests in one RecyclerView and maps each
 * adapter position into one of the two backing lists. Positions below packagesList.size address
 * packagesList. The rest address testsList at position minus packagesList.size, and that offset is
 * added back whenever a test row reports or refreshes its position. Row clicks and add/remove taps
 * go to the package or test listener with the item and its adapter-wide position. The adapter
 * flips isItemAddedToCart itself and calls notifyItemChanged so the row redraws.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.androidcommons.utils.ResourceUtil
import com.quadevel.eprescription.R
import com.quadevel.eprescription.databinding.PackageListingItemBinding
import com.quadevel.eprescription.presentation.compose.lab.referral.model.PackageDomain
import com.quadevel.eprescription.presentation.compose.lab.referral.model.TestDomain

class RecommendedProceduresListAdapter(
    private val packagesList: MutableList<PackageDomain>,
    private val testsList: MutableList<TestDomain>,
    private val onPackageClickListener: PackageListAdapter.PackageClickListener,
    private val onTestClickListener: TestListAdapter.TestClickListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {
    companion object {
        private const val TYPE_PACKAGE = 0
        private const val TYPE_TEST = 1
    }

    override fun getItemCount(): Int {
        // Packages and tests share one position range, so the count is the sum: 3 packages and 2
        // tests give 5 rows.
        return packagesList.size + testsList.size
    }

    /**
     * Packages always come first. With 3 packages, positions 0–2 are TYPE_PACKAGE and positions 3
     * and beyond are TYPE_TEST.
     */
    override fun getItemViewType(position: Int): Int {
        return if (position < packagesList.size) {
            TYPE_PACKAGE
        } else {
            TYPE_TEST
        }
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        // The holder class and the view type must agree before anything is bound; a mismatched
        // pair leaves the row unbound.
        if (holder is PackageListAdapter.PackageListViewHolder && getItemViewType(position) == TYPE_PACKAGE) {
            holder.bind(packagesList[position])
            bindPackageViewHolder(holder, position)
        } else if (holder is TestListAdapter.TestListViewHolder && getItemViewType(position) == TYPE_TEST) {
            // Converts the adapter position to a testsList index. For example, position 4 with 3
            // packages gives index 1.
            val adjustedPosition = position - packagesList.size
            holder.bind(testsList[adjustedPosition])
            bindTestViewHolder(holder, adjustedPosition)
        }
    }

    /**
     * Binds a package row at a packagesList index, which equals its adapter position, and wires
     * its click and add/remove handlers; the handlers read the list when tapped.
     */
    private fun bindPackageViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is PackageListAdapter.PackageListViewHolder) {
            holder.bind(packagesList[position])
            holder.binding.root.setOnClickListener {
                onPackageClickListener.onPackageClicked(
                    packagesList[position],
                    position, true
                )
            }
            // Every recommended row, package or test, gets the same card background colour
            // resource and a visible recommendation header.
            holder.binding.cardConstraintView.background = ResourceUtil.getDrawable(
                holder.itemView.context, R.color.color_E6F3EF
            )
            holder.binding.RecommendationHeaderLL.visibility = View.VISIBLE
            holder.binding.addLLContainer.setOnClickListener {
                // The add control toggles. An item already in the cart is removed at once, while
                // an item not yet in the cart must pass confirmAdd first.
                if (packagesList[position].isItemAddedToCart) {
                    packagesList[position].isItemAddedToCart = false
                    onPackageClickListener.onPackageRemoved(
                        packagesList[position],
                        position
                    )
                    notifyItemChanged(position)
                } else {
                    val item = packagesList[position]
                    // confirmAdd answers through a Boolean callback, and the package is marked
                    // added only when that value is false.
                    onPackageClickListener.confirmAdd(item) {
                        // The index is looked up again by externalId when the callback runs, so a
                        // reordered list still updates the right row. If the package is gone (-1),
                        // nothing changes.
                        val curPosition =
                            packagesList.indexOfFirst { pkg -> pkg.externalId == item.externalId }
                        if (!it && curPosition != -1) {
                            packagesList[curPosition].isItemAddedToCart = true
                            onPackageClickListener.onPackageAdded(
                                packagesList[curPosition],
                                curPosition, true
                            )
                            notifyItemChanged(curPosition)
                        }
                    }
                }
            }
        }
    }

    /**
     * Follows the same flow as bindPackageViewHolder for a testsList index. Every position sent to
     * the listener or to notifyItemChanged is shifted by packagesList.size back into adapter
     * positions.
     */
    private fun bindTestViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is TestListAdapter.TestListViewHolder) {
            holder.bind(testsList[position])
            holder.binding.root.setOnClickListener {
                onTestClickListener.onTestClicked(
                    testsList[position],
                    packagesList.size + position, true
                )
            }
            holder.binding.cardConstraintView.background = ResourceUtil.getDrawable(
                holder.itemView.context, R.color.color_E6F3EF
            )
            holder.binding.RecommendationHeaderLL.visibility = View.VISIBLE
            holder.binding.addLLContainer.setOnClickListener {
                if (testsList[position].isItemAddedToCart) {
                    testsList[position].isItemAddedToCart = false
                    onTestClickListener.onTestRemoved(
                        testsList[position],
                        packagesList.size + position
                    )
                    notifyItemChanged(packagesList.size + position)
                } else {
                    onTestClickListener.confirmAdd(testsList[position]) {
                        // The test is marked added only when the confirmAdd callback yields false,
                        // using the index captured at bind time.
                        if (!it) {
                            testsList[position].isItemAddedToCart = true
                            onTestClickListener.onTestAdded(
                                testsList[position],
                                packagesList.size + position, true
                            )
                            notifyItemChanged(packagesList.size + position)
                        }
                    }
                }
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        // Both view types inflate the same item layout; only the holder class that wraps it
        // differs.
        val binding = PackageListingItemBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return when (viewType) {
            TYPE_PACKAGE -> PackageListAdapter.PackageListViewHolder(binding)
            else -> TestListAdapter.TestListViewHolder(binding)
        }
    }

    @Suppress("Magic_Number")
    fun selectItem(position: Int) {
        if (position >= 0 && position < packagesList.size) {
            val packageItem = packagesList[position]
            packageItem.isItemAddedToCart = true
            packagesList[position] = packageItem
            notifyItemChanged(position)
        } else {
            val testItemPosition = position - packagesList.size
            val testItem = testsList[testItemPosition]
            testItem.isItemAddedToCart = true
            testsList[testItemPosition] = testItem
            notifyItemChanged(testItemPosition + packagesList.size)
        }
    }

    @Suppress("Magic_Number")
    fun deselectItem(position: Int) {
        if (position >= 0 && position < packagesList.size) {
            val packageItem = packagesList[position]
            packageItem.isItemAddedToCart = false
            packagesList[position] = packageItem
            notifyItemChanged(position)
        } else {
            val testItemPosition = position - packagesList.size
            val testItem = testsList[testItemPosition]
            testItem.isItemAddedToCart = false
            testsList[testItemPosition] = testItem
            notifyItemChanged(testItemPosition + packagesList.size)
        }
    }

    /**
     * Replaces both backing lists with the given ones and refreshes every row through
     * notifyDataSetChanged.
     */
    fun addUniqueItems(packageList: List<PackageDomain>, testList: List<TestDomain>) {
        packagesList.clear()
        testsList.clear()
        val uniquePackages = if (packagesList.isNotEmpty()) {
            packageList.filter { newItem ->
                packagesList.none { it.externalId == newItem.externalId }
            }
        } else {
            packageList
        }
        val uniqueTests = if (testList.isNotEmpty()) {
            testList.filter { newItem ->
                testsList.none { it.externalId == newItem.externalId }
            }
        } else {
            testList
        }
        packagesList.addAll(uniquePackages)
        testsList.addAll(uniqueTests)
        notifyDataSetChanged()
    }
}
