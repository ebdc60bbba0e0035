/*
 * A Material bottom sheet lets the user type a weight into a Compose form, checks it against an
 * allowed range around an initial weight, and sends it through LogHealthViewModel. All settings
 * and callbacks arrive through Builder, which puts them in the private params field before the
 * sheet is shown. If the system recreates the sheet, params is null and the sheet closes itself.
 * The view model's LiveData drives showButtonLoaderState, which recomposes the button loader. On
 * success or error, the sheet runs the matching callback and then closes. The view model is built
 * by hand from the network service, a remote data source and a repository.
 */
package com.quadevel.androidcommons.logweight.view

import android.app.Dialog
import android.content.DialogInterface
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.ComposeView
import androidx.lifecycle.ViewModelProvider
import com.google.android.material.R
import com.google.android.material.bottomsheet.BottomSheetBehavior
import com.google.android.material.bottomsheet.BottomSheetDialog
import com.google.android.material.bottomsheet.BottomSheetDialogFragment
import com.quadevel.androidcommons.arch.BaseViewModelFactory
import com.quadevel.androidcommons.arch.UCError
import com.quadevel.androidcommons.compose.view.showToastAboveSheet
import com.quadevel.androidcommons.data.remote.CommonRepositoryImpl
import com.quadevel.androidcommons.data.remote.source.CommonRemoteDataSource
import com.quadevel.androidcommons.livedata.Result
import com.quadevel.androidcommons.logweight.viewmodel.LogHealthViewModel
import com.quadevel.androidcommons.network.CommonNetworkService
import com.quadevel.androidcommons.network.ErrorInterpreter

class WeightLoggingBottomSheetDialogFragment : BottomSheetDialogFragment() {

    /**
     * Only Builder.build sets this field, and it is held in memory only; after recreation it is
     * null, which onCreate handles.
     */
    private var params: WeightLoggingBottomSheetParams? = null

    /**
     * First accessed in onViewCreated through observeViewModel; the provider keeps one instance
     * per fragment.
     */
    val viewModel: LogHealthViewModel by lazy { createViewModel() }

