package com.quadevel.microplatform.runtime.presentation

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/**
 * Launches all host state collection coroutines within this scope.
 */
internal fun CoroutineScope.observeHostState(activity: MicroAppHostActivity) {
    // Each collector runs in its own coroutine, so a suspended collect never holds up the others.
    launch { observeContext(activity) }
    launch { observeUiState(activity) }
    launch { observeLoadingState(activity) }
    launch { observeErrorState(activity) }
}
