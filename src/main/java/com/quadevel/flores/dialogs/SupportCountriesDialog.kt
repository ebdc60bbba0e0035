/*
 * Shows a searchable list of supported countries in a Compose `ModalBottomSheet`, hosted by a
 * frameless, transparent, undimmed `DialogFragment`. The list comes from the constructor argument.
 * The no-argument constructor instead loads it from the login configuration, sorted by display
 * order. The caller must call `setCallBack` before the content is composed, because
 * `renderCountryList` reads the `lateinit` callback. Cancelling from the list animates the sheet
 * closed and then dismisses the fragment. A dismiss request from the sheet itself, such as back or
 * a scrim tap, dismisses the fragment at once.
 */
package com.quadevel.flores.dialogs

import android.graphics.Color
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.statusBarsPadding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.ComposeView
import androidx.compose.ui.platform.ViewCompositionStrategy
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.unit.dp
import androidx.core.view.WindowCompat
import androidx.fragment.app.DialogFragment
import com.quadevel.flores.Flores
import com.quadevel.flores.R
import com.quadevel.flores.utils.SupportedCountry
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

@OptIn(ExperimentalMaterial3Api::class)
class SupportCountriesDialog(private val supportedCountryList: List<SupportedCountry>) : DialogFragment() {
    /**
     * Must be set through `setCallBack` before composition, otherwise reading it in
     * `renderCountryList` throws `UninitializedPropertyAccessException`.
     */
    private lateinit var mCallBack: SupportCountriesDialogCallBack
    private val mAllCountryList = supportedCountryList
    /**
     * This is the constructor Android uses when it re-creates the fragment. A re-created dialog
     * therefore shows the configured countries, sorted by `displayOrder` (orders 3, 1, 2 become 1,
     * 2, 3), or an empty list when there is no configuration.
     */
    constructor() : this(
        Flores.getLoginConfiguration()?.supportedCountryArrayList
            ?.sortedBy { it.displayOrder }
            ?: emptyList()
    )

    interface SupportCountriesDialogCallBack {
        fun onCountrySelected(selectedCountry: SupportedCountry)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The frameless theme lets the Compose sheet draw its own surface and shape.
        setStyle(STYLE_NO_FRAME, R.style.FloresTransparentBottomSheetHostTheme)
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?,
    ): View =
        ComposeView(requireContext()).apply {
            setViewCompositionStrategy(ViewCompositionStrategy.DisposeOnViewTreeLifecycleDestroyed)
            setContent {
                renderSheet(this@SupportCountriesDialog)
            }
        }

    @Composable
    private fun renderSheet(dialog: SupportCountriesDialog) {
        // With `skipPartiallyExpanded` set, the sheet opens fully expanded and never rests half
        // open.
        val sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        val scope = rememberCoroutineScope()
        // The hide action is remembered against its scope, state and dialog, so the list gets a
        // stable lambda.
        val hide =
            remember(scope, sheetState, dialog) {
                { hideSheetThenDismiss(scope, sheetState, dialog) }
            }
        // The modifier keeps the sheet's top below the status bar plus 16 dp. There is no drag
        // handle, and only the top corners are rounded.
        ModalBottomSheet(
            onDismissRequest = { onSheetHidden(dialog) },
            modifier = Modifier.statusBarsPadding().padding(top = 16.dp).testTag("sheetSurfaceRoot"),
            sheetState = sheetState,
            shape = RoundedCornerShape(topStart = 16.dp, topEnd = 16.dp, bottomStart = 0.dp, bottomEnd = 0.dp),
            containerColor = colorResource(id = R.color.white),
            dragHandle = null,
        ) {
            renderCountryList(dialog, hide)
        }
    }

    // Animates the sheet away first and only dismisses the fragment once it is hidden
    private fun hideSheetThenDismiss(
        scope: CoroutineScope,
        sheetState: SheetState,
        dialog: SupportCountriesDialog,
    ) {
        // `invokeOnCompletion` runs whether the hide finishes or is cancelled, so the visibility
        // check decides whether to dismiss.
        scope.launch { sheetState.hide() }.invokeOnCompletion { dismissIfNotVisible(sheetState, dialog) }
    }

    private fun dismissIfNotVisible(
        sheetState: SheetState,
        dialog: SupportCountriesDialog,
    ) {
        // If the hide was cancelled and the sheet is still showing, the fragment stays open.
        if (!sheetState.isVisible) {
            dialog.dismiss()
        }
    }

    private fun onSheetHidden(dialog: SupportCountriesDialog) {
        dialog.dismiss()
    }

    @Suppress("FunctionNaming")
    @Composable
    private fun ColumnScope.renderCountryList(
        dialog: SupportCountriesDialog,
        onCancel: () -> Unit,
    ) {
        val list = dialog.mAllCountryList
        // Reading the callback here is the point where a missing `setCallBack` call fails.
        val callback = dialog.mCallBack
        // The trailing lambda is the list's cancel action, which routes to the animated hide.
        SearchableCountryList(list, callback) { onCancel() }
    }

    override fun onStart() {
        super.onStart()
        // Returns early when there is no dialog window, for example when the fragment is shown
        // without a dialog.
        val dialogWindow = dialog?.window ?: return
        // With this set to true, the window content is laid out inside the system bars, not behind
        // them.
        WindowCompat.setDecorFitsSystemWindows(dialogWindow, true)
        dialogWindow.setBackgroundDrawableResource(android.R.color.transparent)
        // A dim amount of 0 leaves the screen behind the sheet undimmed, matching the transparent
        // background.
        dialogWindow.setDimAmount(0f)
        dialogWindow.statusBarColor = Color.TRANSPARENT
    }

    /**
     * Must be called before the dialog is shown so that composition can read the callback.
     */
    fun setCallBack(callBack: SupportCountriesDialogCallBack) {
        this.mCallBack = callBack
    }
}
