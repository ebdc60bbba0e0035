/*
 * Hosts a Compose screen that previews a medical record's prescriptions and patient. The record id
 * is read from the arguments in onCreate and handed to the view model in onViewCreated. Each
 * onResume asks the view model to load the record, and a successful load writes the prescriptions
 * and, when present, the patient into two Compose state holders that MRPreviewContent reads, which
 * triggers recomposition. The patient can also arrive on its own as an EventBus event while the
 * fragment is attached, and the last write wins. onStop marks the view model's UI inactive, and
 * load results are applied only while it reports active.
 */
package com.quadevel.eprescription.presentation.display

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProvider

import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.domain.model.PrescriptionAcquirer
import com.quadevel.eprescription.domain.model.PrescriptionInfo
import com.quadevel.eprescription.domain.usecase.UCGetMRDetail
import com.quadevel.eprescription.presentation.display.compose.MRPreviewContent
import com.quadevel.eprescription.presentation.viewmodel.MRPreviewViewModel
import com.quadevel.eprescription.presentation.viewmodel.factory.MRPreviewViewModelFactory

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import timber.log.Timber

/**
 * Shows a medical record's prescriptions and its patient in Compose.
 */
class MRPreviewFragment : Fragment() {

    private var recordId: String? = null
    private lateinit var viewModel: MRPreviewViewModel
    /**
     * Compose snapshot state, so writes made after the first composition still redraw the content.
     */
    private val prescriptionListState = mutableStateOf<List<PrescriptionInfo>>(emptyList())
    private val patientState = mutableStateOf<PrescriptionAcquirer?>(null)

    private val patient: PrescriptionAcquirer?
        get() = patientState.value

    private val prescriptionList: List<PrescriptionInfo>
        get() = prescriptionListState.value

    private fun setPatient(patient: PrescriptionAcquirer?) {
        patientState.value = patient
    }

    private fun setPrescriptionList(list: List<PrescriptionInfo>) {
        prescriptionListState.value = list
    }

    private fun initViewModel() {
        // The provider is scoped to this fragment, so the same view model instance is reused
        // across view recreations. Its mId is set again each time.
        viewModel = ViewModelProvider(this, MRPreviewViewModelFactory(requireContext()))[MRPreviewViewModel::class.java]
        viewModel.mId = recordId
    }

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Registration here is balanced by the unregister in onDetach, so events only arrive while
        // the fragment is attached.
        EventBus.getDefault().register(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let { args ->
            if (args.containsKey("prescription_record_id")) {
                recordId = args.getString("prescription_record_id")
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View =
        ComposeView(requireContext()).apply {
            // Disposes the composition when the view's lifecycle is destroyed, matching the
            // fragment's view lifetime rather than the window's.
            setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed,
            )
            // The getters read state values during composition, so later setPatient or
            // setPrescriptionList calls recompose this content.
            setContent { MRPreviewContent(prescriptionList, patient) }
        }

    override fun onDetach() {
        super.onDetach()
        EventBus.getDefault().unregister(this)
    }

    /**
     * Delivered on the main thread, so the state write happens on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPatientInfoAvailable(acquirer: PrescriptionAcquirer) {
        setPatient(acquirer)
    }

    override fun onResume() {
        super.onResume()
        viewModel.loadMRDetail(
            object : UseCase.UseCaseCallback<UCGetMRDetail.ResponseValue> {
                override fun onError(error: UCError) {
                    // Errors are only logged, and the previously shown list and patient stay.
                    Timber.d("MRPreviewFragment onError: %s", error)
                }

                override fun onSuccess(responseValue: UCGetMRDetail.ResponseValue) {
                    // Drops results that arrive after onStop marked the UI inactive.
                    if (viewModel.isUIActive()) {
                        // A null list shows as empty, while a missing acquirer keeps whatever
                        // patient was already set.
                        setPrescriptionList(responseValue.prescriptionRecord.prescriptionInfoList.orEmpty())
                        responseValue.prescriptionRecord.prescriptionAcquirer?.let { setPatient(it) }
                    }
                }
            },
        )
    }

    override fun onStop() {
        super.onStop()
        viewModel.markUIInactive()
    }

    override fun onViewCreated(
        view: View,
        savedInstanceState: Bundle?,
    ) {
        super.onViewCreated(view, savedInstanceState)
        // Must run before onResume touches the lateinit viewModel, which onViewCreated always
        // precedes.
        initViewModel()
    }

    companion object {
        const val TAG = "MRPreviewFragment"
    }
}
