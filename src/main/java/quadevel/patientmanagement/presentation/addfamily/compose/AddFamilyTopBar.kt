/*
 * Draws a one-row header: a tappable back-arrow image that calls the caller's onBackClick,
 * followed by the add-family title. Neither element holds state, so the caller decides what going
 * back means. Drawables, dimensions and the font come from the imported commons R class, while the
 * title string and colour are taken from the app's own R class by full name.
 */
package quadevel.patientmanagement.presentation.addfamily.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp

import com.quadevel.androidcommons.R

import quadevel.patientmanagement.presentation.compose.hdFontFamily

/**
 * Custom top bar - clickable back-arrow image + screen title.
 */
@Composable
public fun AddFamilyTopBar(
    onBackClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    // The row fills the width and centres its children vertically, so the 12dp arrow lines up with
    // the title's text height. The "toolbar" and "ivBack" test tags mark these nodes for UI tests.
    Row(
        modifier = modifier.testTag("toolbar").fillMaxWidth(),
        horizontalArrangement = Arrangement.Start,
        verticalAlignment = Alignment.CenterVertically,
    ) {
        // Modifiers apply outside-in: the padding comes first, then the 12dp size, then clickable.
        // This makes the tap target only the 12dp icon, not its padding. In the title below, the
        // resolved Dp number is reused as sp, so a resource resolving to 14.dp gives 14.sp.
        Image(
            painter = painterResource(R.drawable.ic_back_black),
            contentDescription = null,
            modifier =
                Modifier
                    .testTag("ivBack")
                    .padding(
                        horizontal = dimensionResource(R.dimen.margin_16dp),
                        vertical = dimensionResource(R.dimen.margin_14dp),
                    )
                    .size(dimensionResource(R.dimen.margin_12dp))
                    .clickable(onClick = onBackClick),
        )
        // Title text.
        Text(
            text = stringResource(quadevel.patientmanagement.R.string.add_family_title),
            modifier =
                Modifier
                    .padding(end = dimensionResource(R.dimen.margin_16dp)),
            color = colorResource(quadevel.patientmanagement.R.color.color_333333),
            fontSize = dimensionResource(R.dimen.textsize_14sp).value.sp,
            fontFamily = hdFontFamily(R.font.nunito_bold),
        )
    }
}
