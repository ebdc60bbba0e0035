/*
 * Hosts the offline notes screen and acts as both view and navigator for its presenter. onCreate
 * reads the consultation id and onCreateView inflates the layout. onStart runs the presenter,
 * which calls back into showNotes to open a prescription dialog in the child container. The next
 * button forwards to the presenter.
 */
package com.quadevel.doctor.offline.presentation.prescription.notes

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.fragment.app.Fragment
import com.quadevel.doctor.R
import com.quadevel.doctor.databinding.FragmentOfflineNotesHostBinding
import com.quadevel.eprescription.Prescription

class OfflineNotesHostFragment : Fragment(), OfflineNotesHostContract.View,
    OfflineNotesHostContract.Navigator {

    private var mPresenter: OfflineNotesHostContract.Presenter? = null
    private lateinit var binding: FragmentOfflineNotesHostBinding
    private var consultationId: String? = null

    /**
     * Must be set before onStart; otherwise start and the next taps reach no presenter.
     */
    override fun setPresenter(presenter: OfflineNotesHostContract.Presenter) {
        mPresenter = presenter
    }

    // region life cycle callbacks

    override fun onActivityCreated(savedInstanceState: Bundle?) {
        super.onActivityCreated(savedInstanceState)
    }

    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Read here so the id is ready before onStart leads to showNotes.
        loadConsultationId()
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        binding =
            com.quadevel.doctor.databinding.FragmentOfflineNotesHostBinding.inflate(
                inflater,
                container,
                false
            )
        return binding.root
    }

    override fun onStart() {
        super.onStart()
        this.mPresenter?.start()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        // The listener is attached once the view exists, and each tap goes straight to the
        // presenter.
        binding.inclLayoutNext.btnNext.setOnClickListener { onNextClick() }
    }

    // endregion

    // region click listeners

    private fun onNextClick() {
        mPresenter?.onNextClicked()
    }

    // endregion

    companion object {
        const val OFFLINE_NOTES_HOST_FRAGMENT = "OFFLINE_NOTES_HOST_FRAG"

    }

    // region navigator overrides

    override fun showNotes() {
        // Runs on each presenter start; with no consultation id, nothing is shown.
        consultationId?.let {
            Prescription.showDialog(
                it,
                childFragmentManager,
                R.id.sub_frag_container,
                OFFLINE_NOTES_HOST_FRAGMENT
            )
        }
    }

    // endregion

    fun loadConsultationId() {
        // arguments may be null or may lack the key; in either case the id becomes null.
        consultationId = arguments?.getString("consultation_id")
    }
}
