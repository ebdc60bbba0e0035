/*
 * Starts the composer fragment once with the intent's record, diagnosis, status and
 * mini-consultation extras, then responds through the listener interfaces it implements: showing,
 * hiding and enabling the done button, flashing the toggle text, and tracking whether the revise
 * flow is on. That flag decides what done does, and the revise callbacks can end the screen with a
 * result. The record id is re-read from the intent on every creation, since nothing here saves it.
 */
package com.quadevel.eprescription.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import com.quadevel.eprescription.R
import com.quadevel.eprescription.analytics.ErxAnalyticsLogger
import com.quadevel.eprescription.databinding.ActivityMedicineListBinding
import com.quadevel.eprescription.interfaces.PrescriptionComposeCallback
import com.quadevel.eprescription.presentation.compose.DoneButtonStatusListener
import com.quadevel.eprescription.presentation.compose.DoneButtonVisibilityListener
import com.quadevel.eprescription.presentation.compose.MedicineRecommendationFragment
import com.quadevel.eprescription.presentation.compose.ReviseFlowListener
import com.quadevel.eprescription.presentation.compose.ToggleToastListener

/**
 * The prescription composer screen: hosts MedicineRecommendationFragment for one consultation
 * record and owns the toolbar and the done button. Medicines are stored as they are edited, so
 * done leaves the screen through the same checks as back (revise, allergy confirmation).
 */
