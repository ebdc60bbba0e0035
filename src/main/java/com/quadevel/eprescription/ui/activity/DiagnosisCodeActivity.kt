/*
 * Lets the user pick a diagnosis code and returns it to the caller as an activity result. onCreate
 * makes the window draw edge to edge with dark status-bar icons and reads the speciality and
 * provider ids that newIntent packs. It then starts the view model's recommended-diagnosis fetch
 * and renders DiagnosisCodeScreen inside MaterialTheme. The screen reports the chosen code through
 * onCodeSelected, which sets the result and closes the activity.
 */
package com.quadevel.eprescription.ui.activity

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.ComponentActivity
import androidx.activity.compose.setContent
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.core.view.WindowCompat
import androidx.lifecycle.ViewModelProvider
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.arch.UseCase
import com.quadevel.eprescription.data.source.remote.DiagnosisCode
import com.quadevel.eprescription.domain.usecase.UCRecommendedDiagnosis
import com.quadevel.eprescription.presentation.diagnosis.DiagnosisCodeScreen
import com.quadevel.eprescription.presentation.viewmodel.DiagnosisCodeViewModel
import com.quadevel.eprescription.presentation.viewmodel.factory.DiagnosisCodeViewModelFactory

class DiagnosisCodeActivity : ComponentActivity() {

    private lateinit var viewModel: DiagnosisCodeViewModel

    /**
     * A non-null code is returned under SELECTED_DIAGNOSIS with RESULT_OK. A null code finishes
     * without setting a result, so the caller sees the default RESULT_CANCELED.
     */
    private fun onCodeSelected(code: DiagnosisCode?) {
        code?.run {
            setResult(Activity.RESULT_OK, Intent().apply {
                putExtra(SELECTED_DIAGNOSIS, code)
            })
        }
        finish()
    }

    @Composable
    private fun diagnosisCodeContent(
        specialityId: String,
        providerId: String?
    ) {
        DiagnosisCodeScreen(viewModel, specialityId, providerId, { onCodeSelected(it) })
    }

    @Composable
    private fun themedContent(
        specialityId: String,
        providerId: String?
    ) {
        MaterialTheme {
            diagnosisCodeContent(specialityId, providerId)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        WindowCompat.setDecorFitsSystemWindows(window, false)
        WindowCompat.getInsetsController(
            window,
            window.decorView
        ).isAppearanceLightStatusBars = true
        // A missing speciality id becomes an empty string, while a missing provider id stays null
        // and is passed on as null.
        val specialityId = intent.getStringExtra(EXTRA_SPECIALITY_ID).orEmpty()
        val providerId = intent.getStringExtra(PROVIDER_ID)
        // The factory receives this activity. ViewModelProvider keeps the same view model across
        // configuration changes, so the fetch below runs again on each recreation against that
        // same instance.
        viewModel = ViewModelProvider(
            this, DiagnosisCodeViewModelFactory(this)
        ).get(DiagnosisCodeViewModel::class.java)
        viewModel.fetchRecommendedDiagnosis(
            specialityId,
            providerId,
            object : UseCase.UseCaseCallback<UCRecommendedDiagnosis.ResponseValue> {
                override fun onSuccess(response: UCRecommendedDiagnosis.ResponseValue) {
                }

                override fun onError(ucError: UCError) {
                }

            })
        setContent {
            themedContent(specialityId, providerId)
        }
    }

    companion object {
        const val DIAGNOSIS_CODE = "diagnosis_code"
        const val DIAGNOSIS_CODE_DESCRIPTION = "diagnosis_code_description"
        const val SELECTED_DIAGNOSIS = "selected_diagnosis"
        const val EXTRA_SPECIALITY_ID = "speciality_id"
        const val PROVIDER_ID = "provider_id"
        const val EXTRA_REQUEST_CODE = "request_code"

        /**
         * Builds the launch intent. providerId may be null, and the request code is stored as the
         * EXTRA_REQUEST_CODE extra alongside the two ids.
         */
        fun newIntent(
            context: Context,
            specialityId: String,
            providerId: String?,
            requestCode: Int
        ): Intent =
            Intent(context, DiagnosisCodeActivity::class.java).apply {
                putExtra(EXTRA_SPECIALITY_ID, specialityId)
                putExtra(EXTRA_REQUEST_CODE, requestCode)
                putExtra(PROVIDER_ID, providerId)
            }
    }
}
