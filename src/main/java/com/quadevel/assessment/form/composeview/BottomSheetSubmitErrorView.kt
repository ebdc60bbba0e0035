/*
 * Shows a modal bottom sheet after an assessment submission fails, in one of two variants chosen
 * from the error code. The public composable resolves the title, subtitle, CTA label and icon,
 * then passes them with both callbacks to the private ModalBottomSheetContent, which stacks them
 * in a column under a drag handle. Codes "4433" and "4434" give the mandatory variant, whose
 * single CTA only dismisses. Any other code, including null, gives the retry variant, whose CTA
 * dismisses and then retries.
 */
package com.quadevel.assessment.form.composeview

import androidx.compose.material3.ExperimentalMaterial3Api
import android.graphics.Typeface
import androidx.annotation.DrawableRes
import androidx.compose.foundation.Image
import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ColumnScope
import androidx.compose.foundation.layout.Spacer
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.height
import androidx.compose.foundation.layout.padding
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.ui.Alignment
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.colorResource
import androidx.compose.ui.res.dimensionResource
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.text.font.toFontFamily
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.sp
import com.quadevel.androidcommons.compose.view.GenericModalBottomSheetComposeView
import com.quadevel.androidcommons.utils.loadFontOrDefault
import com.quadevel.assessment.R
import com.quadevel.designsystem.compose.data.BottomSheetAttributesData
import com.quadevel.designsystem.compose.molecules.showBottomSheetCtaVariantOne
import com.quadevel.designsystem.compose.molecules.showBottomSheetHandler2
import com.quadevel.androidcommons.R as CommonsR
import com.quadevel.designsystem.R as DesignR

/**
 * Callers pass the raw error code; the default callbacks do nothing, so a caller that omits one
 * gets a button or sheet action with no effect.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
fun BottomSheetSubmitErrorView(
    errorCode: String?,
    errorMessage: String? = null,
    onDismissClick: () -> Unit = {},
    onRetryClick: () -> Unit = {},
) {
    // Only these two exact strings select the mandatory variant; a null code or any other value
    // falls through to the retry variant.
    val isMandatory = errorCode == "4433" || errorCode == "4434"

    // These four values are declared without initializers, so the compiler makes both branches
    // below assign every one before use; a new branch that skips one will not compile.
    val bottomSheetTitle: String
    val bottomSheetSubtitle: String
    val bottomSheetCtaLabel: String
    @DrawableRes val bottomSheetIcon: Int

    if (isMandatory) {
        bottomSheetTitle = stringResource(R.string.assessment_submission_failed_mandatory_title)
        bottomSheetSubtitle = stringResource(R.string.assessment_submission_failed_mandatory_subtitle)
        bottomSheetCtaLabel = stringResource(R.string.assessment_got_it)
        bottomSheetIcon = R.drawable.ic_form_module_exit
    } else {
        bottomSheetTitle = stringResource(R.string.something_went_wrong)
        // The caller's message replaces the default subtitle only in the retry variant and only
        // when it is non-null; the mandatory variant ignores errorMessage entirely.
        bottomSheetSubtitle = errorMessage ?: stringResource(R.string.submit_error_message)
        bottomSheetCtaLabel = stringResource(R.string.try_again)
        bottomSheetIcon = R.drawable.ic_submit_form_error
    }

    // The trailing lambda calls onRetryClick in both variants, so unlike the CTA it retries even
    // when isMandatory is true.
    GenericModalBottomSheetComposeView(
        true,
        content = {
            ModalBottomSheetContent(
                bottomSheetIcon,
                bottomSheetTitle,
                bottomSheetSubtitle,
                bottomSheetCtaLabel,
                isMandatory,
                onDismissClick,
                onRetryClick
            )
        }
    ) { onRetryClick() }
}

/**
 * The ColumnScope receiver is what lets the sheet's content lambda call this; every string and the
 * icon arrive already resolved, and isMandatory only decides whether the CTA also retries.
 */