class MedicineListActivity : AppCompatActivity(),
    PrescriptionComposeCallback,
    DoneButtonVisibilityListener,
    DoneButtonStatusListener,
    ToggleToastListener,
    ReviseFlowListener {

    private lateinit var binding: ActivityMedicineListBinding
    private var recordId: String? = null
    /**
     * Set by onReviseFlowActive and cleared by onReviseFlowInactive; while true, done finishes the
     * screen directly.
     */
    private var isReviseFlow = false
    /**
     * Latest note from onReviseNoteChanged; cleared when the revise flow ends or is cancelled.
     */
    private var reviseNote: String? = null

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        binding = ActivityMedicineListBinding.inflate(layoutInflater)
        setContentView(binding.root)
        setSupportActionBar(binding.toolbar)
        supportActionBar?.setDisplayHomeAsUpEnabled(true)
        supportActionBar?.setTitle(R.string.prescription_title)
        // Routes the up arrow through the back dispatcher, so any back callbacks registered there
        // handle it the same as the system back.
        binding.toolbar.setNavigationOnClickListener { onBackPressedDispatcher.onBackPressed() }

        recordId = intent.getStringExtra(EXTRA_RECORD_ID)
        // On recreation the fragment manager restores the existing fragment; creating one again
        // would replace it and lose its state.
        if (savedInstanceState == null) {
            // Missing record and diagnosis extras become empty strings, the status stays nullable,
            // and mini consultation defaults to false.
            val fragment = MedicineRecommendationFragment.newInstance(
                recordId.orEmpty(),
                intent.getStringExtra(EXTRA_PRIMARY_DIAGNOSIS_CODE).orEmpty(),
                intent.getStringExtra(EXTRA_CONSULTATION_STATUS),
                false,
                intent.getBooleanExtra(EXTRA_IS_MINI_CONSULTATION, false)
            )
            supportFragmentManager.beginTransaction()
                .replace(R.id.sub_frag_container, fragment)
                .commit()
        }
        binding.donePresButton.setOnClickListener { onDoneClick() }
    }

    /**
     * In the revise flow, done logs the save with source "done" and finishes without setting a
     * result; otherwise it goes through the back dispatcher like the system back.
     */
    private fun onDoneClick() {
        if (isReviseFlow) {
            ErxAnalyticsLogger.trackEprescriptionSaved("done", recordId)
            finish()
        } else {
            onBackPressedDispatcher.onBackPressed()
        }
    }

    /**
     * Both the done listener methods and onReviseFlowActive change the button's enablement through
     * here.
     */
    fun setDoneButtonEnabled(enabled: Boolean) {
        binding.donePresButton.isEnabled = enabled
    }

    /**
     * Asked before leaving when the prescription holds a medicine the patient is allergic to:
     * continuing leaves the screen with the prescription as saved, going back keeps it open.
     */
    fun showAllergyConfirmationDialog() {
        // The save is logged with source "allergy_confirmation" before finishing, and no result is
        // set.
        AlertDialog.Builder(this)
            .setMessage(R.string.allergic_popup_message)
            .setPositiveButton(R.string.allergic_popup_positive_btn) { _, _ ->
                ErxAnalyticsLogger.trackEprescriptionSaved("allergy_confirmation", recordId)
                finish()
            }
            .setNegativeButton(R.string.allergic_popup_negative_btn) { dialog, _ -> dialog.dismiss() }
            .show()
    }

    override fun onPrescriptionComposed() {
        // A composed prescription hides the toggle text at once, even if its timed hide is still
        // pending.
        binding.dosageRecToggleToast.visibility = View.GONE
    }

    override fun showDoneButton() {
        // The whole container is shown or hidden; enablement is handled separately by the enable
        // and disable callbacks.
        binding.submitDoneContainer.visibility = View.VISIBLE
    }

    override fun hideDoneButton() {
        binding.submitDoneContainer.visibility = View.GONE
    }

    override fun enableDoneButton() = setDoneButtonEnabled(true)

    override fun disableDoneButton() = setDoneButtonEnabled(false)

    /**
     * Replaces the text and shows it; a call at time t hides it at t + 2000 ms through a runnable
     * posted on the view.
     */
    override fun showToggleToast(status: String) {
        binding.dosageRecToggleToast.text = status
        binding.dosageRecToggleToast.visibility = View.VISIBLE
        binding.dosageRecToggleToast.postDelayed({
            binding.dosageRecToggleToast.visibility = View.GONE
        }, TOGGLE_TOAST_DURATION_MS)
    }

    /**
     * Done is disabled on entry and stays disabled until enableDoneButton is called; neither
     * argument changes what happens here.
     */
    override fun onReviseFlowActive(isDigitalClinic: Boolean, isMiniConsultation: Boolean?) {
        isReviseFlow = true
        setDoneButtonEnabled(false)
    }

    override fun onReviseFlowInactive() {
        isReviseFlow = false
        reviseNote = null
    }

    override fun onReviseBack() {
        onBackPressedDispatcher.onBackPressed()
    }

    /**
     * Only the note is dropped; isReviseFlow stays as it was.
     */
    override fun onReviseCancelled() {
        reviseNote = null
    }

    override fun onReviseNoteChanged(note: String) {
        reviseNote = note
    }

    /**
     * The result code depends only on canceled: false gives RESULT_OK and true gives
     * RESULT_CANCELED, whatever updated holds.
     */
    override fun onReviseResult(canceled: Boolean, updated: Boolean?) {
        setResult(if (canceled) RESULT_CANCELED else RESULT_OK)
        finish()
    }

    /**
     * onCreate reads only the record, diagnosis, status and mini-consultation keys; createIntent
     * writes all nine.
     */
    companion object {
        const val EXTRA_RECORD_ID = "prescription_record_id"
        const val EXTRA_PRIMARY_DIAGNOSIS_CODE = "primary_diagnosis_code"
        const val EXTRA_CONSULTATION_STATUS = "consultationStatus"
        const val EXTRA_IS_MINI_CONSULTATION = "isMiniConsultation"
        const val EXTRA_ALLERGIC_RISK = "allergic_risk"
        const val EXTRA_PREGNANCY_RISK = "pregnancy_risk"
        const val EXTRA_VALIDATION_ID = "validation_id"
        const val EXTRA_IS_PRODUCT_RECOMMENDATION = "is_product_recommendation"
        const val EXTRA_CONSULTATION_TYPE = "CONSULTATION_TYPE"
        private const val TOGGLE_TOAST_DURATION_MS = 2000L

        /**
         * Null strings are stored as null extras, so getStringExtra returns null for them and
         * onCreate turns a null record or diagnosis into an empty string.
         */
        @JvmStatic
        fun createIntent(
            consultationId: String?,
            primaryDiagnosisCode: String?,
            context: Context,
            consultationStatus: String?,
            isMiniConsultation: Boolean,
            isAllergicMedicineRisk: Boolean = false,
            isPregnancyRisk: Boolean = false,
            validationId: String? = null,
            isProductRecommendation: Boolean = false,
            consultationType: String? = null
        ): Intent = Intent(context, MedicineListActivity::class.java).apply {
            putExtra(EXTRA_RECORD_ID, consultationId)
            putExtra(EXTRA_PRIMARY_DIAGNOSIS_CODE, primaryDiagnosisCode)
            putExtra(EXTRA_CONSULTATION_STATUS, consultationStatus)
            putExtra(EXTRA_IS_MINI_CONSULTATION, isMiniConsultation)
            putExtra(EXTRA_ALLERGIC_RISK, isAllergicMedicineRisk)
            putExtra(EXTRA_PREGNANCY_RISK, isPregnancyRisk)
            putExtra(EXTRA_VALIDATION_ID, validationId)
            putExtra(EXTRA_IS_PRODUCT_RECOMMENDATION, isProductRecommendation)
            putExtra(EXTRA_CONSULTATION_TYPE, consultationType)
        }
    }
}
