/*
 * Implements GeneralBottomSheet.ICallback with empty bodies, so positive and negative clicks,
 * request codes and extras are ignored.
 */
package com.quadevel.androidcommons.compose

import android.os.Bundle

import com.quadevel.androidcommons.bottomSheet.GeneralBottomSheet

internal class GeneralBottomSheetPreviewCallback : GeneralBottomSheet.ICallback {
    override fun onPositiveButtonClick(
        requestCode: Int,
        extraInfo: Bundle?,
    ) {
    }

    override fun onNegativeButtonClick(requestCode: Int) {
    }
}