@OptIn(ExperimentalMaterial3Api::class)
@Composable
private fun ColumnScope.ModalBottomSheetContent(
    @DrawableRes icon: Int,
    bottomSheetTitle: String,
    bottomSheetSubtitle: String,
    bottomSheetCtaLabel: String,
    isMandatory: Boolean,
    onDismissClick: () -> Unit,
    onRetryClick: () -> Unit
) {
    // Children stack from the top and align to the start unless their own modifier centres them,
    // as the image and the full-width centred texts do.
    Column(
        modifier = Modifier.padding(bottom = dimensionResource(id = DesignR.dimen.hds_bottomsheet_padding)),
        verticalArrangement = Arrangement.Top,
        horizontalAlignment = Alignment.Start
    ) {
        // handler
        showBottomSheetHandler2()

        // icon
        Image(
            modifier = Modifier
                .align(alignment = Alignment.CenterHorizontally)
                .fillMaxWidth(),
            painter = painterResource(id = icon),
            contentDescription = null,
        )

        // title
        val robotoMedium =
            LocalContext.current.loadFontOrDefault(CommonsR.font.nunito_semibold)
                ?: Typeface.DEFAULT

        // The font comes from nunito_semibold through loadFontOrDefault, with Typeface.DEFAULT
        // used when that returns null. The size takes the number from a dp dimension and reads it
        // as sp, so a resource of 16dp becomes 16.sp and scales with the user's font setting.
        Text(
            modifier = Modifier
                .padding(
                    start = dimensionResource(id = CommonsR.dimen.margin_16dp),
                    end = dimensionResource(id = CommonsR.dimen.margin_16dp),
                    top = dimensionResource(id = CommonsR.dimen.margin_16dp)
                )
                .fillMaxWidth(),
            text = bottomSheetTitle,
            textAlign = TextAlign.Center,
            color = colorResource(id = CommonsR.color.color_333333),
            fontSize = dimensionResource(id = CommonsR.dimen.textsize_16sp).value.sp,
            fontFamily = robotoMedium.toFontFamily(),
        )

        // This gap adds to the subtitle's own top padding, so the space between the two texts is
        // the sum of both dimensions.
        Spacer(
            modifier = Modifier.height(
                height = dimensionResource(
                    id = CommonsR.dimen.margin_8dp
                )
            )
        )
        // subtitle
        val primaryFamily =
            LocalContext.current.loadFontOrDefault(CommonsR.font.nunito)
                ?: Typeface.DEFAULT

        // The layout matches the title, but with the regular nunito font, color_666666 and the
        // 12sp-named size; a long server message wraps because no maxLines is set.
        Text(
            modifier = Modifier
                .padding(
                    start = dimensionResource(id = CommonsR.dimen.margin_16dp),
                    end = dimensionResource(id = CommonsR.dimen.margin_16dp),
                    top = dimensionResource(id = CommonsR.dimen.margin_16dp)
                )
                .fillMaxWidth(),
            text = bottomSheetSubtitle,
            textAlign = TextAlign.Center,
            color = colorResource(id = CommonsR.color.color_666666),
            fontSize = dimensionResource(id = CommonsR.dimen.textsize_12sp).value.sp,
            fontFamily = primaryFamily.toFontFamily(),
        )

        Spacer(
            modifier = Modifier.height(
                height = dimensionResource(
                    id = CommonsR.dimen.margin_32dp
                )
            )
        )
        // common bottom sheet CTA
        val onCtaClick: () -> Unit = {
            onDismissClick()
            if (!isMandatory) onRetryClick()
        }

        // In the retryable case, onDismissClick runs before onRetryClick. In the mandatory case
        // only onDismissClick runs, so "Got it" just closes the sheet.
        showBottomSheetCtaVariantOne(
            BottomSheetAttributesData(
                firstCtaText = bottomSheetCtaLabel,
                onFirstCTAClick = onCtaClick
            )
        )

        // This trailing space adds to the column's bottom padding.
        Spacer(
            modifier = Modifier.height(
                height = dimensionResource(
                    id = CommonsR.dimen.margin_16dp
                )
            )
        )
    }
}
