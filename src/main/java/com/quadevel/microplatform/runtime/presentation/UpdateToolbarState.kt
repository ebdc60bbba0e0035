package com.quadevel.microplatform.runtime.presentation

import androidx.compose.runtime.State
import com.quadevel.androidcommons.locale.LanguageManager
import com.quadevel.microplatform.runtime.MicroAppContext
import com.quadevel.microplatform.runtime.presentation.compose.ToolbarUiState

/**
 * Pushes the current [MicroAppContext]'s toolbar config into the ViewModel.
 * Does nothing while no context is available. The context's display name is
 * only passed on as title when the toolbar state has no title yet.
 */
internal fun updateToolbarState(
    activity: MicroAppHostActivity,
    microAppContext: State<MicroAppContext?>,
    toolbarState: State<ToolbarUiState>,
) {
    val ctx = microAppContext.value ?: return
    // The display name is only resolved when no title is set yet; otherwise null is passed.
    val managerTitle = if (toolbarState.value.title == null) {
        // The name is localized to the current language at call time, so a later language change
        // needs another call.
        ctx.displayName.forLanguage(LanguageManager.getInstance().getLanguage())
    } else {
        null
    }
    val toolbarConfig = ctx.toolbarConfig
    // toolbarConfig may be null, and then a null icon url is passed.
    val actionIconResId = resolveActionIconResId(activity, toolbarConfig?.actionIconUrl)
    activity.viewModel.updateToolbar(
        activity.microAppId,
        activity.launchParams,
        managerTitle,
        toolbarConfig,
        actionIconResId,
    )
}
