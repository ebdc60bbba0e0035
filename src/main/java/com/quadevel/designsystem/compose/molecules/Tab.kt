/*
 * Renders a horizontal tab row from TabAttributesData, where each entry of tabsList becomes an
 * equal-width tab with a label and a bottom indicator strip. TabRowWithDynamicTabs keeps the
 * selected index in remembered state, seeded from selectedTabIndex. A click updates that state,
 * navigates to the tab's label as a route, then reports the index through onTabClick. Tab lays out
 * one label and one indicator, while TabBackground and getTabColor choose the indicator drawable
 * and text colour from the selection, the optional overrides and tabStyle. Small semantics helpers
 * attach DesignSystemIdentifier test tags to each layer.
 */
package com.quadevel.designsystem.compose.molecules

import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Box
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.width
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.painter.Painter
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.SemanticsPropertyReceiver
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.navigation.NavGraphBuilder
import androidx.navigation.compose.composable
import com.quadevel.designsystem.R
import com.quadevel.designsystem.compose.atoms.fontWeight
import com.quadevel.designsystem.compose.atoms.getProvider
import com.quadevel.designsystem.compose.data.TabAttributesData
import com.quadevel.designsystem.utils.DesignSystemIdentifier

/**
 * Each of these extensions sets one fixed test tag, so UI tests can find the outer box, the row
 * and each tab's box by their DesignSystemIdentifier values.
 */
private fun SemanticsPropertyReceiver.tabOuterBoxSemantics() {
  testTag = DesignSystemIdentifier.TAB_OUTER_BOX.value
}

private fun SemanticsPropertyReceiver.tabRowSemantics() {
  testTag = DesignSystemIdentifier.TAB_ROW.value
}

private fun SemanticsPropertyReceiver.tabItemBoxSemantics() {
  testTag = DesignSystemIdentifier.TAB_ITEM_BOX.value
}

/*
* Single tab; TabRowWithDynamicTabs combines these into a row.
* */


@Composable
internal fun Tab(
  isSelected: Boolean,
  tabAttributesData: TabAttributesData,
  onClick: () -> Unit,
  text: @Composable () -> Unit
) {
  // The box has a fixed height from resources and the full width, and its whole area is clickable.
  // The label column (centred) and the indicator column (bottom-centre) overlap inside it.
  Box(
    modifier = Modifier
      .height(dimensionResource(R.dimen.hds_tab_height))
      .fillMaxWidth()
      .semantics { tabSemantics() }
      .clickable(onClick = { onClick() })
  ) {
    Column(
      verticalArrangement = Arrangement.Top,
      modifier = Modifier
        .align(Alignment.Center)
        .semantics { tabTextColumnSemantics() }
    ) {
      text()
    }
    Column(
      modifier = Modifier
        .align(Alignment.BottomCenter)
        .semantics { tabBottomColumnSemantics() }

    ) {
      // The indicator is a 4dp by 80dp strip centred under the label. It has no content
      // description, so only its drawable changes with selection.
      Image(
        painter = TabBackground(isSelected, tabAttributesData),
        contentDescription = null,
        modifier = Modifier
          .height(4.dp)
          .width(80.dp)
          .align(alignment = Alignment.CenterHorizontally)
          .semantics { tabBackgroundImageSemantics() }
      )
    }
  }
}

@Composable
internal fun TabBackground(
  isSelected: Boolean,
  tabAttributesData: TabAttributesData
): Painter {
  // When selected, an explicit selectedTabDrawable wins, then red_border for H4C, otherwise
  // green_border. When unselected, unSelectedTabDrawable wins, otherwise white_border. For
  // example, a selected tab with no override and style H4C gets red_border.
  val tabDrawable =
    if (isSelected) {
      if (tabAttributesData.selectedTabDrawable != null) {
        tabAttributesData.selectedTabDrawable
      } else if (tabAttributesData.tabStyle == TabStyle.H4C) {
        R.drawable.red_border
      } else
        R.drawable.green_border
    } else {
      if (tabAttributesData.unSelectedTabDrawable != null) {
        tabAttributesData.unSelectedTabDrawable
      } else {
        R.drawable.white_border
      }
    }
  // painterResource needs a non-null id, so white_border is the fallback if tabDrawable is null.
  return painterResource(id = tabDrawable ?: R.drawable.white_border)
}

