/*
 * Draws the header of the add-family screen as a full-width column: a tinted block holding an
 * icon, a bold title and a smaller description, then a thin coloured strip below it. All colours,
 * sizes, spacing, text and fonts come from resources, and the caller supplies only an outer
 * modifier.
 */
package quadevel.patientmanagement.presentation.addfamily.compose

import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.R as CommonsR
import quadevel.patientmanagement.R
import quadevel.patientmanagement.presentation.compose.hdFontFamily

/**
 * Pink header banner with an icon, title and description, followed by a thin divider.
 */
@Composable
internal fun AddFamilyHeroBanner(modifier: Modifier = Modifier) {
    // Only this outer column gets the caller's modifier, and the children start from a fresh
    // Modifier. So padding or background passed in wraps the whole banner, divider included.
    Column(
        modifier = modifier.fillMaxWidth(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally,
    ) {
        // Pink top section
        Column(
            modifier = Modifier
                .fillMaxWidth()
                .background(colorResource(id = R.color.color_fce6ed))
                .padding(horizontal = dimensionResource(id = CommonsR.dimen.margin_16dp)),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.CenterHorizontally,
        ) {
            // With a null contentDescription, accessibility services treat the icon as decorative,
            // and the title carries the meaning. The 40dp top padding is the space above the icon
            // inside the tinted block.
            Image(
                painter = painterResource(id = R.drawable.ic_person_add),
                contentDescription = null,
                modifier = Modifier.padding(top = dimensionResource(id = CommonsR.dimen.margin_40dp)),
            )

            // The font size reuses the number stored in the dimension resource. The resource is
            // read as Dp, and its value, 20 for a 20sp dimen, becomes 20.sp.
            Text(
                text = stringResource(id = R.string.add_profile_title),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = dimensionResource(id = CommonsR.dimen.margin_8dp)),
                color = colorResource(id = R.color.color_86002e),
                fontSize = dimensionResource(id = CommonsR.dimen.textsize_20sp).value.sp,
                fontFamily = hdFontFamily(CommonsR.font.nunito_bold),
            )

            // The two chained paddings add up to 8dp above the text and 32dp below it. The bottom
            // gap sets how far the tinted block extends beneath the description.
            Text(
                text = stringResource(id = R.string.add_profile_desc),
                modifier = Modifier
                    .fillMaxWidth()
                    .padding(top = dimensionResource(id = CommonsR.dimen.margin_8dp))
                    .padding(bottom = dimensionResource(id = CommonsR.dimen.margin_32dp)),
                color = colorResource(id = R.color.color_86002e),
                fontSize = dimensionResource(id = CommonsR.dimen.textsize_14sp).value.sp,
                fontFamily = hdFontFamily(CommonsR.font.nunito),
            )
        }

        // An empty Box draws the divider, so its size comes only from the modifier: full width and
        // 2dp high.
        Box(
            modifier = Modifier
                .fillMaxWidth()
                .height(dimensionResource(id = CommonsR.dimen.margin_2dp))
                .background(colorResource(id = R.color.color_f399b8)),
        )
    }
}
