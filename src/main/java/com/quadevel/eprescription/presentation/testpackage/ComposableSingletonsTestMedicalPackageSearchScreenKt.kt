/*
 * Holds six composable lambdas as fields of one object, each created once and reusable as slot
 * content. They cover a list header, a search hint, the back and search icons, a title and a clear
 * icon. Most font sizes come from dimension resources read as Dp and turned back into sp through
 * .value.sp. A dimension that resolves to 14dp becomes 14.sp, so the number is kept but the text
 * scales with the user's font setting.
 */
package com.quadevel.eprescription.presentation.testpackage

import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.LazyItemScope
import androidx.compose.material3.Icon
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp

import com.quadevel.eprescription.R

object ComposableSingletonsTestMedicalPackageSearchScreenKt {

    /**
     * The LazyItemScope receiver means this header can only be used as lazy-list item content. The
     * bottom padding of 10dp separates it from the items below.
     */
    @JvmField
    val frequentlyRecommendedLambda: @Composable LazyItemScope.() -> Unit = {
        Text(
            text = stringResource(id = R.string.text_frequently_recommended_package),
            modifier = Modifier.padding(bottom = 10.dp),
            color = colorResource(R.color.black_title_color),
            fontSize = dimensionResource(R.dimen.textsize_12sp).value.sp,
            fontWeight = FontWeight.Bold
        )
    }

    @JvmField
    val searchHintLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(id = R.string.hint_search_medical_package),
            color = colorResource(id = R.color.grey),
            fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp
        )
    }

    /**
     * A content description is set so screen readers announce this back icon.
     */
    @JvmField
    val navigateUpLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_arrow_back),
            tint = colorResource(id = R.color.black_title_color),
            contentDescription = "Navigate up"
        )
    }

    /**
     * The search icon has a null description, so accessibility services treat it as decorative.
     */
    @JvmField
    val searchIconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_search_icon_green),
            contentDescription = null,
            tint = colorResource(id = R.color.blue_green),
        )
    }

    /**
     * The font size comes from the commons module's dimension resources rather than this module's
     * R. All three values are packed into one TextStyle.
     */
    @JvmField
    val testRecommendationLambda: @Composable () -> Unit = {
        Text(
            text = stringResource(id = R.string.text_test_recommendation),
            style = TextStyle(
                color = colorResource(R.color.black_title_color),
                fontSize = dimensionResource(id = com.quadevel.androidcommons.R.dimen.textsize_16sp).value.sp,
                fontWeight = FontWeight.Bold,
            )
        )
    }

    /**
     * Unlike the search icon, the clear icon carries a description, so it is announced as an
     * action.
     */
    @JvmField
    val clearIconLambda: @Composable () -> Unit = {
        Icon(
            painter = painterResource(id = R.drawable.ic_clear_green),
            contentDescription = "Clear search",
            tint = colorResource(id = R.color.blue_green)
        )
    }

}
