/*
 * Draws a bottom sheet for picking a profile to combine: a drag hook, a title, then either an
 * empty-state image or a capped, scrollable list of profile rows, and a primary button. Everything
 * shown comes from one CombineProfileUiData value, and no remembered state is kept here. Selection
 * highlight and button enablement therefore change only when the caller recomposes with new data.
 * The list helper adds one row per profile into the LazyColumn scope, and each row checks its
 * patientID against the selected id. Taps go back to the caller through onProfileClick and
 * onButtonClick.
 */
package quadevel.patientmanagement.presentation.profiledeletion

import android.graphics.Typeface
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.heightIn
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.size
import androidx.compose.foundation.layout.width
import androidx.compose.foundation.lazy.LazyColumn
import androidx.compose.foundation.lazy.LazyListScope
import androidx.compose.foundation.lazy.items
import androidx.compose.foundation.shape.RoundedCornerShape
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
import androidx.compose.ui.text.font.toFontFamily
import androidx.compose.ui.text.style.TextOverflow
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.designsystem.compose.atoms.PrimaryButtonCompose
import com.quadevel.designsystem.compose.data.ButtonAttributes
import com.quadevel.designsystem.compose.data.ButtonHeight

import quadevel.patientmanagement.data.source.remote.model.CombineProfileList

