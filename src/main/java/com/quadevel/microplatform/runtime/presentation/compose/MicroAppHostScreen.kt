/*
 * Builds the micro app host screen from a MicroAppHostUiState inside AndroidCommonTheme. A toolbar
 * sits above a content area that layers the web view section under the loader, and a toast host is
 * drawn over everything. Click callbacks and the web view host factory are passed straight through
 * to the child composables, and the event flow goes only to the toast host.
 */
package com.quadevel.microplatform.runtime.presentation.compose

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId

import com.quadevel.designsystem.compose.AndroidCommonTheme
import com.quadevel.microplatform.runtime.MicroAppWebViewHost
import com.quadevel.microplatform.runtime.presentation.UiEvent

import kotlinx.coroutines.flow.Flow

@Composable
internal fun MicroAppHostScreen(
    uiState: MicroAppHostUiState,
    uiEvent: Flow<UiEvent>,
    webViewHostFactory: (android.webkit.WebView) -> MicroAppWebViewHost,
    onBackClick: () -> Unit,
    onWebViewCreated: (android.webkit.WebView) -> Unit = {},
    onFirstAction: () -> Unit = {},
    onSecondAction: () -> Unit = {},
    modifier: Modifier = Modifier,
) {
    AndroidCommonTheme {
        Box(
            modifier =
                modifier.then(Modifier.fillMaxSize()).semantics {
                    // Exposes descendant testTag values, such as the loader's tags, as resource
                    // IDs so UI automation outside Compose can locate them.
                    testTagsAsResourceId = true
                },
        ) {
            Column(modifier = Modifier.fillMaxSize()) {
                microAppToolbar(
                    state = uiState.toolbarState,
                    onBackClick = onBackClick,
                    onActionClick = onFirstAction,
                    onActionTextClick = onSecondAction,
                )
                // weight(1f) gives this box only the height left below the toolbar, so the web
                // view and the loader share that area.
                Box(
                    modifier = Modifier.fillMaxWidth().weight(1f),
                ) {
                    // The web view section enters composition only once contextReady is true, and
                    // leaves it if the flag turns false again; onWebViewCreated is handed over as
                    // its onPageFinished callback.
                    if (uiState.contextReady) {
                        MicroAppWebViewSection(
                            webViewHostFactory = webViewHostFactory,
                            onPageFinished = onWebViewCreated,
                        )
                    }
                    // The loader comes after the web view in the same Box, so it is drawn on top
                    // and hides the page while loaderVisible is true.
                    MicroAppLoader(
                        iconUrl = uiState.iconUrl,
                        isLoading = uiState.loaderVisible,
                    )
                }
            }
            // As the last child of the outer Box, the toast host draws above both the toolbar and
            // the content.
            MicroAppToastHost(uiEvent)
        }
    }
}
