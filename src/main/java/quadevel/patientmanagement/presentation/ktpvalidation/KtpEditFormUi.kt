/*
 * Holds the editable KTP form's field values, the name error flag, the NIK error and each field's
 * border state.
 */
package quadevel.patientmanagement.presentation.ktpvalidation

import androidx.compose.runtime.Immutable
import quadevel.patientmanagement.R

@Immutable
data class KtpEditFormUi(
    val name: String = "",
    val dobDisplay: String = "",
    val nik: String = "",
    val isNameErrorVisible: Boolean = false,
    val nikError: NikErrorUi = NikErrorUi.Hidden(R.string.nik_empty_error),
    val nameBorder: KtpFieldBorder = KtpFieldBorder.Initial,
    val nikBorder: KtpFieldBorder = KtpFieldBorder.Initial,
)
