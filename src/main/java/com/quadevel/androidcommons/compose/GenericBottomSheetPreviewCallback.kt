/*
 * No-op ICallback that ignores every result and dismissal, for places needing a callback with no
 * reaction.
 */
package com.quadevel.androidcommons.compose

import android.os.Bundle
import com.quadevel.androidcommons.bottomSheet.GenericBottomSheetDialogFragment

internal class GenericBottomSheetPreviewCallback : GenericBottomSheetDialogFragment.ICallback {
    override fun onResult(
        requestCode: Int,
        bundle: Bundle?,
    ) {
    }

    override fun onDismiss(requestCode: Int) {
    }
}