    /**
     * Compose state read in renderContent, so writes from handleResult recompose the button
     * loader.
     */
    private val showButtonLoaderState = mutableStateOf(false)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Params hold callbacks that are not kept across recreation, so a recreated sheet closes.
        if (params == null) {
            dismissAllowingStateLoss()
        }
    }

    /**
     * Resize mode makes the keyboard shrink the window instead of covering the input. Expansion
     * waits for the show listener, when the sheet's views are in place.
     */
    override fun onCreateDialog(savedInstanceState: Bundle?) =
        super.onCreateDialog(savedInstanceState).apply {
            window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
            setOnShowListener {
                expandBottomSheet(it)
            }
        }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View = ComposeView(requireContext()).apply {
        setContent {
            renderContent()
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        observeViewModel()
    }

    private fun observeViewModel() {
        // Tied to viewLifecycleOwner, so results stop arriving once the view is destroyed.
        viewModel.logHealthLiveData.observe(viewLifecycleOwner) {
            handleResult(it)
        }
    }

    @Composable
    private fun renderContent() {
        // Weight is shown with a comma as decimal separator and without trailing zeros
        val weightState = remember {
            val predefinedWeight = params?.predefinedWeight?.replace(".", ",").orEmpty()
            mutableStateOf(
                if (predefinedWeight.contains(",")) {
                    predefinedWeight.trimEnd('0').trimEnd(',')
                } else {
                    predefinedWeight
                }
            )
        }
        // Remembered so one instance lasts across recompositions.
        val emptyTextToolbar = remember { createEmptyTextToolbar() }

        // The trailing lambda receives the text as entered.
        WeightLoggingContent(
            weightState = weightState,
            color = params?.themeColor,
            emptyTextToolbar = emptyTextToolbar,
            isLoading = showButtonLoaderState.value,
        ) { weight -> onWeightSubmitted(weight) }
    }

    private fun onWeightSubmitted(weight: String) {
        // The comma goes back to a dot for parsing. Text that does not parse gives null, and then
        // no range check is made.
        val newWeight = weight.replace(",", ".").toDoubleOrNull()
        val initialWeight = params?.initialWeight?.replace(",", ".")?.toDoubleOrNull()
        val tolerance = params?.weightLimit
        // A weight further than the limit from the initial weight is not logged
        if (tolerance != null && newWeight != null && initialWeight != null &&
            (newWeight > initialWeight + tolerance || newWeight < initialWeight - tolerance)
        ) {
            // Example: initial "70", limit 5.0 and entry "75,5" give 75.5 > 75, so this toast
            // shows and no request is sent. Entries of 65 and 75 both pass.
            showToastAboveSheet(getString(com.quadevel.androidcommons.R.string.weight_limit_crossed))
        } else {
            // The weight is sent as typed, comma included, tagged with the type "weight".
            viewModel.logHealth(
                params?.patientId.orEmpty(),
                weight,
                "weight",
                params?.externalId
            )
        }
        // Runs after either branch, so onSaveClick fires even when the limit blocks the request.
        params?.onSaveClick?.invoke(weight)
    }

    private fun handleResult(result: Result<Boolean>) {
        // Statuses are matched as literal strings; any other status leaves the loader unchanged.
        when (result.status) {
            "loading" -> {
                showButtonLoaderState.value = true
            }
            "error" -> {
                showButtonLoaderState.value = false
                // Requires error to be set whenever the status is "error", or !! throws. The
                // callback runs before the sheet closes.
                params?.onApiFailure?.invoke(result.error!!)
                dismissAllowingStateLoss()
            }
            "success" -> {
                showButtonLoaderState.value = false
                params?.onApiSuccess?.invoke()
                dismissAllowingStateLoss()
            }
        }
    }

    private fun expandBottomSheet(di: DialogInterface) {
        // BottomSheetDialogFragment.onCreateDialog creates a BottomSheetDialog, so this cast
        // matches it.
        val dialog = di as BottomSheetDialog
        val bottomSheet = dialog.findViewById<View>(R.id.design_bottom_sheet)
        if (bottomSheet != null) {
            // The container draws no background of its own behind the Compose content.
            bottomSheet.setBackgroundColor(android.graphics.Color.TRANSPARENT)
            val behaviour = BottomSheetBehavior.from(bottomSheet)
            // Opens the sheet fully instead of stopping at its peek height.
            behaviour.state = BottomSheetBehavior.STATE_EXPANDED
        }
    }

    /**
     * Gathers settings and callbacks; build hands them to a new fragment as its params.
     */
    class Builder {
        private var themeColor: Color? = null
        private var predefinedWeight: String? = null
        private var showButtonLoader: Boolean = false
        private var patientId: String = ""
        private var externalId: String? = null
        private var initialWeight: String? = null
        private var weightLimit: Double? = null
        private var onSaveClick: ((String) -> Unit)? = null
        private var onBottomSheetDismiss: (() -> Unit)? = null
        private var onApiSuccess: (() -> Unit)? = null
        private var onApiFailure: ((UCError) -> Unit)? = null

        /**
         * The Long's bits are passed unchanged as Compose's packed color value.
         */
        fun setThemeColor(color: Long) = apply {
            themeColor = Color(color.toULong())
        }

        fun setPredefinedWeight(predefinedWeight: String?) = apply {
            this.predefinedWeight = predefinedWeight
        }

        /**
         * Defaults to an empty string, which is what logHealth receives when this is never called.
         */
        fun setPatientId(patientId: String) = apply {
            this.patientId = patientId
        }

        fun setExternalId(externalId: String?) = apply {
            this.externalId = externalId
        }

        fun setInitialWeight(initialWeight: String?) = apply {
            this.initialWeight = initialWeight
        }

        /**
         * Null turns off the range check in onWeightSubmitted.
         */
        fun setWeightLimit(weightLimit: Double?) = apply {
            this.weightLimit = weightLimit
        }

        fun setOnSaveClick(listener: (String) -> Unit) = apply {
            onSaveClick = listener
        }

        fun setOnApiSuccess(listener: () -> Unit) = apply {
            onApiSuccess = listener
        }

        fun setOnApiFailure(listener: (UCError) -> Unit) = apply {
            onApiFailure = listener
        }

        /**
         * Params are assigned on the new instance before the caller shows it.
         */
        fun build() = WeightLoggingBottomSheetDialogFragment().apply {
            params = WeightLoggingBottomSheetParams(
                themeColor = themeColor,
                predefinedWeight = predefinedWeight,
                showButtonLoader = showButtonLoader,
                patientId = patientId,
                externalId = externalId,
                initialWeight = initialWeight,
                weightLimit = weightLimit,
                onSaveClick = onSaveClick,
                onBottomSheetDismiss = onBottomSheetDismiss,
                onApiSuccess = onApiSuccess,
                onApiFailure = onApiFailure,
            )
        }
    }

    /**
     * The factory lambda runs only when this fragment's store has no LogHealthViewModel yet.
     */
    private fun createViewModel() = ViewModelProvider(
        this,
        BaseViewModelFactory { buildViewModel() }
    ).get(LogHealthViewModel::class.java)

    /**
     * Builds the chain network service → remote data source → repository → view model.
     */
    private fun buildViewModel(): LogHealthViewModel {
        val commonRms = CommonRemoteDataSource(
            CommonNetworkService.api,
            ErrorInterpreter()
        )
        val repository = CommonRepositoryImpl(commonRms)
        return LogHealthViewModel(repository)
    }

    companion object
}
