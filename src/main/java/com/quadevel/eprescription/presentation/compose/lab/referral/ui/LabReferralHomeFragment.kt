/*
 * Builds a two-page ViewPager2 whose tabs are linked and labelled by TabLayoutMediator. Page 0 is
 * a PackagesSearchFragment and page 1 a TestsSearchFragment. Both receive the same cart listener
 * and diagnosis name and code, plus the two local id lists in swapped order. newInstance stores
 * these values in plain fields rather than in the arguments bundle, so a fragment recreated by the
 * system from saved state starts with all of them null.
 */
package com.quadevel.eprescription.presentation.compose.lab.referral.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import androidx.viewpager2.adapter.FragmentStateAdapter
import com.google.android.material.tabs.TabLayoutMediator
import com.quadevel.eprescription.R
import com.quadevel.eprescription.databinding.FragmentLabReferralHomeBinding
import com.quadevel.eprescription.presentation.compose.lab.referral.UpdateCartListener

/**
 * Browse screen of the lab referral flow: a packages tab and a tests tab, each a search fragment
 * that reports cart changes to the host's UpdateCartListener.
 */
class LabReferralHomeFragment : Fragment() {

    private var _binding: FragmentLabReferralHomeBinding? = null
    /**
     * This getter throws if used before onCreateView or after onDestroyView, when _binding is
     * null.
     */
    private val binding get() = _binding!!

    private var localPackages: List<String>? = null
    private var localTests: List<String>? = null
    private var updateCartListener: UpdateCartListener? = null
    private var primaryDiagnosisName: String? = null
    private var primaryDiagnosisCode: String? = null

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        _binding = FragmentLabReferralHomeBinding.inflate(inflater, container, false)
        return binding.root
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        binding.listViewPager.adapter = object : FragmentStateAdapter(this) {
            override fun getItemCount(): Int = TAB_COUNT

            // Any position other than 0 builds the tests page. With TAB_COUNT at 2, that is
            // position 1.
            override fun createFragment(position: Int): Fragment =
                if (position == PACKAGES_TAB) {
                    // The packages page receives localPackages first, while the tests page below
                    // receives localTests first. Each page is given its own list and then the
                    // other one.
                    PackagesSearchFragment.newInstance(
                        updateCartListener, localPackages, localTests,
                        primaryDiagnosisName, primaryDiagnosisCode
                    )
                } else {
                    TestsSearchFragment.newInstance(
                        updateCartListener, localTests, localPackages,
                        primaryDiagnosisName, primaryDiagnosisCode
                    )
                }
        }
        // The adapter must be set before attach(), which builds one tab per page and labels it by
        // the same position rule that createFragment uses.
        TabLayoutMediator(binding.tabView, binding.listViewPager) { tab, position ->
            tab.text = getString(
                if (position == PACKAGES_TAB) R.string.all_packages_label else R.string.all_tests_label
            )
        }.attach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Clearing the binding releases the view hierarchy, which is gone once the view is
        // destroyed, while the fragment itself may live on.
        _binding = null
    }

    companion object {
        private const val TAB_COUNT = 2
        private const val PACKAGES_TAB = 0

        fun newInstance(
            localPackages: List<String>?,
            localTests: List<String>?,
            updateCartListener: UpdateCartListener?,
            primaryDiagnosisName: String?,
            primaryDiagnosisCode: String?
        ) = LabReferralHomeFragment().apply {
            this.localPackages = localPackages
            this.localTests = localTests
            this.updateCartListener = updateCartListener
            this.primaryDiagnosisName = primaryDiagnosisName
            this.primaryDiagnosisCode = primaryDiagnosisCode
        }
    }
}
