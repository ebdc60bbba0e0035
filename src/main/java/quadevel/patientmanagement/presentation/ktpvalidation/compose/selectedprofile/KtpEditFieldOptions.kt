/*
 * Groups the settings for one editable field; the defaults describe a plain editable text field
 * with no trailing icon and no tap handler.
 */
package quadevel.patientmanagement.presentation.ktpvalidation.compose.selectedprofile

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Immutable
import androidx.compose.ui.text.input.KeyboardType

@Immutable
data class KtpEditFieldOptions(
    val readOnly: Boolean = false,
    val keyboardType: KeyboardType = KeyboardType.Text,
    val singleLine: Boolean = false,
    @DrawableRes val trailingIconRes: Int? = null,
    val onTap: (() -> Unit)? = null,
)
