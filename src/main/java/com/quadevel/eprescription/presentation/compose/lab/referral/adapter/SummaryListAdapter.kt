/*
 * Lists lab referral entries as rows and forwards row taps and delete taps to a
 * SummaryItemClickListener with the entry and its position. The adapter owns a mutable list that
 * replaceItems swaps wholesale before a full refresh. SummaryListViewHolder.bind fills each row
 * from a LabReferralEntity: a title, a trailing arrow icon, an optional SLA line, and a details
 * line taken either from a matching non-lab config or from default text.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.adapter

import android.annotation.SuppressLint
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.androidcommons.utils.CommonUtils
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.R
import com.quadevel.eprescription.databinding.ItemLabReferralPackageTestBinding
import com.quadevel.eprescription.presentation.compose.lab.referral.formatSla
import com.quadevel.eprescription.presentation.compose.lab.referral.room.LabReferralEntity

class SummaryListAdapter(
    private val itemList: MutableList<LabReferralEntity>,
    private val onItemClickListener: SummaryItemClickListener
) :
    RecyclerView.Adapter<RecyclerView.ViewHolder>() {

    override fun getItemCount(): Int {
        return itemList.size
    }

    @SuppressLint("NotifyDataSetChanged")
    fun replaceItems(newList: List<LabReferralEntity>) {
        itemList.clear()
        itemList.addAll(newList)
        notifyDataSetChanged()
    }

    override fun onBindViewHolder(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is SummaryListViewHolder) {
            holder.bind(itemList[position])
            // Both handlers read itemList when tapped, using the position captured during this
            // bind.
            holder.binding.root.setOnClickListener {
                onItemClickListener.onItemClicked(itemList[position], position)
            }
            holder.binding.delete.setOnClickListener {
                onItemClickListener.onDeleteClicked(itemList[position], position)
            }
        }
    }

    override fun onCreateViewHolder(
        parent: ViewGroup,
        viewType: Int
    ): RecyclerView.ViewHolder {
        val binding = ItemLabReferralPackageTestBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )
        return SummaryListViewHolder(binding)
    }

    class SummaryListViewHolder(val binding: ItemLabReferralPackageTestBinding) :
        RecyclerView.ViewHolder(binding.root) {

        @SuppressLint("SetTextI18n")
        fun bind(
            labReferralEntity: LabReferralEntity
        ) {
            // Tests show testName; every other entry shows packageName.
            binding.title.text = if (labReferralEntity.isTest) labReferralEntity.testName else labReferralEntity.packageName
            // Both branches set the end drawable, so a recycled row never keeps the icon of its
            // previous entry.
            if (labReferralEntity.isRecommended) {
                binding.title.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    binding.root.context.getDrawable(R.drawable.ic_green_start_right_arrow),
                    null
                )
            } else {
                binding.title.setCompoundDrawablesWithIntrinsicBounds(
                    null,
                    null,
                    binding.root.context.getDrawable(com.quadevel.androidcommons.R.drawable.ic_calendar_right_arrow),
                    null
                )
            }
            val tatFormatted = formatSla(
                labReferralEntity.slaUnit,
                labReferralEntity.slaValue,
                binding.root.context
            )
            // An empty result from formatSla hides the SLA line. The else branch also clears its
            // text so a recycled row shows no stale value.
            if (tatFormatted.isNotEmpty()) {
                binding.result.visibility = View.VISIBLE
                val resultString =
                    binding.root.resources.getString(R.string.lab_result_sla) + " " + tatFormatted
                val resultText = resultString
                binding.result.text = resultText
            } else {
                binding.result.text = ""
                binding.result.visibility = View.GONE
            }
            // The details text comes from the first config whose key contains the entry's
            // inventory (case-sensitive); a null inventory never matches. On a match, the
            // inventory has its underscores turned into spaces, is passed through
            // CommonUtils.capitalizeFully and becomes the details text. bind then returns early
            // and skips the default text below.
            val nonLabTestListConfigs = PrescriptionConfig.getInstance().nonLabTestListConfigs
            if (!nonLabTestListConfigs.isNullOrEmpty()) {
                for (config in nonLabTestListConfigs) {
                    if (labReferralEntity.inventory?.let { config.key.orEmpty().contains(it, false) } == true) {
                        binding.details.text = labReferralEntity.inventory?.replace("_", " ")
                            ?.let { CommonUtils.capitalizeFully(it) }
                        return
                    }
                }
            }
            // The default details are a fixed label for tests. For packages they are a string
            // whose #testCount# placeholder is replaced by testCount; testCount 12 puts 12 in that
            // place.
            binding.details.text = if (labReferralEntity.isTest) {
                binding.root.context.getString(R.string.individual_test_inventory_type)
            } else {
                binding.root.context.getString(R.string.lab_pckg_test_include)
                    .replace("#testCount#", labReferralEntity.testCount.toString(), false)
            }
        }
    }

    /**
     * Each callback receives the entry and its adapter position as captured when the row was
     * bound.
     */
    interface SummaryItemClickListener {
        fun onItemClicked(
            labReferralEntity: LabReferralEntity,
            position: Int
        )

        fun onDeleteClicked(
            labReferralEntity: LabReferralEntity,
            position: Int
        )
    }
}
