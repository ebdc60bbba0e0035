/*
 * Shows a health assessment screen for a consultation whose id arrives in the
 * "prescription_record_id" extra, which newIntent sets. onCreate builds HealthAssessmentViewModel
 * from the prescription repository. It asks the view model to load that consultation's assessment
 * when an id is present and to load the assessment list in every case. It then hands the view
 * model and the id to HealthAssessmentScreen.
 */
package com.quadevel.eprescription.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.runtime.Composable
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelProvider
import com.quadevel.eprescription.Injection
import com.quadevel.eprescription.presentation.assessment.HealthAssessmentViewModel
import com.quadevel.eprescription.presentation.assessment.compose.HealthAssessmentScreen
import com.quadevel.eprescription.presentation.viewmodel.factory.PrescriptionViewModelFactory

class HealthAssessmentActivity : ComponentActivity() {
    private lateinit var mViewModel: HealthAssessmentViewModel

    private var consultationId: String? = null

    private fun readConsultationId() {
        consultationId = intent?.getStringExtra("prescription_record_id")
    }

    @Composable
    private fun screenContent() {
        HealthAssessmentScreen(mViewModel, consultationId)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        WindowCompat.setDecorFitsSystemWindows(window, false)
        WindowCompat.getInsetsController(
            window,
            window.decorView
        ).isAppearanceLightStatusBars = true
        readConsultationId()
        // When Injection supplies no repository, onCreate returns before the view model is created
        // or any content is set.
        val prescriptionRepo = Injection.providePrescriptionRepository(
            applicationContext
        ) ?: return

        mViewModel = ViewModelProvider(
            this,
            PrescriptionViewModelFactory(prescriptionRepo)
        ).get(HealthAssessmentViewModel::class.java)

        // Without an id only the list is loaded, and the screen receives a null consultation id.
        consultationId?.run {
            mViewModel.loadAssessment(this)
        }
        mViewModel.loadAssessmentList()
        setContent {
            screenContent()
        }
    }

    companion object {
        fun newIntent(consultationId: String, context: Context): Intent {
            return Intent(context, HealthAssessmentActivity::class.java).apply {
                putExtra("prescription_record_id", consultationId)
            }
        }
    }
}
