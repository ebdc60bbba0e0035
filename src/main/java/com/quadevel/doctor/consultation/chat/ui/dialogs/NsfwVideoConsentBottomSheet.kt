/*
 * Hosts the Compose consent content in a ComposeView and turns either button into a single
 * fragment result, then closes itself. The result carries the original URL and the boolean choice.
 * The parent registers a result listener for REQUEST_KEY and creates the sheet with newInstance so
 * that the URL is in its arguments.
 */
package com.quadevel.doctor.consultation.chat.ui.dialogs

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.os.Bundle
import androidx.compose.runtime.Composable
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.core.os.bundleOf
import androidx.fragment.app.setFragmentResult
import com.google.android.material.bottomsheet.BottomSheetDialogFragment

/**
 * Bottom sheet asking the user to confirm viewing a flagged video, with a
 * "View" primary and a "Cancel" secondary button. The choice is returned as a
 * fragment result under [REQUEST_KEY]; rendering is in [NsfwVideoConsentContent].
 */
class NsfwVideoConsentBottomSheet : BottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        // The composition is disposed when the view tree's lifecycle is destroyed, so it follows
        // the fragment's view rather than the sheet instance.
        setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
        setContent { SheetContent(this@NsfwVideoConsentBottomSheet) }
    }

    @Composable
    private fun SheetContent(sheet: NsfwVideoConsentBottomSheet) {
        NsfwVideoConsentContent(
            onView = { sheet.sendResult(true) },
            onCancel = { sheet.sendResult(false) }
        )
    }

    /**
     * Only the two buttons call this, so closing the sheet any other way posts no result. Example:
     * Cancel on a sheet built with newInstance(u) posts url u and view false; a sheet without
     * arguments posts a null url.
     */
    fun sendResult(view: Boolean) {
        val url = arguments?.getString(KEY_URL)
        setFragmentResult(REQUEST_KEY, bundleOf(KEY_URL to url, KEY_VIEW to view))
        // Allowing state loss lets dismissal proceed even if the click arrives after the state has
        // been saved.
        dismissAllowingStateLoss()
    }

    companion object {
        const val TAG = "NsfwVideoConsentBottomSheet"
        const val REQUEST_KEY = "nsfw_video_consent"
        const val KEY_URL = "url"
        const val KEY_VIEW = "view"
        const val TAG_SHEET = "nsfw_video_consent_sheet"
        const val TAG_VIEW = "nsfw_video_consent_view"
        const val TAG_CANCEL = "nsfw_video_consent_cancel"

        fun newInstance(url: String): NsfwVideoConsentBottomSheet {
            return NsfwVideoConsentBottomSheet().apply {
                arguments = bundleOf(KEY_URL to url)
            }
        }
    }
}
