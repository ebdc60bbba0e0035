/*
 * Renders a gender picker: a heading above two equal-width boxes, male first and female second.
 * PatientGenderView passes each box's icon, its PatientBoxType and the click callback to
 * GenderBoxView. GenderBoxView chooses the label from the pet flag and the gender, then shows
 * either a clickable box or a static one whose colours follow the box type. Both kinds of box draw
 * their icon and label through PatientGenderContent. No selection state is kept here: a click only
 * reports true (male) or false (female), and the caller must recompose with new box types for
 * anything to change.
 */
package quadevel.patientmanagement.presentation.composeview

import android.graphics.Typeface
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.border
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.RowScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.foundation.layout.wrapContentWidth
import androidx.compose.foundation.shape.RoundedCornerShape
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.draw.clip
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.R as commonR
import com.quadevel.androidcommons.utils.loadFontOrDefault
import quadevel.patientmanagement.R

// A box can only be picked while it is unselected and unblocked; otherwise it is shown as a static box.
@Composable
private fun RowScope.GenderBoxView(
    iconResource: Int,
    petType: Boolean,
    isMale: Boolean,
    patientBoxType: PatientBoxType,
    onGenderSelect: (Boolean) -> Unit,
) {
    // The label is resolved before the branch, so the clickable and the static box show the same
    // text for the same inputs.
    val patientGenderString = genderStringResource(petType, isMale)
    if (patientBoxType == PatientBoxType.UNSELECTED_UNBLOCKED) {
        // The colour passed as iconTint reaches PatientGenderContent as the label's text colour;
        // the icon image itself is drawn without a tint.
        PatientBoxSelectableView(
            iconResource = iconResource,
            stringResource = patientGenderString,
            iconTint = R.color.color_333333,
            isMale = isMale,
            patientBoxClicked = onGenderSelect,
        )
    } else {
        PatientBoxNonSelectableView(
            iconResource = iconResource,
            stringResource = patientGenderString,
            patientBoxType = patientBoxType,
        )
    }
}

/**
 * Draws a white rounded box with a 1dp border and no click handler, so taps on it do nothing. The
 * border colour and the label colour are both chosen from patientBoxType.
 */
@Composable
fun RowScope.PatientBoxNonSelectableView(
    iconResource: Int,
    stringResource: Int,
    patientBoxType: PatientBoxType,
) {
    val cornerRadius = commonR.dimen.margin_4dp
    val borderWidth = commonR.dimen.margin_1dp
    // weight(1f) inside the caller's Row gives each box an equal share of the width left after the
    // 16dp spacer between them.
    val boxModifier =
        Modifier.wrapContentWidth().weight(1f)
    Box(
        modifier =
            boxModifier
                .background(
                    color = colorResource(R.color.white),
                    shape = RoundedCornerShape(dimensionResource(cornerRadius)),
                ).border(
                    width = dimensionResource(borderWidth),
                    color = colorResource(
                        when (patientBoxType) {
                            // Both unblocked states use the primary colour, and the blocked states
                            // use grey, lighter when unselected. GenderBoxView never routes
                            // UNSELECTED_UNBLOCKED here, so that branch only matters to direct
                            // callers.
                            PatientBoxType.SELECTED_UNBLOCKED -> R.color.colorPrimary
                            PatientBoxType.UNSELECTED_BLOCKED -> R.color.color_e9e9e9
                            PatientBoxType.SELECTED_BLOCKED -> R.color.color_808080
                            PatientBoxType.UNSELECTED_UNBLOCKED -> R.color.colorPrimary
                        },
                    ),
                    shape =
                        RoundedCornerShape(
                            dimensionResource(cornerRadius),
                        ),
                ),
        contentAlignment = Alignment.TopStart,
    ) {
        // The label colour follows the same split: primary when unblocked, and a darker grey for
        // selected-blocked than for unselected-blocked.
        PatientGenderContent(
            iconResource = iconResource,
            stringResource = stringResource,
            color =
                when (patientBoxType) {
                    PatientBoxType.SELECTED_UNBLOCKED -> R.color.colorPrimary
                    PatientBoxType.SELECTED_BLOCKED -> R.color.color_666666
                    PatientBoxType.UNSELECTED_UNBLOCKED -> R.color.colorPrimary
                    PatientBoxType.UNSELECTED_BLOCKED -> commonR.color.color_999999
                },
        )
    }
}

/**
 * Draws a grey rounded box that reports a click with this box's isMale. A white inner box is drawn
 * on top of it, so the grey shows only as a thin outline.
 */
@Composable
fun RowScope.PatientBoxSelectableView(
    iconResource: Int,
    stringResource: Int,
    iconTint: Int,
    isMale: Boolean,
    patientBoxClicked: (Boolean) -> Unit,
) {
    val cornerRadius = commonR.dimen.margin_8dp
    val noColor = Color.White
    val boxModifier =
        Modifier.wrapContentWidth().weight(1f)
    Box(
        modifier =
            boxModifier
                .background(
                    color = colorResource(R.color.color_e9e9e9),
                    shape = RoundedCornerShape(dimensionResource(cornerRadius))
                )
                .clickable {
                    // Passing the box's own isMale lets one callback serve both boxes: the male
                    // box reports true and the female box reports false.
                    patientBoxClicked(isMale)
                },
        contentAlignment = Alignment.TopStart,
    ) {
        // The inset is 1dp on the start, top and end but 4.3dp at the bottom, so the grey shows as
        // a thin rim with a thicker lower edge. clip comes before background so the white fill
        // keeps the 8dp rounded corners.
        Box(
            modifier =
            Modifier
                .fillMaxWidth()
                .padding(
                    start = dimensionResource(commonR.dimen.margin_1dp),
                    top = dimensionResource(commonR.dimen.margin_1dp),
                    end = dimensionResource(commonR.dimen.margin_1dp),
                    bottom = 4.3.dp,
                )
                .clip(RoundedCornerShape(dimensionResource(cornerRadius)))
                .background(noColor),
        ) {
            // The third argument, iconTint, is taken positionally as PatientGenderContent's color
            // parameter.
            PatientGenderContent(iconResource = iconResource, stringResource, iconTint)
        }
    }
}

