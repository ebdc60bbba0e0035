/*
 * Builds a white top bar for the KTP verification screens: a back icon followed by a title, plus a
 * separate one-dp grey divider that callers place under it. The bar's height comes from
 * actionBarSize, which reads the theme's action bar height once per context and resources, in
 * pixels, and turns it back into dp. KtpBackButton is private and used only by the toolbar. Test
 * tags on the bar, title, back button and divider give UI tests stable handles.
 */
package quadevel.patientmanagement.presentation.ktpvalidation.compose.selectedprofile

import android.util.TypedValue
import androidx.annotation.StringRes
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.Image
import androidx.compose.foundation.interaction.MutableInteractionSource
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material3.ripple
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.layout.ContentScale
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.LocalDensity
import androidx.compose.ui.platform.LocalResources
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.Role
import androidx.compose.ui.unit.dp
import com.quadevel.androidcommons.R
import quadevel.patientmanagement.presentation.compose.hdFontFamily

@Composable
fun KtpVerificationToolbar(
    @StringRes title: Int,
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The background is applied before the start padding, so the white fills the inset area too.
    // The test tag also sits before the padding, so the tagged node covers the whole bar.
    Row(
        modifier = modifier
            .fillMaxWidth()
            .height(actionBarSize().dp)
            .background(colorResource(id = quadevel.patientmanagement.R.color.white))
            .testTag("toolbar")
            .padding(start = dimensionResource(id = androidx.appcompat.R.dimen.abc_action_bar_content_inset_material)),
        verticalAlignment = Alignment.CenterVertically,
        horizontalArrangement = Arrangement.Start,
    ) {
        // With Arrangement.Start the title sits right after the button, and the only gap between
        // them is the button's own end margin.
        KtpBackButton(onClick = onBackClick)
        Text(
            text = stringResource(title),
            modifier =
                Modifier.testTag("toolbarTitle"),
            fontSize = ktpFontSize(R.dimen.textsize_16sp),
            fontFamily = hdFontFamily(R.font.nunito_bold),
            color = colorResource(id = quadevel.patientmanagement.R.color.mnp_text_color),
            style = KtpTextStyles.text,
        )
    }
}

@Composable
private fun KtpBackButton(onClick: () -> Unit) {
    val backIcon = painterResource(id = R.drawable.ic_back_black)
    val startMargin = dimensionResource(id = R.dimen.margin_5dp)
    val endMargin = dimensionResource(id = R.dimen.margin_10dp)
    // The painter's intrinsic size is in pixels, so it is converted to dp before it is added to
    // the dp margins.
    val iconWidth = with(LocalDensity.current) { backIcon.intrinsicSize.width.toDp() }
    // For example, a 24px icon at density 2 is 12dp; with 5dp and 10dp margins the box is 27dp
    // wide, which leaves exactly the icon's width for the image once the padding is applied.
    val totalWidth = iconWidth + startMargin + endMargin

    // clickable comes before padding, so the touch target covers the whole box including both
    // margins, and the unbounded ripple can spread outside it. The height is fixed by a dimension
    // resource and does not follow the icon.
    Image(
        painter = backIcon,
        contentDescription = null,
        modifier =
            Modifier
                .size(width = totalWidth, height = dimensionResource(id = R.dimen.margin_13dp))
                .clickable(
                    interactionSource = remember { MutableInteractionSource() },
                    indication = ripple(bounded = false),
                    role = Role.Button,
                    onClick = onClick,
                ).testTag("backButton")
                .padding(start = startMargin, end = endMargin),
        alignment = Alignment.Center,
        contentScale = ContentScale.Fit,
    )
}

@Composable
fun KtpToolbarDivider(
    modifier: Modifier = Modifier,
) {
    // Fixed at 1dp tall and full width.
    Box(
        modifier =
            modifier
                .fillMaxWidth()
                .height(1.dp)
                .background(colorResource(id = quadevel.patientmanagement.R.color.gey_border))
                .testTag("viewBar"),
    )
}

// Height of the themed action bar in dp, or 0 when the theme defines none.
@Composable
private fun actionBarSize(): Float {
    val context = LocalContext.current
    val resources = LocalResources.current
    val pixels =
        remember(context, resources) {
            val typedValue = TypedValue()
            // The AppCompat attribute is tried first and the platform attribute only if that
            // fails, because of short-circuit evaluation. The true flag resolves references to the
            // final dimension value.
            if (context.theme.resolveAttribute(androidx.appcompat.R.attr.actionBarSize, typedValue, true) ||
                context.theme.resolveAttribute(android.R.attr.actionBarSize, typedValue, true)
            ) {
                // Turns the complex dimension into whole pixels using the display metrics. For
                // example, 56dp at density 2.75 gives 154px.
                TypedValue.complexToDimensionPixelSize(typedValue.data, resources.displayMetrics)
            } else {
                0
            }
        }
    // Divides by the current density to get dp again, so 154px at 2.75 comes back as 56.0.
    // Rounding in the pixel step can shift the value by a fraction of a dp.
    return with(LocalDensity.current) { pixels.toDp().value }
}
