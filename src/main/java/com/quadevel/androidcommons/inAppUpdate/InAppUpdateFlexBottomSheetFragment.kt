/*
 * Shows the flexible in-app update prompt as a bottom sheet whose body is a Compose view driven by
 * InAppUpdateFlexViewModel. The model is built from the version code stored in the arguments. The
 * view renders uiState and collects uiEvent, either starting the update flow against the host
 * activity or dismissing the sheet. Both the Later button and a cancel record a declined result
 * and log the dismissal, and every close resets the prompt-showing flag.
 */
package com.quadevel.androidcommons.inAppUpdate

import android.app.Dialog
import android.content.DialogInterface
import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.appcompat.app.AppCompatActivity
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.lifecycle.ViewModelProvider
import androidx.lifecycle.compose.collectAsStateWithLifecycle
import com.quadevel.androidcommons.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quadevel.androidcommons.arch.BaseViewModelFactory
import com.quadevel.androidcommons.compose.UpdateAppBottomSheet

internal const val FLEXIBLE_REQUEST_CODE = 1001

/**
 * Bottom sheet fragment that handles the Flexible In-App Update prompt.
 *
 * Typical usage:
 * 
 * InAppUpdateFlexBottomSheetFragment
 *     .newInstance(versionCode)
 *     .show(supportFragmentManager, "InAppUpdateFlexBottomSheetFragment")
 * 
 *
 */
internal class InAppUpdateFlexBottomSheetFragment : BottomSheetDialogFragment() {

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        // This runs on each view creation, so a recreated view, as after rotation, logs the prompt
        // again.
        InAppUpdateAnalytics.trackPromptShown(requireContext(), "flex")

        // The factory lambda runs only when no model exists yet for this fragment, so the same
        // model and its state survive configuration changes.
        val model = ViewModelProvider(
            this,
            BaseViewModelFactory { createViewModel() }
        )[InAppUpdateFlexViewModel::class.java]
        return ComposeView(requireContext()).apply {
            // Ties disposal to the fragment's view lifecycle, which also cancels the event
            // collection started below.
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                InAppUpdateContent(model)
            }
        }
    }

    @Composable
    private fun InAppUpdateContent(model: InAppUpdateFlexViewModel) {
        val uiState by model.uiState.collectAsStateWithLifecycle()

        // Keyed on Unit so the collector starts once per composition rather than on every
        // recomposition.
        LaunchedEffect(Unit) {
            model.uiEvent.collect { event ->
                handleEvent(event, model)
            }
        }

        UpdateAppBottomSheet(
            message = uiState.flexMessage,
            onUpdateClick = { onUpdateClicked(model) },
            onDismissClick = { onLaterClicked(model) }
        )
    }

    private fun onUpdateClicked(model: InAppUpdateFlexViewModel) {
        logUpdateClick()
        model.onUpdateClicked()
    }

    /**
     * Records the decline first, then asks the model to close the sheet, which comes back as a
     * Dismiss event.
     */
    private fun onLaterClicked(model: InAppUpdateFlexViewModel) {
        onDismissed()
        model.onDismissClicked()
    }

    private suspend fun handleEvent(
        event: InAppUpdateFlexUiEvent,
        model: InAppUpdateFlexViewModel
    ) {
        when (event) {
            is InAppUpdateFlexUiEvent.LaunchUpdateFlow -> {
                // remove manager listener before start update.
                (requireActivity() as? AppCompatActivity)?.unregisterUpdateListener()
                model.startUpdateFlow(
                    appUpdateInfo = event.appUpdateInfo,
                    activity = requireActivity()
                )
            }

            // dismiss() does not trigger onCancel, so the decline already saved by onLaterClicked
            // is not saved a second time.
            InAppUpdateFlexUiEvent.Dismiss -> dismiss()
        }
    }

    private fun logUpdateClick() = InAppUpdateAnalytics.trackStoreLinkTapped(
        requireContext(),
        "flex"
    )

    /**
     * A cancel, a dismiss() call and the Later button all end up here, so each of them clears the
     * showing flag.
     */
    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        setUpdatePromptShowing(showing = false)
    }

    /**
     * A back press or an outside touch cancels the dialog, and this is the only path that records
     * a decline without the Later button.
     */
    override fun onCancel(dialog: DialogInterface) {
        onDismissed()
        super.onCancel(dialog)
    }

    private fun onDismissed() {
        val appUpdatePrefManager = InAppUpdatePrefManager.getInstance(requireContext())
        // If the arguments lack this key, getInt returns 0, so the result is saved under version
        // 0.
        val versionCode = requireArguments().getInt(EXTRA_VERSION_CODE)
        appUpdatePrefManager.saveLastUpdateResult(versionCode, false)
        InAppUpdateAnalytics.trackPromptDismissed(requireContext(),appUpdatePrefManager.getSnoozeDays())
    }

    private fun createViewModel(): InAppUpdateFlexViewModel {
        val versionCode = requireArguments().getInt(EXTRA_VERSION_CODE)
        val appUpdateManager = createAppUpdateManager(requireContext())
        val prefManager = InAppUpdatePrefManager.getInstance(requireContext())
        val message = getString(R.string.we_recommend_you_to_update_your_app)
        return InAppUpdateFlexViewModel(versionCode, appUpdateManager, prefManager, message)
    }

    /**
     * When shown, this clears the sheet container's background and forces STATE_EXPANDED, so the
     * sheet opens at full height instead of peeking.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?): Dialog =
        super.onCreateDialog(savedInstanceState).apply {
            setOnShowListener {
                val bottomSheet = (it as BottomSheetDialog)
                    .findViewById<View>(com.google.android.material.R.id.design_bottom_sheet)
                bottomSheet?.apply {
                    setBackgroundColor(Color.TRANSPARENT)
                    val sheetBehavior: BottomSheetBehavior<View> = BottomSheetBehavior.from(this)
                    sheetBehavior.state = BottomSheetBehavior.STATE_EXPANDED
                }
            }
        }

    companion object {
        /**
         * The version code goes into the arguments so it survives fragment recreation and can be
         * read by createViewModel and onDismissed.
         */
        fun newInstance(versionCode: Int): InAppUpdateFlexBottomSheetFragment =
            InAppUpdateFlexBottomSheetFragment().apply {
                arguments = Bundle().apply {
                    putInt(EXTRA_VERSION_CODE, versionCode)
                }
            }

        // Extras
        private const val EXTRA_VERSION_CODE = "extra_version_code"
    }
}
