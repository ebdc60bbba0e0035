/*
 * Shows lab packages as rows, each with the package name and a line describing its tests. Taps are
 * reported through the constructor callback, using the package's externalId. A package with
 * exactly one test gets the individual-test label. Otherwise the description starts with a count
 * phrase and then lists the test names.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.adapter

import android.view.LayoutInflater
import android.view.ViewGroup
import androidx.recyclerview.widget.RecyclerView
import com.quadevel.eprescription.R
import com.quadevel.eprescription.databinding.ItemLabReferralPackageBinding
import com.quadevel.eprescription.presentation.compose.lab.referral.getPackageTestInclusionText
import com.quadevel.eprescription.presentation.compose.lab.referral.model.network.PackageDetailsApi

class LabTestReferralAdapter(
    private val packageList: List<PackageDetailsApi>,
    private val onClickListener: (String) -> Unit
) : RecyclerView.Adapter<LabTestReferralAdapter.TestViewHolder>() {

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): TestViewHolder {
        val binding = ItemLabReferralPackageBinding.inflate(
            LayoutInflater.from(parent.context),
            parent,
            false
        )

        return TestViewHolder(binding)
    }

    override fun onBindViewHolder(holder: TestViewHolder, position: Int) {
        packageList[position]?.let { holder.bind(it,onClickListener) }
    }

    override fun getItemCount(): Int = packageList.size

    class TestViewHolder(private val binding: ItemLabReferralPackageBinding) :
        RecyclerView.ViewHolder(binding.root) {

        fun bind(packageList: PackageDetailsApi,onClickListener: (String) -> Unit) {
            // Null tests count as 0 through the elvis, so such packages take the multi-test
            // branch.
            if (packageList?.tests?.size?:0 == 1)  {
                binding.tvPackageTitle.text = packageList.packageDetail?.name ?: ""
                binding.tvPackageDesc.text =
                    itemView.context.getString(R.string.individual_test)
            } else {
                // Blank-padded names are trimmed and unnamed tests are skipped. joinToString
                // separates names with ", ", so " CBC" and "Lipid" give "CBC, Lipid".
                val testNames = packageList.tests?.mapNotNull { it.testDetails?.name?.trim() }?.joinToString() ?: ""
                if(testNames.isNotEmpty()) {
                    // The count is the full tests size, including unnamed tests. Three tests with
                    // one unnamed show a count of 3 but only two names.
                    binding.tvPackageDesc.text = getPackageTestInclusionText(
                        binding.root.context.getString(R.string.lab_pckg_test_include)
                            .replace(
                                "#testCount#", packageList.tests?.size.toString()
                            ) + ": ", testNames
                    )
                }else{
                    // When no test has a name, the description is left empty and shows no count
                    // phrase.
                    binding.tvPackageDesc.text = testNames
                }
                binding.tvPackageTitle.text = packageList.packageDetail?.name ?: ""

            }

            // The listener is set on every bind, so a recycled row reports the package it
            // currently shows. Packages without an externalId ignore taps.
            itemView.setOnClickListener {
                packageList.externalId?.let {
                    onClickListener.invoke(it)
                }
            }
        }
    }
}
