/*
 * Settings for GenericBottomSheetDialogFragment with its own callback type; unlike
 * GeneralBottomSheetData, isCancelable here is nullable.
 */
package com.quadevel.androidcommons.bottomSheet

import android.os.Bundle
import androidx.compose.runtime.Immutable

@Immutable
data class GenericBottomSheetData(
    val title: String?,
    val message: String?,
    val positiveButtonText: String?,
    val negativeButtonText: String?,
    val imageRes: Int?,
    val requestCode: Int?,
    val bundle: Bundle?,
    val isCancelable: Boolean?,
    val callback: GenericBottomSheetDialogFragment.ICallback?,
)
