/*
 * Immutable set of a GeneralBottomSheet's settings given to its Compose layout, which lets Compose
 * skip recomposition when an equal instance arrives.
 */
package com.quadevel.androidcommons.bottomSheet

import android.os.Bundle
import androidx.compose.runtime.Immutable

@Immutable
data class GeneralBottomSheetData(
    val title: String?,
    val message: String?,
    val positiveButtonText: String?,
    val negativeButtonText: String?,
    val requestCode: Int?,
    val isCancelable: Boolean,
    val bundle: Bundle?,
    val messageImageDrawable: Int?,
    val listener: GeneralBottomSheet.ICallback?,
    val isOneButtonBottomSheet: Boolean,
)