/**
 * isMale is checked first. For example, petType = true and isMale = false skips the first two
 * branches and returns the female pet string, while both false returns the plain female string.
 */
private fun genderStringResource(
    petType: Boolean,
    isMale: Boolean,
) = if (isMale && petType) {
    R.string.profile_gender_male_pet_new
} else if (isMale) {
    R.string.profile_gender_male_new
} else if (petType) {
    R.string.profile_gender_female_pet_new
} else {
    R.string.profile_gender_female_new
}

/**
 * Lays out a 12dp gap, a full-width icon, an 8dp gap, a centred label and a 16dp gap, from top to
 * bottom. color is a colour resource id and applies to the text only.
 */
@Composable
fun PatientGenderContent(
    iconResource: Int,
    stringResource: Int,
    color: Int,
) {
    val context = LocalContext.current
    Column(
        modifier = Modifier.fillMaxWidth().wrapContentHeight(),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
    ) {
        Spacer(
            modifier = Modifier.height(dimensionResource(commonR.dimen.margin_12dp)),
        )
        // A null contentDescription keeps accessibility services from announcing the image; the
        // label below carries the meaning.
        Image(
            painter = painterResource(iconResource),
            contentDescription = null,
            modifier =
            Modifier
                .align(Alignment.CenterHorizontally)
                .fillMaxWidth(),
        )
        Spacer(
            modifier = Modifier.height(dimensionResource(commonR.dimen.margin_8dp)),
        )
        // The font size takes the raw number of a dimension resource and treats it as sp. For
        // example, a resource of 14dp becomes 14.sp. The Nunito semibold font falls back to
        // Typeface.DEFAULT when loadFontOrDefault returns null.
        Text(
            text = context.getString(stringResource),
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            color = colorResource(id = color),
            fontSize = dimensionResource(id = commonR.dimen.textsize_14sp).value.sp,
            fontFamily =
            FontFamily(
                loadFontOrDefault(
                    context = context,
                    fontResId = commonR.font.nunito_semibold,
                ) ?: Typeface.DEFAULT,
            ),
            textAlign = TextAlign.Center,
        )
        Spacer(
            modifier = Modifier.height(dimensionResource(commonR.dimen.margin_16dp)),
        )
    }
}

/**
 * By default both boxes show their unselected icons and are clickable. maleIconTint and
 * femaleIconTint are typed nullable, but both are force-unwrapped below, so passing null throws a
 * NullPointerException during composition.
 */
@Composable
fun PatientGenderView(
    maleIconSelectionType: Int = R.drawable.ic_male_unselected,
    femaleIconSelectionType: Int = R.drawable.ic_female_unselected,
    maleIconTint: PatientBoxType? = PatientBoxType.UNSELECTED_UNBLOCKED,
    femaleIconTint: PatientBoxType? = PatientBoxType.UNSELECTED_UNBLOCKED,
    isPetProfile: Boolean = false,
    patientBoxClicked: (Boolean) -> Unit,
) {
    val context = LocalContext.current
    val padding = commonR.dimen.margin_16dp
    val defaultColor = R.color.color_333333

    // padding comes before background, so the 16dp margin stays outside the white area.
    Box(
        modifier =
        Modifier
            .fillMaxSize()
            .padding(dimensionResource(padding))
            .background(Color.White),
    ) {
        Column(
            modifier = Modifier.fillMaxWidth().wrapContentHeight(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start,
        ) {
            // The heading uses the same font and size as the box labels, but it is start-aligned
            // rather than centred.
            Text(
                context.getString(R.string.gender),
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                color = colorResource(id = defaultColor),
                fontSize = dimensionResource(id = commonR.dimen.textsize_14sp).value.sp,
                fontFamily =
                FontFamily(
                    loadFontOrDefault(
                        context = context,
                        fontResId = commonR.font.nunito_semibold,
                    ) ?: Typeface.DEFAULT,
                ),
                textAlign = TextAlign.Start,
            )
            Spacer(
                modifier = Modifier.height(dimensionResource(commonR.dimen.margin_16dp)),
            )
            Row(
                modifier = Modifier.fillMaxWidth().wrapContentHeight(),
                verticalAlignment = Alignment.Top,
                horizontalArrangement = Arrangement.Start,
            ) {
                // isMale is fixed to true here, so a click on this box sends true to
                // patientBoxClicked.
                GenderBoxView(
                    iconResource = maleIconSelectionType,
                    petType = isPetProfile,
                    isMale = true,
                    patientBoxType = maleIconTint!!,
                    onGenderSelect = patientBoxClicked,
                )
                Spacer(
                    modifier = Modifier.width(dimensionResource(commonR.dimen.margin_16dp)),
                )
                // The female box shares the same callback and reports false, so the caller tells
                // the two apart only by that Boolean.
                GenderBoxView(
                    iconResource = femaleIconSelectionType,
                    petType = isPetProfile,
                    isMale = false,
                    patientBoxType = femaleIconTint!!,
                    onGenderSelect = patientBoxClicked,
                )
            }
        }
    }
}
