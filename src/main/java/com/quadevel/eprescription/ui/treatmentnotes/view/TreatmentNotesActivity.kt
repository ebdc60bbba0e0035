/*
 * Hosts a screen where the user writes and submits treatment notes, drawn in Compose inside a
 * view-binding layout. onCreate inflates the binding, creates both view models, starts observing
 * the submit result, and copies the intent's parcelable into the view models. It then shows the
 * patient card, the toolbar and the Compose content. Patient data comes from PrescriptionConfig or
 * a consultation fetch, and also arrives as EventBus events between onStart and onStop. A
 * successful submit returns RESULT_OK and finishes; a failure shows a top toast.
 */
package com.quadevel.eprescription.ui.treatmentnotes.view

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Build
import android.os.Bundle
import android.os.Parcelable
import android.view.Gravity
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.ViewModelProvider
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.livedata.Result
import com.quadevel.eprescription.PrescriptionActionTypes
import com.quadevel.eprescription.PrescriptionConfig
import com.quadevel.eprescription.R
import com.quadevel.eprescription.analytics.ErxAnalyticsLogger
import com.quadevel.eprescription.databinding.ActivityTreatmentNotesBinding
import com.quadevel.eprescription.domain.model.Consultation
import com.quadevel.eprescription.domain.model.PrescriptionAcquirer
import com.quadevel.eprescription.domain.repository.PrescriptionRepository
import com.quadevel.eprescription.model.DigitalClinicConfig
import com.quadevel.eprescription.presentation.viewmodel.NotesViewModel
import com.quadevel.eprescription.presentation.viewmodel.TreatmentNotesViewModel
import com.quadevel.eprescription.presentation.viewmodel.factory.NotesViewModelFactory
import com.quadevel.eprescription.ui.treatmentnotes.model.TreatmentNotesParcelable
import com.quadevel.eprescription.util.setupToolbar
import com.quadevel.eprescription.util.showTopToast
import com.quadevel.h4ccommons.filters.domain.FilterConfigData
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class TreatmentNotesActivity : AppCompatActivity() {
    
    private var notesViewModel: NotesViewModel? = null
    /**
     * Must be assigned by initViewModels before readTreatmentNotesFromIntent or the Compose
     * content reads it, or access throws UninitializedPropertyAccessException.
     */
    private lateinit var treatmentNotesViewModel: TreatmentNotesViewModel

    private lateinit var binding: ActivityTreatmentNotesBinding

    /**
     * Loads [DigitalClinicConfig] from the action executor.
     */
    private fun loadDigitalClinicConfig(): DigitalClinicConfig? {
        // Yields null when there is no executor or it returns null. A non-null result of another
        // type makes the cast throw.
        return PrescriptionConfig.getInstance().actionExecutor?.executeSync<Any?>(
            PrescriptionActionTypes.GET_DIGITAL_CLINIC_CONFIGURATION, null
        ) as DigitalClinicConfig?
    }

    private fun readTreatmentNotesFromIntent() {
        // API 33+ uses the typed overload. Older releases use the untyped call with a safe cast,
        // so an extra of the wrong type becomes null.
        val treatmentNotesParcel: TreatmentNotesParcelable? = if (Build.VERSION.SDK_INT >= 33) {
            intent.getParcelableExtra(TREATMENT_NOTES_PARCELABLE, TreatmentNotesParcelable::class.java)
        } else {
            @Suppress("DEPRECATION")
            intent.getParcelableExtra<Parcelable>(TREATMENT_NOTES_PARCELABLE) as? TreatmentNotesParcelable
        }

        // With no extra, neither view model is changed and each keeps its previous state.
        treatmentNotesParcel?.let { notes ->
            notesViewModel?.mId = notes.consultationId
            treatmentNotesViewModel.treatmentNotesParcelable = notes
        }
    }

    private fun getFilterOptions(): ArrayList<FilterConfigData.FilterOptionApi>? {
        val digitalClinicConfig = loadDigitalClinicConfig()
        // An empty treatmentStatus list is returned as null, the same as a missing one. For
        // example, an empty list gives null, and a list of three options is returned unchanged.
        return digitalClinicConfig?.treatmentStatus?.takeIf { it.isNotEmpty() }
            ?.let { digitalClinicConfig.treatmentStatus }
    }

    private fun loadPatientInfo() {
        val prescriptionAcquirer = PrescriptionConfig.getInstance().prescriptionAcquirer
        // The acquirer held in PrescriptionConfig wins. Only when it is absent is the consultation
        // fetched. A fetch failure is ignored, so the identity card keeps its layout visibility.
        if (prescriptionAcquirer == null) {
            notesViewModel?.fetchConsultation(object :
                PrescriptionRepository.IPrescriptionRepositoryCallback<Consultation> {
                    override fun onSuccess(item: Consultation?) {
                        // The card is bound only when both the consultation and its acquirer are
                        // non-null.
                        item?.let { item.prescriptionAcquirer?.let { onPatientInfoAvailable(it) } }
                    }

                    override fun onFailure(error: UCError?) = Unit
                })
        } else {
            onPatientInfoAvailable(prescriptionAcquirer)
        }
    }

    private fun observeTreatmentNotesResult() {
        treatmentNotesViewModel.submitTreatmentNotesLiveData.observe(this) { result ->
            handleResult(result)
        }
    }

    private fun handleResult(result: Result<*>?) {
        // Statuses other than these two strings fall through and do nothing.
        when (result?.status) {
            "success" -> {
                // A success whose data is false, null or not a Boolean is handled as an error.
                if (result?.data == true) {
                    ErxAnalyticsLogger.trackTreatmentNotesSubmit(
                        treatmentNotesViewModel
                            .selectedTreatmentStatus.value,
                    )
                    // Analytics record the selected status before the result is set and the screen
                    // closes.
                    setResult(Activity.RESULT_OK)
                    finish()
                } else {
                    showError(result?.error?.message)
                }
            }

            "error" -> {
                showError(result?.error?.message)
            }

            else -> {}
        }
    }

    private fun setUpTreatmentNotesView() {
        val composeView = binding.composeViewTreatmentNotes
        // Lifecycle is at least INITIALIZED in every state except DESTROYED, so this check skips
        // setup only for a destroyed activity.
        if (lifecycle.currentState.isAtLeast(Lifecycle.State.INITIALIZED)) {
            // The composition is disposed when the view tree's lifecycle owner is destroyed.
            composeView.setViewCompositionStrategy(
                ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed
            )
            composeView.setContent {
                TreatmentNotesContent()
            }
        }
    }

    @Composable
    private fun TreatmentNotesContent() {
        // Runs again on every recomposition of this function, so each run repeats the synchronous
        // executor call.
        val filterOptions = getFilterOptions()

        TreatmentNotesScreen(
            treatmentStatusList = filterOptions,
            viewModel = treatmentNotesViewModel,
            onSubmitClick = { resetTreatmentNotes() }
        )
    }

    private fun resetTreatmentNotes() {
        // The outcome arrives through submitTreatmentNotesLiveData, which is observed in onCreate
        // and handled by handleResult.
        treatmentNotesViewModel.submitTreatmentNotes()
    }

    private fun initViewModels() {
        notesViewModel = ViewModelProvider(this, NotesViewModelFactory(this))[NotesViewModel::class.java]
        treatmentNotesViewModel = ViewModelProvider(this)[TreatmentNotesViewModel::class.java]
    }

    private fun showError(errorMessage: String?) {
        // A null message shows an empty toast.
        showTopToast(errorMessage ?: "", Gravity.TOP)
    }

    fun setToolbarTitle(stringResId: Int) {
        binding.doctorNotesToolbar.apply {
            setupToolbar(
                activity = this@TreatmentNotesActivity,
                title = getString(stringResId),
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityTreatmentNotesBinding.inflate(layoutInflater)

        // The view models must exist before the observer and the intent read touch them.
        initViewModels()
        observeTreatmentNotesResult()
        readTreatmentNotesFromIntent()

        setContentView(binding.root)

        // Needs the binding already assigned, because onPatientInfoAvailable writes to
        // binding.identityCard.
        loadPatientInfo()

        setToolbarTitle(R.string.write_treatment_notes)
        setUpTreatmentNotesView()
        ErxAnalyticsLogger.trackTreatmentNotesView()
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        // Home is sent to the back dispatcher, and the method still returns the superclass result.
        if (item.itemId == android.R.id.home) {
            onBackPressedDispatcher.onBackPressed()
        }
        return super.onOptionsItemSelected(item)
    }

    /**
     * Called directly by loadPatientInfo and by EventBus on the main thread, so the card is always
     * updated on the UI thread.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onPatientInfoAvailable(patient: PrescriptionAcquirer) {
        binding.identityCard.visibility = View.VISIBLE
        binding.identityCard.bindPatient(patient)
    }

    override fun onStart() {
        super.onStart()
        // The check avoids registering twice, which EventBus rejects with an exception.
        if (!EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().register(this)
        }
    }

    override fun onStop() {
        super.onStop()
        if (EventBus.getDefault().isRegistered(this)) {
            EventBus.getDefault().unregister(this)
        }
    }

    companion object {
        const val TREATMENT_NOTES_PARCELABLE = "TREATMENT_NOTES_PARCELABLE"
        private var formGroupSubmissionId: String? = null

        /**
         * Stores the parcelable under TREATMENT_NOTES_PARCELABLE, the key that
         * readTreatmentNotesFromIntent reads.
         */
        fun createIntent(
            context: Context,
            treatmentNotesParcelable: TreatmentNotesParcelable
        ): Intent {
            return Intent(context, TreatmentNotesActivity::class.java).apply {
                putExtra(
                    TREATMENT_NOTES_PARCELABLE,
                    treatmentNotesParcelable
                )
            }
        }
    }
}
