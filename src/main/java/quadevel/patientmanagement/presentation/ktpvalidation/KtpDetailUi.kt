/*
 * Read-only name, display date of birth and NIK, all blank by default.
 */
package quadevel.patientmanagement.presentation.ktpvalidation

import androidx.compose.runtime.Immutable

@Immutable
data class KtpDetailUi(
    val name: String = "",
    val dobDisplay: String = "",
    val nik: String = "",
)
