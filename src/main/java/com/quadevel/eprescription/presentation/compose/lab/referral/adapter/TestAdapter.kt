package com.quadevel.eprescription.presentation.compose.lab.referral.adapter

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.eprescription.databinding.ItemTestViewBinding
import com.quadevel.eprescription.presentation.compose.lab.referral.model.domain.TestDetailApiModel
import com.quadevel.eprescription.presentation.compose.lab.referral.model.domain.TestListApiModel

/**
 * Adapter for displaying a list of [TestListApiModel] items in a [RecyclerView].
 *
 * @property testList The list of test items to be displayed.
 * @property onClickListener Called when an item with available [TestDetailApiModel] is clicked.
 */
class TestAdapter(
    private val testList: List<TestListApiModel>,
    private val onClickListener: (TestDetailApiModel) -> Unit
) : RecyclerView.Adapter<TestAdapter.TestViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TestViewHolder {
        val binding = ItemTestViewBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return TestViewHolder(binding)
    }

    override fun getItemCount(): Int = testList.size

    override fun onBindViewHolder(holder: TestViewHolder, position: Int) {
        // Every row receives the adapter's single callback.
        holder.bind(testList[position], onClickListener)
    }

    /**
     * ViewHolder for [TestAdapter], bound to [ItemTestViewBinding].
     *
     * @property binding The [ItemTestViewBinding] used for view binding.
     */
    class TestViewHolder(val binding: ItemTestViewBinding) : RecyclerView.ViewHolder(binding.root) {

        /**
         * Binds a [TestListApiModel] to the view and sets visibility and click listeners based on
         * available test details.
         *
         * @param testLists The test item to be displayed.
         * @param onClickListener Triggered with [TestDetailApiModel] when the item is clicked.
         */
        fun bind(testLists: TestListApiModel, onClickListener: (TestDetailApiModel) -> Unit) {
            // The info icon and the row's clickable flag are both keyed on a non-empty
            // description.
            binding.ivTestInfo.visibility = if (testLists.testDetails?.description.isNullOrEmpty()) View.GONE else View.VISIBLE
            itemView.isClickable = !testLists.testDetails?.description.isNullOrEmpty()
            // A missing testDetails or name shows an empty title instead of null.
            binding.tvTestItem.text = testLists.testDetails?.name.orEmpty()
            // The callback fires only when testDetails is non-null. With a null testDetails, a tap
            // does nothing.
            itemView.setOnClickListener {
                testLists.testDetails?.let {
                    onClickListener(it)
                }
            }
        }
    }
}
