package com.quadevel.microplatform.runtime.presentation.compose

/** Runs the given action only on the first call; later calls are ignored. */
class WebViewInitGuard {
    private var hasRun = false

    fun runOnce(action: () -> Unit) {
        if (hasRun) return
        // Set before the action runs, so a nested call or a throwing action never runs it again.
        hasRun = true
        action()
    }
}
