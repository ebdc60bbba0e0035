/*
 * Container for the online consultation tabs. onCreateView inflates the partition layout and opens
 * the tab named by the FRAGMENT argument. The in-progress and completed lists go in the primary
 * container, while the new-consultation screen goes in the detail container. The fragment listens
 * on EventBus from onAttach to onDetach. On the completed tab (id 2), it reacts on the main thread
 * to events that open a prescription detail in the detail container or pop it off again.
 */
package com.quadevel.doctor.offline

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.quadevel.androidcommons.event.PopBackStackFromDetailContainer
import com.quadevel.androidcommons.fragment.FragmentUtils
import com.quadevel.doctor.databinding.PartitionLayoutBinding
import com.quadevel.doctor.online.history.CompletedConsultationsFragment
import com.quadevel.doctor.online.home.InProgressFragment
import com.quadevel.doctor.online.newconsultations.presentation.ui.NewConsultationFragment
import com.quadevel.eprescription.events.LaunchPrescriptionDetailFragment
import com.quadevel.eprescription.ui.activity.PrescriptionDetailViewHostFragment
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class OnlineContainerFragment : ContainerFragment() {
    companion object {
        /**
         * Arguments key read by openTargetFragment: 0 opens new consultations, 1 in progress, 2
         * completed.
         */
        const val FRAGMENT = "targetFragment"
    }

    private val TAG_FRAGMENT_PRESCRIPTION_DETAIL = "prescriptionDetailViewHostFragment"

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Paired with unregister in onDetach; because registration starts here, events can arrive
        // before onCreateView has set binding.
        EventBus.getDefault().register(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        binding = PartitionLayoutBinding.inflate(inflater, container, false)
        // binding is assigned first because showNewConsultation calls hidePrimaryContainer, which
        // reads it.
        openTargetFragment()
        return binding.root
    }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
    }

    override fun onPause() {
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
    }

    override fun showInProgressConsultations() {
        val containerFragment = InProgressFragment()
        FragmentUtils.replaceFragmentNoBackStack(
            childFragmentManager,
            containerFragment,
            primaryContainerId,
            "inProgressFragmentTag"
        )
    }

    override fun showCompletedConsultations() {
        val containerFragment = CompletedConsultationsFragment()
        FragmentUtils.replaceFragmentNoBackStack(
            childFragmentManager,
            containerFragment,
            primaryContainerId,
            "completedConsultationFragmentTag"
        )
    }

    override fun showNewConsultation() {
        // Hides the primary pane, since this tab places its content only in the detail container.
        hidePrimaryContainer()
        val containerFragment = NewConsultationFragment()
        FragmentUtils.replaceFragmentNoBackStack(
            childFragmentManager, containerFragment,
            detailContainerId, "newFragmentTag"
        )
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun launchPrescriptionDetailHostFragment(launchPrescriptionDetailFragment: LaunchPrescriptionDetailFragment) {
        // Only the completed tab shows prescription details; every other tab ignores the event.
        if (tabId == 2) {
            val prescriptionDetailViewHostFragment = PrescriptionDetailViewHostFragment.newInstance(
                launchPrescriptionDetailFragment.bundle
            )
            // The fixed tag lets hasFragmentWithTag find this fragment later when a pop event
            // names it.
            FragmentUtils.replaceFragmentOptionally(childFragmentManager, prescriptionDetailViewHostFragment,
                TAG_FRAGMENT_PRESCRIPTION_DETAIL, detailContainerId, true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun popBackStackFromDetailContainer(popBackStackFromDetailContainer: PopBackStackFromDetailContainer) {
        // isAdded keeps childFragmentManager from being used while the fragment is not attached;
        // tabs other than 2 skip the event.
        if (childFragmentManager != null && isAdded && tabId == 2) {
            if (FragmentUtils.hasFragmentWithTag(
                    childFragmentManager,
                    popBackStackFromDetailContainer.fragmentTag, detailContainerId
                )
            ) {
                // Pops synchronously so that findFragmentById below sees the state after the pop.
                childFragmentManager.popBackStackImmediate()
                // After popBackStackImmediate, whatever fragment is left in the detail container, if any, is passed
                // to remove and committed with commit.
                val lastFragment: Fragment? = childFragmentManager.findFragmentById(detailContainerId)
                if (lastFragment != null) {
                    // commit is asynchronous, so this removal is applied later, unlike the
                    // immediate pop above.
                    childFragmentManager.beginTransaction().remove(lastFragment).commit()
                }
            }
        }
    }
}
