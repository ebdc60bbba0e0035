/*
 * Holds the values the success screen draws, filled once per composition from the fragment's
 * state.
 */
package quadevel.patientmanagement.presentation.ktpvalidation

import android.graphics.Bitmap

import androidx.compose.runtime.Stable

@Stable
data class ProfileVerificationSuccessUiState(
    val fullName: String,
    val formattedDob: String,
    val nik: String,
    val selfieBitmap: Bitmap?,
    val selfieUrl: String?,
    val showSelfieBlock: Boolean,
    val showProgressIndicator: Boolean,
    val progressTitle: String,
)
