/*
 * Draws the first step of profile deletion as a stateless Compose screen: a toolbar with a back
 * icon and title, a question, a tappable reason field and a Next button at the bottom. The caller
 * owns all state. It passes in the chosen reason and whether Next is enabled, and gets taps back
 * through three callbacks, so picking a reason and moving on both happen outside this function. An
 * empty reasonText shows a hint, in its own colour, in place of a reason.
 */
package quadevel.patientmanagement.presentation.profiledeletion

import android.graphics.Typeface
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material.Divider
import androidx.compose.material.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.platform.testTag
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight
import quadevel.patientmanagement.R

/**
 * Each recomposition reads only its parameters. After the caller handles onSelectReasonClick, it
 * must pass a new reasonText for the field to change. The modifier parameter is applied to the
 * outer column only, not to any child.
 */
@Composable
fun DeleteProfileReasonScreenCompose(
    reasonText: String,
    isNextEnabled: Boolean,
    onBackClick: () -> Unit,
    onSelectReasonClick: () -> Unit,
    onNextClick: () -> Unit,
    modifier: Modifier = Modifier,
) {
    
    // Fills the whole screen with white. Children stack from the top and align to the start edge,
    // so the question text sits at the left.
    Column(
        modifier =
            modifier
                .fillMaxSize()
                .background(colorResource(R.color.white)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        
        // Toolbar row with a fixed 56dp height. The icon and title are centred vertically inside
        // it.
        Row(
            modifier =
                Modifier
                    .testTag("toolbar")
                    .fillMaxWidth()
                    .background(colorResource(R.color.white))
                    .height(56.dp),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // clickable comes before padding in the chain, so the padded margin around the icon
            // also counts as part of the tap target for onBackClick.
            Image(
                painter = painterResource(com.quadevel.androidcommons.R.drawable.ic_back_black),
                contentDescription = "Back",
                modifier =
                    Modifier
                        .testTag("backButton")
                        .clickable(onClick = onBackClick)
                        .padding(
                            start = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_16dp),
                            end = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_18dp),
                        ),
            )
            
            // If loadFontOrDefault returns null, the ?: falls back to Typeface.DEFAULT, so
            // FontFamily always gets a typeface. The dimension's numeric value is reused as sp, so
            // a dimen of 18dp gives a text size of 18.sp.
            Text(
                text = stringResource(R.string.delete_profile),
                modifier =
                    Modifier
                        .testTag("toolbarTitle"),
                
                color = colorResource(R.color.black_shade_color_454545),
                fontSize = dimensionResource(com.quadevel.androidcommons.R.dimen.textsize_18sp).value.sp,
                fontFamily =
                    FontFamily(
                        loadFontOrDefault(
                            context = LocalContext.current,
                            fontResId = com.quadevel.androidcommons.R.font.nunito_semibold,
                        ) ?: Typeface.DEFAULT,
                    ),
            )
        }
        
        // A 1dp line that separates the toolbar from the content below.
        Divider(
            modifier =
                Modifier
                    .testTag("viewBar"),
            
            color = colorResource(R.color.gey_border),
            thickness = 1.dp,
        )
        
        // Question heading, inset from the start and top by the 16dp margin resource. It uses the
        // same null fallback as the title, with the bold font.
        Text(
            text = stringResource(R.string.delete_profile_title),
            modifier =
                Modifier
                    .testTag("deleteQuestion")
                    .padding(
                        start = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_16dp),
                        top = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_16dp),
                    ),
            color = colorResource(R.color.color_424242),
            fontSize = dimensionResource(com.quadevel.androidcommons.R.dimen.textsize_16sp).value.sp,
            fontFamily =
                FontFamily(
                    loadFontOrDefault(
                        context = LocalContext.current,
                        fontResId = com.quadevel.androidcommons.R.font.nunito_bold,
                    ) ?: Typeface.DEFAULT,
                ),
        )
        
        // The outer paddings come first in the chain, so clip, background, border and the click
        // area all sit inside them. Because clip comes before clickable, the press ripple stays
        // within the 5dp rounded corners.
        Row(
            modifier =
                Modifier
                    .testTag("deleteReasonSelect")
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_16dp))
                    .padding(top = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_12dp))
                    .clip(RoundedCornerShape(5.dp))
                    .background(colorResource(R.color.white))
                    .border(1.dp, colorResource(R.color.color_d8d8d8), RoundedCornerShape(5.dp))
                    .clickable(onClick = onSelectReasonClick),
            verticalAlignment = Alignment.CenterVertically,
        ) {
            // Only an empty string counts as no selection. A blank value such as a single space is
            // shown as the reason, not the hint.
            val isReasonEmpty = reasonText.isEmpty()
            val displayText = if (isReasonEmpty) {
                stringResource(R.string.delete_profile_reason_select_hint)
            } else {
                reasonText
            }
            // The hint and a real reason differ in colour as well as in text.
            val textColor = if (isReasonEmpty) {
                colorResource(R.color.deLink_text)
            } else {
                colorResource(R.color.color_424242)
            }
            
            // weight(1f) gives the text all the row width left over after the arrow is measured.
            // This keeps the arrow at the end even when the reason is long.
            Text(
                text = displayText,
                modifier =
                    Modifier
                        .testTag("deleteReasonSelectText")
                        .weight(1.0f)
                        .padding(
                            horizontal = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_16dp),
                            vertical = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_15dp),
                        ),
                color = textColor,
                fontSize = dimensionResource(com.quadevel.androidcommons.R.dimen.textsize_14sp).value.sp,
                fontFamily =
                    FontFamily(
                        loadFontOrDefault(
                            context = LocalContext.current,
                            fontResId = com.quadevel.androidcommons.R.font.nunito_semibold,
                        ) ?: Typeface.DEFAULT,
                    ),
            )
            
            // Decorative arrow with no content description. Taps on it fall within the row's
            // clickable, so they trigger onSelectReasonClick.
            Image(
                painter = painterResource(R.drawable.ic_down_arrow),
                contentDescription = null,
                modifier =
                    Modifier.padding(
                        end = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_16dp),
                    ),
            )
        }
        
        // Takes up all the remaining height in the column, which pushes the button box down to the
        // bottom of the screen.
        Spacer(modifier = Modifier.weight(1.0f))
        
        Box(
            modifier =
                Modifier
                    .testTag("btnNextProcess")
                    .fillMaxWidth()
                    .padding(horizontal = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_16dp))
                    .padding(bottom = dimensionResource(com.quadevel.androidcommons.R.dimen.margin_16dp)),
            contentAlignment = Alignment.Center,
        ) {
            // isNextEnabled goes into these attributes and also into the enabled argument below.
            // Both get the same value, so they cannot disagree here.
            val attributes = ButtonAttributes(
                buttonHeight = ButtonHeight.LARGE,
                text = stringResource(R.string.next_process),
                isEnabled = isNextEnabled,
                onClick = onNextClick,
            )
            
            PrimaryButtonCompose(
                modifier = Modifier.fillMaxWidth(),
                enabled = isNextEnabled,
                buttonAttributes = attributes,
            )
        }
    }
}
