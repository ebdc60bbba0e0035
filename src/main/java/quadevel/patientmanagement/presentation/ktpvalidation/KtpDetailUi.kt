package quadevel.patientmanagement.presentation.ktpvalidation

import androidx.compose.runtime.Immutable

@Immutable
internal data class KtpDetailUi(
    val name: String = "",
    val dobDisplay: String = "",
    val nik: String = "",
)
