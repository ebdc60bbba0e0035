/*
 * Draws the form screen's top bar: a back arrow on the left and a title area filling the rest of
 * the row, placed with ConstraintLayout. SetUpToolBar picks the title variant from patientName
 * alone. A non-null name gives the two-line header from setUpToolbarForConsultation, and null
 * gives the single-line header from setUpToolbarForNonConsultation. Both helpers receive a
 * modifier built here, so constraints and the outer test tag come from the caller while the
 * helpers only set text and style. A tap on the arrow is forwarded to the FormInterface passed in.
 */
package com.quadevel.assessment.form.composeview

import android.graphics.Typeface
import androidx.compose.foundation.Image
import androidx.compose.foundation.clickable
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.wrapContentHeight
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTag
import androidx.compose.ui.text.TextStyle
import androidx.compose.ui.text.font.FontFamily
import androidx.compose.ui.text.font.FontWeight
import androidx.compose.ui.unit.dp
import androidx.compose.ui.unit.sp
import androidx.constraintlayout.compose.ConstraintLayout
import androidx.constraintlayout.compose.Dimension
import androidx.core.content.ContextCompat
import com.quadevel.androidcommons.R
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.androidcommons.utils.fromDimens
import com.quadevel.assessment.data.model.FormInterface

/**
 * Both text parameters default to null, so callers only have to supply formInterface.
 */
@Composable
fun SetUpToolBar(
    formGroupTitle: String? = null,
    patientName: String? = null,
    formInterface: FormInterface,
) {
    // A null group title becomes an empty string, because both helpers take a non-null String.
    val formGroupTitleText = formGroupTitle ?: ""
    ConstraintLayout(
        modifier = Modifier
            .fillMaxWidth()
            .wrapContentHeight()
            .padding(dimensionResource(id = R.dimen.margin_16dp))
    ) {
        // Only one title branch is ever composed, so both branches can constrain the same title
        // reference.
        val (backButton, title) = createRefs()
        val margin12 = dimensionResource(id = R.dimen.margin_12dp)
        val margin8 = dimensionResource(id = R.dimen.margin_8dp)
        // The content description is null, so tests find the arrow through the semantics test tag
        // set below.
        Image(
            painter = painterResource(id = R.drawable.ic_back_black),
            contentDescription = null,
            modifier = Modifier
                .semantics {
                    this.testTag = "FormModule_screen_back_identifier"
                }
                .constrainAs(backButton) {
                    start.linkTo(parent.start)
                    top.linkTo(parent.top)
                    bottom.linkTo(parent.bottom)
                }.clickable {
                    // A tap on the arrow calls onNextClicked on the supplied interface, and
                    // nothing else here handles the tap.
                    formInterface.onNextClicked()
                }
        )

        // Only nullness decides the branch. An empty but non-null name still takes the
        // consultation layout and shows the label with nothing after it.
        if (patientName != null) {
            setUpToolbarForConsultation(
                modifier = Modifier
                    .semantics {
                        this.testTag = "FormModule_screen_formTitle_identifier_consultation"
                    }
                    .constrainAs(title) {
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                        // Bias 0 keeps the title at the start of the span from the arrow's end
                        // plus 12 to the parent's end minus 8. With fillToConstraints the width
                        // equals that span, so long text wraps inside it instead of running over
                        // the arrow.
                        linkTo(
                            start = backButton.end,
                            end = parent.end,
                            startMargin = margin12,
                            endMargin = margin8,
                            bias = 0f
                        )
                        width = Dimension.fillToConstraints
                    },
                patientName = patientName,
                formGroupTitle = formGroupTitleText,
            )
        } else {
            setUpToolbarForNonConsultation(
                modifier = Modifier
                    .semantics {
                        this.testTag = "FormModule_screen_formTitle_identifier"
                    }
                    .constrainAs(title) {
                        top.linkTo(parent.top)
                        bottom.linkTo(parent.bottom)
                        linkTo(
                            start = backButton.end,
                            end = parent.end,
                            startMargin = margin12,
                            endMargin = margin8,
                            bias = 0f
                        )
                        width = Dimension.fillToConstraints
                    },
                formGroupTitle = formGroupTitleText,
            )
        }
    }
}


/**
 * Stacks a patient name line above the group title, both aligned to the top and start.
 */
@Composable
fun setUpToolbarForConsultation(
    modifier: Modifier,
    patientName: String?,
    formGroupTitle: String,
) {
    Column(
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start,
        modifier = modifier
    ) {
        // The text is the localized label, a space, then the name. A null here would print as
        // "null", but SetUpToolBar only calls this with a non-null name.
        Text(
            text = LocalContext.current.getString(com.quadevel.assessment.R.string.patient_name) + " " + patientName,
            modifier = Modifier.semantics {
                // Both inner Texts reuse the tag of the single-line title, while the enclosing
                // Column carries the _consultation tag from the caller.
                this.testTag = "FormModule_screen_formTitle_identifier"
            },
            style = TextStyle(
                color = Color(
                    ContextCompat.getColor(
                        LocalContext.current,
                        R.color.color_333333
                    )
                ),
                fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
                fontWeight = FontWeight(600),
            )
        )
        // The 3dp gap is passed through fromDimens before it separates the two lines.
        Spacer(modifier = Modifier.height(3.dp.fromDimens()))
        // The group title uses 12sp at weight 400, against 14sp at weight 600 for the name above.
        Text(
            text = formGroupTitle,
            modifier = Modifier.semantics {
                this.testTag = "FormModule_screen_formTitle_identifier"
            },
            style = TextStyle(
                color = Color(
                    ContextCompat.getColor(
                        LocalContext.current,
                        R.color.color_333333
                    )
                ),
                fontSize = dimensionResource(id = R.dimen.textsize_12sp).value.sp,
                fontWeight = FontWeight(400),
            )
        )
    }
}

/**
 * Single-line title used when no patient name is given. The caller's modifier supplies its
 * constraints and test tag.
 */
@Composable
fun setUpToolbarForNonConsultation(
    modifier: Modifier,
    formGroupTitle: String,
) {
    val context = LocalContext.current
    // The font size reads a dimension resource as Dp and reuses its raw number as sp, so a 14dp
    // resource yields 14.sp. The font family falls back to Typeface.DEFAULT when loadFontOrDefault
    // returns null.
    Text(
        text = formGroupTitle,
        modifier = modifier,
        style = TextStyle(
            color = Color(ContextCompat.getColor(context, R.color.color_333333)),
            fontSize = dimensionResource(id = R.dimen.textsize_14sp).value.sp,
            fontFamily = FontFamily(
                context.loadFontOrDefault(R.font.nunito_bold) ?: Typeface.DEFAULT
            )
        )
    )
}
