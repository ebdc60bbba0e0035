/*
 * Shows an AVLoadingIndicatorView centred in a full-size Box, embedded in Compose through
 * AndroidView. The factory builds the view once and sets whether it starts shown or hidden. The
 * update block runs after that and on each recomposition, applying the colour (white when null)
 * and syncing visibility with isAnimating again.
 */
package com.quadevel.assessment.form.composeview

import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.size
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.tooling.preview.Preview
import androidx.compose.ui.viewinterop.AndroidView
import androidx.core.content.ContextCompat
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.animations.indicator.AVLoadingIndicatorView

@Preview
@Composable
fun LoadingIndicatorView(
    isAnimating: Boolean = true,
    color: Int? = null,
) {
    // Captured here because the update lambda needs a Context to resolve the default colour; the
    // factory's own context parameter shadows this name.
    val context = LocalContext.current
    Box(
        modifier = Modifier.fillMaxSize().semantics(mergeDescendants = false) {
            // Lets UI tests find the loader by this tag; mergeDescendants = false keeps child
            // semantics separate.
            testTag = "FormModule_screen_loader_identifier"
        },
    ) {
        AndroidView(
            factory = { context ->
                AVLoadingIndicatorView(context).apply {
                    if (isAnimating) {
                        show()
                    } else {
                        hide()
                    }
                }
            },
            modifier =
                Modifier
                    .align(Alignment.Center)
                    .size(dimensionResource(id = R.dimen.margin_40dp)),
            update = { view ->
                view.setIndicatorColor(
                    color ?: ContextCompat.getColor(context, R.color.white),
                )
                if (isAnimating) {
                    // The factory runs only once, so later isAnimating changes reach the view only
                    // through this branch.
                    view.show()
                } else {
                    view.hide()
                }
            },
        )
    }
}
