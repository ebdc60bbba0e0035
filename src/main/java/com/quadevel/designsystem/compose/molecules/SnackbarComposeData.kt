/*
 * Describes a snackbar's message, its type (DEFAULT unless set), an optional action label and an
 * optional drawable resource id for an icon.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.annotation.DrawableRes
import androidx.compose.runtime.Stable

data class SnackbarComposeData(
    @property:Stable var message: String = "",
    @property:Stable var snackbarType: SnackbarType = SnackbarType.DEFAULT,
    @property:Stable var actionLabel: String? = null,
    @DrawableRes @property:Stable var icon: Int? = null
)
