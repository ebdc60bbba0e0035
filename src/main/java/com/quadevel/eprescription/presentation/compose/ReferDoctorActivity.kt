/*
 * Reads the consultation id, referral type and screen state from the intent, builds the matching
 * referral view model, and fills the layout from it before applying the state. The edit icon goes
 * back to doctor search with the same referral type and closes this screen. Done saves the notes
 * unless everything is disabled, and closes the screen either way. createIntent writes the extras
 * under the same keys that onCreate reads.
 */
package com.quadevel.eprescription.presentation.compose

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.MenuItem
import android.view.View
import androidx.appcompat.app.AppCompatActivity
import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.databinding.ActivityReferDoctorBinding
import com.quadevel.eprescription.presentation.search.DoctorSearchActivity
import com.quadevel.eprescription.presentation.search.DoctorViewTypes
import com.quadevel.eprescription.presentation.viewmodel.BaseReferDoctorViewModel
import com.quadevel.eprescription.presentation.viewmodel.ReferDoctorViewModel
import com.quadevel.eprescription.presentation.viewmodel.ReferOnlineDoctorViewModel

/**
 * Key for the screen state extra, which holds a Serializable SCREEN_STATE.
 */
const val SCREEN_STATE_TYPE = "SCREEN_STATE_TYPE"
const val DIALOG_DISCARD_DOCTOR_REFERRAL = 1100
const val MANUAL_DOC_NAME = "manualDocName"
const val VIEW_TYPE = "VIEW_TYPE"

/**
 * Doctor referral, second step: shows the referred doctor (a searched doctor, a manually named
 * doctor or a speciality) and the additional notes; Done stores the notes on the consultation's
 * referral. The screen state decides what may still be edited.
 */
class ReferDoctorActivity : AppCompatActivity() {

    private lateinit var binding: ActivityReferDoctorBinding
    private var viewModel: BaseReferDoctorViewModel? = null
    private var consultationId: String = ""
    private var screenState: SCREEN_STATE = SCREEN_STATE.ALL_ENABLED
    private var referralType: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityReferDoctorBinding.inflate(layoutInflater)
        setContentView(binding.root)
        // A missing id becomes an empty string rather than null.
        consultationId = intent.getStringExtra(CONSULTATION_ID).orEmpty()
        referralType = intent.getStringExtra(REFERRAL_TYPE)
        // Falls back to ALL_ENABLED when the extra is missing or is not a SCREEN_STATE.
        screenState = (intent.getSerializableExtra(SCREEN_STATE_TYPE) as? SCREEN_STATE)
            ?: SCREEN_STATE.ALL_ENABLED

        setSupportActionBar(binding.manualReferSpecialistToolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)

        val model = createViewModel()
        // The model gets the consultation id before the views are bound and before Done can call
        // loadReferral.
        model.consultationId = consultationId
        viewModel = model
        bindReferral(model)
        applyScreenState()

