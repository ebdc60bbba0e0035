/*
 * Base for screens split into a primary and a detail container taken from PartitionLayoutBinding.
 * The tab to show is chosen from the arguments bundle. Subclasses must assign binding before
 * calling openTargetFragment. That method reads the tab id and hands off to one of three abstract
 * show methods.
 */
package com.quadevel.doctor.offline

import android.view.View
import com.quadevel.androidcommons.fragment.BaseFragment
import com.quadevel.doctor.R
import com.quadevel.doctor.databinding.PartitionLayoutBinding
import com.quadevel.doctor.interfaces.EmptyScreenListener
import com.quadevel.doctor.interfaces.PartitionSizeChangeListener

abstract class ContainerFragment : BaseFragment(), PartitionSizeChangeListener, EmptyScreenListener {

    /** Tab id of selected view. */
    protected var tabId = 0
        private set

    /** Primary container resource id. */
    protected val primaryContainerId: Int = R.id.primary_container

    /** Detail container resource id. */
    protected val detailContainerId: Int = R.id.detail_container

    /**
     * Must be assigned before showEmptyText, hidePrimaryContainer or openTargetFragment run; any
     * earlier access throws because the property is lateinit.
     */
    protected lateinit var binding: PartitionLayoutBinding

    override fun showEmptyText(text: String) {
        binding.inclDetailContainer.emptyDetailContainer.visibility = View.VISIBLE
        binding.inclDetailContainer.inclLayoutEmpty.emptyLayoutText.text = text
    }

    protected abstract fun showInProgressConsultations()

    protected abstract fun showCompletedConsultations()

    protected abstract fun showNewConsultation()

    open fun hidePrimaryContainer() {
        binding.primaryContainer.visibility = View.GONE
    }

    protected fun openTargetFragment() {
        arguments?.let {
            // Bundle.getInt returns 0 for a missing key, so arguments without the key open the
            // new-consultation tab. With null arguments, tabId keeps its value and nothing is
            // shown. Any value outside 0 to 2 sets tabId but shows nothing.
            tabId = it.getInt(OnlineContainerFragment.FRAGMENT)
            when (tabId) {
                0 -> showNewConsultation()
                1 -> showInProgressConsultations()
                2 -> showCompletedConsultations()
            }
        }
    }
}
