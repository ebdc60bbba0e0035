@file:JvmName("GenericModalBottomSheetComposeViewKt")

package com.quadevel.androidcommons.compose.view

import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.ModalBottomSheet
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberStandardBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.tooling.preview.Preview

import com.quadevel.designsystem.R

/**
 * A reusable modal bottom sheet component that can be used throughout the application.
 *
 * @param isSheetVisible Initial visibility state of the sheet
 * @param sheetState Optional custom sheet state to control sheet behavior
 * @param content Content to be displayed inside the bottom sheet
 * @param onDismissRequest Callback when the sheet is dismissed
 */
@OptIn(ExperimentalMaterial3Api::class)
@Preview
@Composable
fun GenericModalBottomSheetComposeView(
    isSheetVisible: Boolean = false,
    sheetState: SheetState? = null,
    content: @Composable ColumnScope.() -> Unit = ComposableSingletonsGenericModalBottomSheetComposeViewKt.emptySheetContent,
    onDismissRequest: () -> Unit = { }
) {
    // remember keeps only the first isSheetVisible. Later changes to the parameter are ignored, so
    // a caller cannot reopen a dismissed sheet by passing true again.
    var isVisible by remember { mutableStateOf(isSheetVisible) }

    if (isVisible) {
        // Use provided sheet state or create default one
        val internalSheetState = sheetState ?: rememberStandardBottomSheetState(
            skipHiddenState = false
        )

        // Dismissal clears local visibility before calling onDismissRequest, which removes the
        // sheet from composition. The null dragHandle means no handle is drawn.
        ModalBottomSheet(
            onDismissRequest = {
                isVisible = false
                onDismissRequest()
            },
            sheetState = internalSheetState,
            containerColor = colorResource(R.color.hds_bottomsheet_color_surface),
            dragHandle = null,
        ) {
            // Content runs in the sheet's ColumnScope, so its children stack vertically.
            content()
        }
    }
}
