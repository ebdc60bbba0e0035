/*
 * Holds two composable lambdas for RowScope content: a white check icon and a back label styled
 * from design-system resources. Each lambda is created once as the value of a property on a single
 * object, so every use shares that instance. The properties are var, so code in the same module
 * can swap either lambda. Resources are looked up when the lambda composes, not when the object is
 * created.
 */
package com.quadevel.assessment.form.composeview.answer

import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.RowScope
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.integerResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.googlefonts.Font
import androidx.compose.ui.text.googlefonts.GoogleFont
import androidx.compose.ui.unit.sp
import com.quadevel.designsystem.R as HDS
import com.quadevel.designsystem.compose.atoms.fontWeight
import com.quadevel.designsystem.compose.atoms.getProvider

/**
 * Shares each composable lambda as a single instance, so it is not rebuilt on each recomposition.
 */
object ComposableSingletons {
    /**
     * The icon has a null content description, so accessibility services treat it as decorative.
     */
    internal var correctIconContent:
        @Composable
        @JvmSuppressWildcards
        RowScope.() -> Unit =
        @Composable {
            Image(
                painter = painterResource(id = com.quadevel.assessment.R.drawable.ic_correct_white),
                contentDescription = null,
            )
        }
    internal var searchBackTextContent:
        @Composable
        @JvmSuppressWildcards
        RowScope.() -> Unit =
        @Composable {
            // The dimension's number is reused as sp, so a 16dp resource gives 16sp, which then
            // follows the user's font scale. The font is a downloadable Google font named by a
            // string resource and fetched through getProvider. Its weight is an integer resource
            // converted by fontWeight.
            Text(
                text = stringResource(id = com.quadevel.assessment.R.string.search_back),
                color =
                    colorResource(
                        id = HDS.color.hds_button_color_text_secondary_h4c,
                    ),
                fontSize =
                    dimensionResource(
                        id = HDS.dimen.hds_button_text_medium_font_size,
                    ).value.sp,
                fontFamily =
                    FontFamily(
                        Font(
                            googleFont =
                                GoogleFont(
                                    name = stringResource(id = HDS.string.hds_button_text_medium_font_family),
                                ),
                            fontProvider = getProvider(),
                            weight = fontWeight(integerResource(id = HDS.integer.hds_button_text_medium_font_weight)),
                        ),
                    ),
            )
        }
}