@Composable
fun CombineProfileBottomSheetCompose(
    data: CombineProfileUiData,
    onProfileClick: (CombineProfileList) -> Unit,
    onButtonClick: () -> Unit,
    modifier: Modifier = Modifier
) {
    val profileList = data.profiles
    // Chooses between the empty-state image and the list below; the title and button show in both
    // cases.
    val isEmpty = profileList.isEmpty()

    // Only the top two corners are rounded. The clip comes before the background so the white fill
    // follows the rounded shape.
    Column(
        modifier = modifier
            .fillMaxWidth()
            .clip(
                RoundedCornerShape(
                    topStart = dimensionResource(R.dimen.margin_16dp),
                    topEnd = dimensionResource(R.dimen.margin_16dp)
                )
            )
            .background(colorResource(R.color.white)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.CenterHorizontally
    ) {
        // This empty box is the drag hook. The top padding is applied before width, height and
        // background, so only the inner bar is coloured and the 8dp gap above it stays clear.
        Box(
            modifier = Modifier
                .testTag("hook")
                .padding(top = dimensionResource(id = R.dimen.margin_8dp))
                .width(dimensionResource(id = R.dimen.margin_46dp))
                .height(dimensionResource(id = R.dimen.margin_4dp))
                .background(colorResource(id = R.color.bottomsheet_hook))
        )

        // The dimen's numeric value is reused as sp, so a dimen of 18 becomes 18.sp. If
        // loadFontOrDefault returns null, Typeface.DEFAULT is used instead.
        Text(
            text = data.title,
            modifier = Modifier
                .testTag("combineProfileTitle")
                .fillMaxWidth()
                .padding(horizontal = dimensionResource(id = R.dimen.margin_16dp))
                .padding(top = dimensionResource(R.dimen.margin_28dp)),
            color = colorResource(id = quadevel.patientmanagement.R.color.color_424242),
            fontSize = dimensionResource(id = R.dimen.textsize_18sp).value.sp,
            fontFamily = (loadFontOrDefault(LocalContext.current, R.font.nunito_bold) ?: Typeface.DEFAULT)
                .toFontFamily()
        )

        // With no profiles the list is not composed at all, and only the image takes its place.
        if (isEmpty) {
            Image(
                painter = painterResource(id = quadevel.patientmanagement.R.drawable.ic_empty_profile),
                contentDescription = null,
                modifier = Modifier
                    .testTag("icEmptyProfile")
                    .padding(vertical = dimensionResource(id = R.dimen.margin_24dp))
            )
        } else {
            Box(
                modifier = Modifier
                    .testTag("scrollView")
                    .padding(dimensionResource(id = R.dimen.margin_16dp))
            ) {
                // heightIn lets the list grow with its rows up to 180dp. Past that height it
                // scrolls inside the sheet rather than pushing the button down.
                LazyColumn(
                    modifier = Modifier
                        .testTag("combineProfileList")
                        .fillMaxWidth()
                        .heightIn(max = 180.dp)
                ) {
                    // The LazyColumn receiver is passed explicitly because the helper is a plain
                    // function, not a LazyListScope extension.
                    populateProfileList(
                        data = data,
                        onProfileClick = onProfileClick,
                        lazyListScope = this
                    )
                }
            }
        }

        Box(
            modifier = Modifier
                .fillMaxWidth()
                .testTag("btnCombineProfile")
                .padding(horizontal = dimensionResource(id = R.dimen.margin_16dp))
                .padding(
                    top = dimensionResource(id = R.dimen.margin_24dp),
                    bottom = dimensionResource(id = R.dimen.margin_16dp)
                )
        ) {
            // isButtonEnabled goes both into the attributes and into the enabled argument below,
            // so both carry the same flag.
            val buttonAttributes = ButtonAttributes(
                buttonHeight = ButtonHeight.LARGE,
                text = data.buttonText,
                isEnabled = data.isButtonEnabled,
                onClick = onButtonClick
            )
            PrimaryButtonCompose(enabled = data.isButtonEnabled, buttonAttributes = buttonAttributes)
        }
    }
}

/**
 * Adds one item per profile, in list order, to the given scope. Each item reads selectedPatientId
 * from the same data value, so one change in the data updates every row.
 */
private fun populateProfileList(
    data: CombineProfileUiData,
    onProfileClick: (CombineProfileList) -> Unit,
    lazyListScope: LazyListScope
) {
    val profileList = data.profiles
    lazyListScope.items(profileList) { list ->
        val selectedPatientId = data.selectedPatientId
        // A null selectedPatientId selects nothing. The null check also stops a profile whose
        // patientID is null from matching an unset selection.
        val isSelected = selectedPatientId != null && selectedPatientId == list.patientID
        CombineProfileRow(list, isSelected, onProfileClick)
    }
}

/**
 * Shows one 60dp-high tappable row with the name, the relation text and an optional insurance
 * icon. Whether the row can be tapped and how it is coloured depend on isSelected and on whether
 * the relation is the user's own.
 */
@Composable
private fun CombineProfileRow(
    list: CombineProfileList,
    isSelected: Boolean,
    onProfileClick: (CombineProfileList) -> Unit
) {

    val selfText = stringResource(quadevel.patientmanagement.R.string.pmm_self)
    val patientRelationName = list.patientRelationType
    // The relation is compared with the localized "self" string, ignoring case. A null relation
    // never counts as self.
    val isPatientRelationIsSelf = patientRelationName.equals(selfText, ignoreCase = true)
    // The user's own row shows the self_profile_alert text in place of the relation. Any other row
    // shows the relation itself, with null shown as empty.
    val relationText = if (isPatientRelationIsSelf) {
        stringResource(id = quadevel.patientmanagement.R.string.self_profile_alert)
    } else {
        patientRelationName ?: ""
    }
    // The user's own profile is never highlighted and can't be picked.
    val bgColor = if (isSelected && !isPatientRelationIsSelf) {
        quadevel.patientmanagement.R.color.grey_background_bar
    } else {
        quadevel.patientmanagement.R.color.white
    }

    // Tapping is turned off for the self row, so onProfileClick is only called for other profiles.
    // The tapped profile object itself is passed back to the caller.
    Box(
        modifier = Modifier
            .fillMaxWidth()
            .height(dimensionResource(R.dimen.margin_60dp))
            .background(colorResource(bgColor))
            .clickable(enabled = !isPatientRelationIsSelf) { onProfileClick.invoke(list) }
    ) {
        Column(
            modifier = Modifier
                .align(Alignment.CenterStart)
                .fillMaxWidth(),
            verticalArrangement = Arrangement.Top,
            horizontalAlignment = Alignment.Start
        ) {

            // A null name renders as empty text. Long names are cut to one line with an ellipsis,
            // and the end padding keeps them clear of the row edge.
            Text(
                text = list.patientName ?: "",
                modifier = Modifier
                    .testTag("dependentProfileNameText")
                    .fillMaxWidth()
                    .padding(end = dimensionResource(id = R.dimen.margin_16dp)),
                color = colorResource(id = quadevel.patientmanagement.R.color.color_424242),
                fontSize = dimensionResource(id = R.dimen.textsize_16sp).value.sp,
                fontFamily = (loadFontOrDefault(LocalContext.current, R.font.nunito_semibold) ?: Typeface.DEFAULT)
                    .toFontFamily(),
                overflow = TextOverflow.Ellipsis,
                maxLines = 1
            )

            Row(
                modifier = Modifier
                    .padding(top = dimensionResource(id = R.dimen.margin_2dp)),
                horizontalArrangement = Arrangement.Start,
                verticalAlignment = Alignment.CenterVertically
            ) {
                Text(
                    text = relationText,
                    modifier = Modifier.testTag("dependentProfileRelationText"),
                    color = colorResource(id = quadevel.patientmanagement.R.color.color_9e9e9e),
                    fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
                    fontFamily = (loadFontOrDefault(
                        LocalContext.current,
                        R.font.nunito_semibold
                    ) ?: Typeface.DEFAULT).toFontFamily(),
                    overflow = TextOverflow.Ellipsis,
                    maxLines = 1
                )

                // patientInsurance is a nullable flag, and only an explicit true shows the icon;
                // null and false both hide it.
                if (list.patientInsurance == true) {
                    Image(
                        painter = painterResource(id = R.drawable.ic_insurance),
                        contentDescription = null,
                        modifier = Modifier
                            .testTag("ivInsurance")
                            .padding(horizontal = dimensionResource(id = R.dimen.margin_4dp))
                            .size(dimensionResource(R.dimen.margin_16dp))
                    )
                }
            }
        }
    }
}