        binding.editIcon.setOnClickListener {
            // The referral type is forwarded, so search reopens with the same online or regular
            // type; finish keeps this screen off the back stack.
            startActivity(DoctorSearchActivity.createIntent(this, consultationId).putExtra(REFERRAL_TYPE, referralType))
            finish()
        }
        binding.btReferDoctorDone.setOnClickListener {
            if (screenState != SCREEN_STATE.ALL_DISABLED) {
                // A null text becomes an empty note; in ALL_DISABLED nothing is saved.
                model.loadReferral(binding.etAdditionalNotes.text?.toString().orEmpty())
            }
            finish()
        }
    }

    private fun createViewModel(): BaseReferDoctorViewModel =
        if (referralType == ONLINE_REFERRAL) {
            ReferOnlineDoctorViewModel(
                Injection.provideGetOnlineConsultationDetails(),
                Injection.provideSaveOnlineDoctorReferral(),
                Injection.provideGetOnlineCurrentDoctor(),
                Injection.provideGetOnlineCurrentSpecialist(),
                Injection.provideUseCaseHandler(),
                Injection.provideGetOnlineDoctorReferral(),
                Injection.provideOnlineDoctorReferralRepository(),
                Injection.provideMixpanelUtils()
            )
        } else {
            ReferDoctorViewModel(
                Injection.provideGetConsultationDetails(),
                Injection.provideSaveDoctorReferral(),
                Injection.provideGetCurrentDoctor(),
                Injection.provideGetCurrentSpecialist(),
                Injection.provideUseCaseHandler(),
                Injection.provideGetDoctorReferral(),
                Injection.provideDoctorReferralRepository(),
                Injection.provideMixpanelUtils()
            )
        }

    private fun bindReferral(model: BaseReferDoctorViewModel) {
        val referral = model.doctorReferral
        // The referral's doctor takes priority; the model's doctor is the fallback.
        val doctor = referral?.doctor ?: model.doctor
        binding.etAdditionalNotes.setText(referral?.notes.orEmpty())
        // All three containers are hidden first, so exactly one is visible after the when.
        binding.includedDoctorSearchCard.root.visibility = View.GONE
        binding.manualDoctorView.visibility = View.GONE
        binding.specialistViewContainer.visibility = View.GONE
        // A null doctor resolves with an empty id.
        when (model.resolveDoctorViewType(doctor?.id.orEmpty())) {
            DoctorViewTypes.BINTAN_DOCTOR_VIEW -> {
                binding.includedDoctorSearchCard.root.visibility = View.VISIBLE
                binding.includedDoctorSearchCard.doctorName.text = doctor?.fullName
                // Shows the first speciality, or nothing when the list is empty or absent.
                binding.includedDoctorSearchCard.doctorSpeciality.text =
                    doctor?.doctorProfileSections?.specialities?.firstOrNull()?.name.orEmpty()
            }

            DoctorViewTypes.MANUAL_DOCTOR_VIEW -> {
                binding.manualDoctorView.visibility = View.VISIBLE
                binding.etDoctorName.setText(doctor?.firstName.orEmpty())
            }

            else -> {
                // Every other view type falls through to the specialist text, which is empty if
                // the referral has no specialist.
                binding.specialistViewContainer.visibility = View.VISIBLE
                binding.specialistView.text = referral?.specialist?.default.orEmpty()
            }
        }
    }

    private fun applyScreenState() {
        // ALL_ENABLED allows every edit; ALL_DISABLED locks everything, notes included; any other
        // state leaves only the notes editable.
        val allEnabled = screenState == SCREEN_STATE.ALL_ENABLED
        binding.editIcon.visibility = if (allEnabled) View.VISIBLE else View.GONE
        binding.etDoctorName.isEnabled = allEnabled
        binding.etDoctorPlaceOfPractice.isEnabled = allEnabled
        binding.etAdditionalNotes.isEnabled = screenState != SCREEN_STATE.ALL_DISABLED
    }

    override fun onOptionsItemSelected(item: MenuItem): Boolean {
        if (item.itemId == android.R.id.home) {
            // Routing Up through the dispatcher makes registered back callbacks run exactly as
            // they do for the system back button.
            onBackPressedDispatcher.onBackPressed()
            return true
        }
        return super.onOptionsItemSelected(item)
    }

    companion object {
        private const val CONSULTATION_ID = "consultation_id"
        private const val REFERRAL_TYPE = "referral_type"
        private const val ONLINE_REFERRAL = "ONLINE"

        fun createIntent(
            context: Context,
            consultationId: String?,
            state: SCREEN_STATE = SCREEN_STATE.ALL_ENABLED,
            referralType: String? = null,
        ): Intent = Intent(context, ReferDoctorActivity::class.java)
            .putExtra(CONSULTATION_ID, consultationId)
            .putExtra(SCREEN_STATE_TYPE, state)
            .putExtra(REFERRAL_TYPE, referralType)
    }
}
