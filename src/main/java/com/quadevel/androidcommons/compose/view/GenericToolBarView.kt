/*
 * Draws a white, fixed-height toolbar row and a full-width divider beneath it, driven entirely by
 * a GenericToolBarAttributes value. That value supplies the title text, the back-tap callback, an
 * optional map of menu entries and a listener that receives the key of a tapped entry. The
 * overflow menu's open/closed flag lives in a remembered MutableState and is read and written only
 * through isMenuDisplayed and setMenuDisplayed, which delegate to private getter and setter
 * helpers. The menu icon, and the dropdown it toggles, are composed only when the entry map is
 * non-null and non-empty.
 */
package com.quadevel.androidcommons.compose.view

import android.graphics.Typeface
import androidx.compose.foundation.Image
import androidx.compose.foundation.background
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Divider
import androidx.compose.material3.DropdownMenu
import androidx.compose.material3.DropdownMenuItem
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.toFontFamily
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.core.content.ContextCompat
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.data.GenericToolBarAttributes
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.designsystem.compose.atoms.fontWeight
import com.quadevel.designsystem.compose.atoms.getProvider

/**
 * Lays out the back image, title and optional menu in a ConstraintLayout, then calls SetUpDivider
 * so the divider sits directly under the bar.
 */
@Composable
fun GenericToolBar(genericToolBarAttributes: GenericToolBarAttributes) {
    // The outer Column stacks the bar and the divider vertically.
    Column {
        // Padding is applied only at the start, so the menu column, linked to parent.end, sits
        // flush against the right edge.
        ConstraintLayout(
            modifier = Modifier
                .fillMaxWidth()
                .height(height = dimensionResource(id = com.quadevel.designsystem.R.dimen.hds_appheader_height_default))
                .background(color = Color.White)
                .padding(start = dimensionResource(id = R.dimen.margin_16dp))
        ) {

            // The optionsMenu reference is constrained only when the menu is composed, and the
            // title links to it only in that same case.
            val (backButton, title, optionsMenu) = createRefs()
            val margin12 = dimensionResource(id = R.dimen.margin_12dp)
            // A null map and an empty map both hide the menu; for example, emptyMap() yields no
            // icon, and the title stretches to the parent end.
            val showOptionsMenu =
                genericToolBarAttributes.optionsMenuMap != null && genericToolBarAttributes.optionsMenuMap.isNotEmpty()

            // contentDescription is null, so only the test tag identifies this image; clickable
            // comes after constrainAs, so the whole image bounds take the tap.
            Image(painter = painterResource(id = R.drawable.ic_back_black),
                contentDescription = null,
                modifier = Modifier
                    .semantics { testTag = "Toolbar_screen_back_identifier" }
                    .constrainAs(backButton) {
                        // Linking both top and bottom to the parent centres the image vertically
                        // in the bar's height.
                        start.linkTo(parent.start)
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                    }
                    .clickable { genericToolBarAttributes.onBackClick() })

            // The title is vertically centred and occupies the horizontal span between the back
            // image and the menu, or the parent end.
            Text(
                text = genericToolBarAttributes.title,
                modifier = Modifier
                    .semantics { testTag = "Toolbar_screen_title_identifier" }
                    .constrainAs(title) {
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                        // There is a 12dp gap after the back image; the end anchor below also
                        // keeps a 12dp gap.
                        start.linkTo(backButton.end, margin = margin12)
                        // The end anchor must match whether the optionsMenu reference is
                        // constrained, otherwise the title would link to an unplaced reference.
                        if (showOptionsMenu) {
                            end.linkTo(optionsMenu.start, margin = margin12)
                        } else {
                            end.linkTo(parent.end, margin = margin12)
                        }
                        // fillToConstraints gives the title exactly the width between its start
                        // and end anchors, rather than its text's natural width.
                        width = Dimension.fillToConstraints
                    }
                    .fillMaxWidth(),
                style = TextStyle(
                    color = Color(
                        ContextCompat.getColor(
                            LocalContext.current,
                            com.quadevel.designsystem.R.color.hds_appheader_color_title
                        )
                    ), fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
                    fontFamily = FontFamily(
                        Font(
                            googleFont = GoogleFont(
                                name = stringResource(
                                    id = com.quadevel.designsystem.R.string.hds_appheader_text_title_font_family
                                )
                            ),
                            fontProvider = getProvider(),
                            weight = fontWeight(integerResource(id = com.quadevel.designsystem.R.integer.hds_appheader_text_title_font_weight))
                        )
                    )),
            )

            // The same flag as the title's end anchor decides this, so the layout and the composed
            // children stay consistent.
            if (showOptionsMenu) {
                // remember keeps the open flag across recompositions; because it sits inside this
                // if, hiding and re-showing the menu restarts it at false.
                val menuExpanded = remember { mutableStateOf(false) }

                Column(
                    modifier = Modifier.constrainAs(optionsMenu) {
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                        end.linkTo(parent.end)
                    }
                ) {
                    // Each tap flips the flag, so a second tap on the icon closes an open menu.
                    IconButton(
                        onClick = {
                            setMenuDisplayed(menuExpanded, !isMenuDisplayed(menuExpanded))
                        },
                        modifier = Modifier.padding(
                            all = dimensionResource(id = R.dimen.margin_0dp)
                        )
                    ) {
                        ComposableSingletonsGenericToolBarViewKt.moreVertIcon()
                    }

                    // The Column wraps the icon button, so the dropdown is positioned relative to
                    // the icon.
                    DropdownMenu(
                        expanded = isMenuDisplayed(menuExpanded),
                        onDismissRequest = { setMenuDisplayed(menuExpanded, false) },
                        modifier = Modifier.background(color = Color.White)
                    ) {
                        // Items appear in the map's iteration order; the value is shown as text,
                        // and the key is passed to the listener. If loadFontOrDefault returns
                        // null, the item text falls back to Typeface.DEFAULT.
                        genericToolBarAttributes.optionsMenuMap.forEach { (key, value) ->
                            DropdownMenuItem(
                                text = {
                                    val typeface =
                                        loadFontOrDefault(LocalContext.current, R.font.nunito) ?: Typeface.DEFAULT
                                    Text(
                                        text = value,
                                        modifier = Modifier
                                            .semantics { testTag = "Toolbar_screen_dropdownmenuitem_identifier" }
                                        ,
                                        style = TextStyle(
                                            color = Color(
                                                ContextCompat.getColor(
                                                    LocalContext.current,
                                                    R.color.color_333333
                                                )
                                            ), fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
                                            fontFamily = typeface.toFontFamily()
                                        ),
                                    )
                                },
                                onClick = {
                                    genericToolBarAttributes.optionMenuItemClickListener(key)
                                    setMenuDisplayed(menuExpanded, false)
                                },
                                modifier = Modifier
                                    .width(width = dimensionResource(id = R.dimen.margin_148dp))
                                    .height(height = dimensionResource(id = R.dimen.margin_48dp))
                            )
                        }
                    }
                }
            }
        }
        // Composed after the ConstraintLayout inside the outer Column, so the divider always
        // follows the bar, whether or not the menu is shown.
        SetUpDivider()
    }
}

/**
 * Plain read of the state; reading it during composition makes the caller recompose when the flag
 * changes.
 */
private fun getBooleanState(state: MutableState<Boolean>) = state.value

/**
 * Writing the value triggers recomposition of readers such as the DropdownMenu's expanded
 * argument.
 */
private fun setBooleanState(
    state: MutableState<Boolean>,
    value: Boolean,
) {
    state.value = value
}

/**
 * Draws the full-width separator with a colour resource and its own test tag.
 */
@Composable
fun SetUpDivider() {
    val dividerColor = colorResource(id = R.color.color_d9d9d9)
    Divider(
        modifier = Modifier
            .semantics { this.testTag = "Toolbar_screen_divider_identifier" }
            .fillMaxWidth()
            .width(width = dimensionResource(id = R.dimen.margin_1dp)),
        color = dividerColor
    )
}

/**
 * Public accessor used by the toolbar to read the menu's open flag.
 */
fun isMenuDisplayed(state: MutableState<Boolean>) = getBooleanState(state)

/**
 * Public mutator used by the icon tap, item clicks and dismissal to change the open flag.
 */
fun setMenuDisplayed(state: MutableState<Boolean>, value: Boolean) =
    setBooleanState(state, value)
