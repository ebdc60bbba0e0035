/*
 * Turns a flow of runtime UI events into toast calls from inside composition; other event kinds
 * are ignored.
 */
package com.quadevel.microplatform.runtime.presentation.compose

import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import com.quadevel.androidcommons.compose.view.rememberShowToastAboveModalSheet
import com.quadevel.microplatform.runtime.presentation.UiEvent
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.filterIsInstance

/**
 * Collects the runtime [UiEvent] stream and renders [UiEvent.ShowToast] messages using the
 * android-commons toast helper.
 */
@Composable
internal fun MicroAppToastHost(
    uiEvent: Flow<UiEvent>,
    showToast: (String) -> Unit = rememberShowToastAboveModalSheet(),
) {
    // Keyed on the flow instance, so passing a different flow cancels the running collector and
    // starts a new one.
    LaunchedEffect(uiEvent) {
        // Runs until the effect leaves composition or the flow completes.
        uiEvent.filterIsInstance<UiEvent.ShowToast>().collect { event ->
            showToast(event.message)
        }
    }
}