@Composable
internal fun TabRowWithDynamicTabs(
  tabAttributesData: TabAttributesData
) {
  // remember has no key, so the state is read from selectedTabIndex only on first composition. A
  // later change to that field does not reset the selection while this row stays composed.
  val selectedIndex = remember { mutableStateOf(tabAttributesData.selectedTabIndex) }

  Box(
    modifier = Modifier
      .fillMaxWidth()
      .semantics { tabOuterBoxSemantics() }
  ) {
    Row(
      modifier = Modifier
        .fillMaxWidth()
        .semantics { tabRowSemantics() }
        .align(alignment = Alignment.Center),
      horizontalArrangement = Arrangement.Start,
    ) {
      // Each pair is a String used both as the visible label and as the navigation route.
      // weight(1f) splits the width evenly, so with three tabs each gets a third.
      tabAttributesData.tabsList.forEachIndexed { index, pair ->
        Box(
          modifier = Modifier
            .weight(1f)
            .semantics { tabItemBoxSemantics() }
        ) {

          val isSelected = selectedIndex.value == index
          // The lambda is rebuilt only when index, data or label change. State is set first so the
          // row recomposes with the new selection. onTabClick then receives selectedIndex.value,
          // which at that point equals index.
          val onTabClicked = remember(index, tabAttributesData, pair) {
            {
              selectedIndex.value = index
              tabAttributesData.navController.navigate(pair)
              tabAttributesData.onTabClick(selectedIndex.value)
            }
          }
          Tab(
            isSelected = isSelected,
            tabAttributesData = tabAttributesData,
            onClick = onTabClicked,
            text = {
              // Text for each tab
              Text(
                text = pair,
                modifier = Modifier
                  .align(alignment = Alignment.Center)
                  .semantics { tabTextSemantics() },
                style = TextStyle(
                  fontSize = dimensionResource(R.dimen.hds_tab_text_active_font_size).value.sp,
                  fontFamily = FontFamily(
                    Font(
                      googleFont = GoogleFont(stringResource(R.string.hds_tab_text_active_font_family)),
                      fontProvider = getProvider(),
                      weight = fontWeight(integerResource(R.integer.hds_tab_text_active_font_weight))
                    )
                  ),
                  color =
                  Color(
                    getTabColor(
                      index = index,
                      selectedIndex = selectedIndex.value,
                      tabAttributesData = tabAttributesData
                    )
                  ),
                ),
                textAlign = tabAttributesData.tabTextAlignment,
              )
            }
          )
        }
      }
    }
  }
}

/**
 * Returns the colour's packed ULong value, which the caller wraps back in Color. Unselected tabs
 * use the default text colour. For example, with index 2 and selectedIndex 0, the result is
 * hds_tab_color_text_default.
 */
@Composable
private fun getTabColor(
  index: Int,
  selectedIndex: Int,
  tabAttributesData: TabAttributesData
): ULong {
  return if (selectedIndex != index)
    colorResource(id = R.color.hds_tab_color_text_default).value
  else {
    // For the selected tab, selectedTabTextColor takes precedence, then the H4C active colour,
    // otherwise the h4d active colour.
    if (tabAttributesData.selectedTabTextColor != null)
      tabAttributesData.selectedTabTextColor!!.value
    else if (tabAttributesData.tabStyle == TabStyle.H4C) {
      colorResource(id = R.color.hds_tab_color_active_h4c).value
    } else
      colorResource(id = R.color.hds_tab_color_active_h4d).value
  }
}

/**
 * Registers a composable destination at route with empty content. Tab labels passed to navigate
 * need a matching route in the navigation graph.
 */
fun NavGraphBuilder.addTabDestination(route: String,) {
  composable(route = route) {
  }
}

/**
 * These tags mark the layers inside a single tab (the tab box, its columns, indicator image and
 * label text) for tests.
 */
private fun SemanticsPropertyReceiver.tabSemantics() {
  testTag = DesignSystemIdentifier.TAB.value
}

private fun SemanticsPropertyReceiver.tabBottomColumnSemantics() {
  testTag = DesignSystemIdentifier.TAB_BOTTOM_COLUMN.value
}

private fun SemanticsPropertyReceiver.tabTextColumnSemantics() {
  testTag = DesignSystemIdentifier.TAB_TEXT_COLUMN.value
}

private fun SemanticsPropertyReceiver.tabBackgroundImageSemantics() {
  testTag = DesignSystemIdentifier.TAB_BACKGROUND_IMAGE.value
}

private fun SemanticsPropertyReceiver.tabTextSemantics() {
  testTag = DesignSystemIdentifier.TAB_TEXT.value
}
