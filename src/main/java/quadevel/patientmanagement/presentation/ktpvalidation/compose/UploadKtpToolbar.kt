package quadevel.patientmanagement.presentation.ktpvalidation.compose

import androidx.compose.material.IconButton
import androidx.compose.material.Text
import androidx.compose.material.TopAppBar
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.unit.dp
import com.quadevel.androidcommons.R as commonR
import quadevel.patientmanagement.R
import quadevel.patientmanagement.presentation.compose.hdFontFamily
import androidx.compose.material.Icon
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource

internal val drawToolbarBackIcon = @Composable {
    // With a null content description, screen readers give this back icon no label of its own.
    Icon(
        painter = painterResource(id = commonR.drawable.ic_back_black),
        contentDescription = null,
        tint = Color.LightGray,
    )
}

/**
 * Custom toolbar with dynamic title and back button.
 *
 * @param title Toolbar title text
 * @param onBackClick Callback when back button is pressed
 * @param modifier Modifier for the toolbar
 */
@Composable
fun UploadKtpToolbar(
    title: String,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    // Zero elevation draws no shadow; the screen separates the toolbar from the content with its
    // own divider instead. contentColor is the default colour for the title and icon slots.
    TopAppBar(
        title = { ToolbarTitle(title = title) },
        modifier = modifier,
        navigationIcon = { ToolbarBackButton(onBackClick = onBackClick) },
        backgroundColor = colorResource(id = R.color.white),
        contentColor = colorResource(id = R.color.mnp_text_color),
        elevation = 0.dp
    )
}

@Composable
private fun ToolbarTitle(
    title: String
) {
    // The dimension is converted back to sp with the current density, so the user's font scale is
    // applied only once.
    Text(
        text = title,
        modifier = Modifier.testTag("toolbarTitle"),
        color = colorResource(id = R.color.mnp_text_color),
        fontSize = with(LocalDensity.current) { dimensionResource(id = commonR.dimen.textsize_16sp).toSp() },
        fontFamily = hdFontFamily(fontId = commonR.font.nunito_bold)
    )
}

@Composable
private fun ToolbarBackButton(
    onBackClick: () -> Unit
) {
    // IconButton gives the back icon a Material minimum touch target and ripple, and forwards taps
    // to onBackClick.
    IconButton(
        onClick = onBackClick,
        modifier = Modifier.testTag("backButton")
    ) {
        drawToolbarBackIcon()
    }
}
